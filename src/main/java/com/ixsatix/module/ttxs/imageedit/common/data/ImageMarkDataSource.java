/*
 * Declares the contract for a paged image-mark resource source built on BaseDataManager: items for
 * the UI, reload and page loading with loading and refresh state, selection and expansion of
 * function types and categories, and hooks for resource events. The hooks have empty bodies, so a
 * subclass overrides only the events it handles.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import com.ixsatix.foundations.framework.data.BaseDataManager;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

import java.util.List;

abstract class ImageMarkDataSource<T> extends BaseDataManager {
    /**
     * 获取供UI渲染的数据集。
     */
    abstract List<T> getItems();

    /**
     * 初始化或刷新。
     */
    abstract void reload();

    /**
     * 加载更多。
     */
    abstract void loadPage(int pageNum);

    /**
     * 是否可以加载更多。
     */
    abstract boolean canLoadMore();

    /**
     * 是否正在加载。
     */
    abstract boolean isLoading();

    /**
     * 获取刷新状态。
     */
    abstract boolean isRefreshing();

    /**
     * Takes a function type string such as the values in ImageMarkFunctionType.
     */
    abstract boolean isFunctionSelected(String functionType);

    abstract boolean isCategorySelected(ImageMarkCategoryBean category);

    /**
     * 是否有更多素材可加载。
     */
    abstract boolean hasMore();

    /**
     * 当前是否为空态。
     */
    abstract boolean isEmpty();

    /**
     * 清空数据。
     */
    abstract void clearData();

    /**
     * Resource list kept separately from getItems(), which is typed by T.
     */
    abstract List<ImageMarkResourceBean> getResources2();

    void onResourcesLoaded(List<ImageMarkResourceBean> items) {
    }

    void onResourcesAppended(List<ImageMarkResourceBean> items) {
    }

    void onResourceSelected(ImageMarkResourceBean resource) {
    }

    void onResourceDeselected(ImageMarkResourceBean r) {
    }

    void onResourceRemoved(ImageMarkResourceBean resource) {
    }


    /**
     * Public, like selectCategory, while the other members stay package-private.
     */
    public abstract boolean isFunctionExpanded(String requestType);

    /**
     * Keyed by category id string, whereas isCategorySelected takes the whole bean.
     */
    abstract boolean isCategoryExpanded(String categoryId);

    /**
     * 选中二级素材分类。
     */
    public abstract void selectCategory(ImageMarkCategoryBean c);


}

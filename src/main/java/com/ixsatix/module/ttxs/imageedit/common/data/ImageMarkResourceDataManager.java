/*
 * Holds one ImageMarkResourceStore for each of ten mark types in categoryManagers, keyed by
 * function type, and routes calls to them. Most methods look up the store by a function type taken
 * from a string or a bean and delegate to it. When the type is not registered they return false or
 * an empty list, or do nothing. Several getters skip the lookup and go straight to a fixed store.
 * loadAndApply turns a chosen resource into a BaseElement: custom resources are built locally and
 * then risk-checked to set their watermark flag, others are loaded through MarkMaterialManager,
 * and both paths report to the presenter's ResourceCallback.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import android.app.Activity;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.manager.BaseManager;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.RiskMaterialBean;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.home.ActivityStateCache;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageMarkResourceDataManager extends BaseManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ImageMarkResourceDataManager instance;

    /**
     * 按功能类型管理所有数据
     */
    private final Map<String, ImageMarkDataSource> categoryManagers;

    /**
     * 管理模版数据
     */
    private ImageMarkResourceStore templateStore;

    /**
     * 管理相框数据
     */
    private ImageMarkResourceStore borderStore;
    /**
     * 管理水印数据
     */
    private ImageMarkResourceStore watermarkStore;

    /**
     * 管理二维码数据
     */
    private ImageMarkResourceStore qrcodeStore;

    /**
     * 管理留白模板数据
     */
    private ImageMarkResourceStore boardStore;

    /**
     * 管理贴纸数据
     */
    private ImageMarkResourceStore stickerStore;

    /**
     * 管理马赛克数据
     */
    private ImageMarkResourceStore mosaicStore;

    /**
     * 管理箭头数据
     */
    private ImageMarkResourceStore arrowStore;

    /**
     * 管理文字数据
     */
    private ImageMarkResourceStore wordStore;

    /**
     * 管理标签数据
     */
    private ImageMarkResourceStore tagStore;


    /**
     * Each store is kept in a field for the fixed-store getters and also registered in the map;
     * lookups find it only when a bean's getFunctionType equals the key string used here.
     */
    private ImageMarkResourceDataManager() {
        categoryManagers = new HashMap<>();
        templateStore = new ImageMarkResourceStore("template");
        categoryManagers.put("template", templateStore);

        borderStore = new ImageMarkResourceStore("border");
        categoryManagers.put("border", borderStore);

        qrcodeStore = new ImageMarkResourceStore("qrcode");
        categoryManagers.put("qrcode", qrcodeStore);

        boardStore = new ImageMarkResourceStore("board");
        categoryManagers.put("board", boardStore);

        stickerStore = new ImageMarkResourceStore("sticker");
        categoryManagers.put("sticker", stickerStore);

        mosaicStore = new ImageMarkResourceStore("mosaic");
        categoryManagers.put("mosaic", mosaicStore);

        arrowStore = new ImageMarkResourceStore("arrow");
        categoryManagers.put("arrow", arrowStore);

        wordStore = new ImageMarkResourceStore("word", "text", "text");
        categoryManagers.put("word", wordStore);

        tagStore = new ImageMarkResourceStore("tag");
        categoryManagers.put("tag", tagStore);

        watermarkStore = new ImageMarkResourceStore("watermark");
        categoryManagers.put("watermark", watermarkStore);
    }

    public static ImageMarkResourceDataManager getInstance() {
        // The first null check skips locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (ImageMarkResourceDataManager.class) {
                if (instance == null) {
                    instance = new ImageMarkResourceDataManager();
                }
            }
        }
        return instance;
    }

    // check watermark and apply to element
    private void applyWatermark(Activity activity, ImageMarkResourceBean resourceBean, BaseElement element, ImageMarkResourcePresenter.ResourceCallback callback) {
        // Builds a comma-separated id list from the mark id followed by the element's font
        // material ids. Example: mark 101 with fonts "7,9" gives "101,7,9"; with no element or no
        // fonts it is just "101".
        StringBuilder matIds = new StringBuilder();
        matIds.append(resourceBean.getMarkId() + "");
        if (element != null) {
            String fontMaterials = WatermarkHelper.getFontIdsString(element);
            if (StringUtils.isNotEmpty(fontMaterials)) {
                matIds.append(",");
                matIds.append(fontMaterials);
            }
        }

        // Both onSuccess and onError end in onElementChanged, even when element is null; they
        // differ only in how the watermark flag is chosen.
        RiskCheckManager.getInstance().checkRisk(activity, LoginUtil.getUserId(),
                ActivityStateCache.getIdentifier(activity), matIds.toString(),
                0, new RiskCheckManager.RiskCheckCallback() {
                    @Override
                    public void onSuccess(RiskMaterialBean riskBean) {
                        if (element != null) {
                            // On success the flag comes from the risk result for this mark id.
                            boolean enableWatermark = riskBean.hasMaterialWatermark(resourceBean.getMarkId());
                            element.setWatermarkEnable(enableWatermark);
                        }
                        callback.onElementChanged(resourceBean, element);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (element != null) {
                            // When the check fails, the flag falls back to whether this activity's
                            // cached flags contain the mark id.
                            boolean enableWatermark = ActivityStateCache.getFlags(activity).contains(resourceBean.getMarkId());
                            element.setWatermarkEnable(enableWatermark);
                        }
                        callback.onElementChanged(resourceBean, element);
                    }
                });
    }

    private void loadElement(Activity activity, ImageMarkResourceBean resourceBean, ImageMarkResourcePresenter.ResourceCallback callback) {
        // Loader events map onto the presenter: onPrepare goes to onAddClick, layouts to
        // onLayoutsChanged, the element to onElementChanged, and an error to a toast plus
        // onManageClick.
        MarkMaterialManager.getInstance().loadContent(activity, resourceBean.getMarkId(),
                // 历史记录的数据忽略版本号
                resourceBean.isHistory() ? 0L : resourceBean.getModifiedAt(), new MarkMaterialManager.LoadCallback() {
                    @Override
                    public void onPrepare() {
                        callback.onAddClick();
                    }

                    @Override
                    public void onLayouts(List<PainterInfo.Layout> layouts) {
                        callback.onLayoutsChanged(resourceBean, layouts);
                    }

                    @Override
                    public void onSuccess(BaseElement element) {
                        // Runs before the presenter sees the element, so the presenter gets it
                        // after disableSplitForPremium has been applied for this resource.
                        GroupElementUtils.disableSplitForPremium(resourceBean, element);
                        callback.onElementChanged(resourceBean, element);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Shows the generic network error text, whatever errorMessage says, and
                        // deselects the resource before onManageClick runs.
                        ToastUtils.show(R.string.network_error);
                        // 失败的话取消选择
                        MarkSelectionCache.getInstance().deselect(resourceBean);
                        callback.onManageClick();
                    }
                });
    }

    /**
     * Returns the store's getResources2 list, or a new empty list for an unregistered type.
     */
    public List<ImageMarkResourceBean> getResources(String functionType) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            return dataSource.getResources2();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Passes the same limit to loadPage on every store; HashMap iteration gives no fixed order
     * across types.
     */
    public void setLimit(int limit) {
        for (Map.Entry<String, ImageMarkDataSource> entry : categoryManagers.entrySet()) {
            entry.getValue().loadPage(limit);
        }
    }

    public void loadAndApply(Activity activity, ImageMarkResourceBean resourceBean, ImageMarkResourcePresenter.ResourceCallback callback) {
        // A custom resource needs no download: MarkElementFactory creates its element from the
        // bean, and only the risk check is awaited.
        if (resourceBean.isCustom()) {
            BaseElement element = MarkElementFactory.getInstance().createElementByType(resourceBean.getFunctionType(), resourceBean);
            applyWatermark(activity, resourceBean, element, callback);
        } else {
            loadElement(activity, resourceBean, callback);
        }
    }

    /**
     * Package-private, like addResources and removeResources; a bean whose type has no store is
     * dropped without notice.
     */
    void addResource(ImageMarkResourceBean resourceBean) {
        ImageMarkDataSource dataSource = categoryManagers.get(resourceBean.getFunctionType());
        if (dataSource != null) {
            dataSource.onResourceSelected(resourceBean);
        }
    }

    void addResources(String functionType, List<ImageMarkResourceBean> resourceBeans) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            dataSource.onResourcesLoaded(resourceBeans);
        }
    }

    /**
     * The answer is the store's isCategorySelected result for this category, or false when the
     * category's type is not registered.
     */
    public boolean deleteCategory(ImageMarkCategoryBean categoryBean) {
        ImageMarkDataSource dataSource = categoryManagers.get(categoryBean.getFunctionType());
        if (dataSource != null) {
            return dataSource.isCategorySelected(categoryBean);
        } else {
            return false;
        }
    }

    /**
     * The categoryId goes to the store's isFunctionExpanded unchanged; it is not normalized
     * through getCategoryKey.
     */
    public boolean removeResourceById(String functionType, String categoryId) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            return dataSource.isFunctionExpanded(categoryId);
        } else {
            return false;
        }
    }

    /**
     * The result is the store's hasMore value for the type.
     */
    public boolean isFullyLoaded(String functionType, boolean isInflated) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            return dataSource.hasMore();
        } else {
            return false;
        }
    }

    /**
     * Always queries the watermark store, whatever type is given, and passes the type on to
     * getCustomIdByRecord.
     */
    public int getResourceCount(String functionType) {
        return watermarkStore.getCustomIdByRecord(functionType);
    }
    /**
     * Categories come from the word store only, limited by limitItems as that store applies it.
     */
    public List<ImageMarkCategoryBean> getCategories(int limitItems) {
        return wordStore.getCategories(limitItems);
    }

    public void removeResource(ImageMarkResourceBean resourceBean) {
        ImageMarkDataSource dataSource = categoryManagers.get(resourceBean.getFunctionType());
        if (dataSource != null) {
            dataSource.onResourceRemoved(resourceBean);
        }
    }

    /**
     * The list goes to the store's onResourcesAppended.
     */
    void removeResources(String functionType, List<ImageMarkResourceBean> imageMarkResourceBeanList) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            dataSource.onResourcesAppended(imageMarkResourceBeanList);
        }
    }

    /**
     * The store is found by the category's function type, but it is asked about getCategoryKey's
     * value, so all history categories share one key and all custom ones share another.
     */
    public boolean isCategoryAvailable(ImageMarkCategoryBean categoryBean) {
        ImageMarkDataSource dataSource = categoryManagers.get(categoryBean.getFunctionType());
        if (dataSource != null) {
            return dataSource.isFunctionSelected(getCategoryKey(categoryBean));
        } else {
            return false;
        }
    }

    /**
     * Reports the store's isLoading state, or false for an unknown type.
     */
    public boolean isSynced(String functionType, boolean isInflated) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            return dataSource.isLoading();
        } else {
            return false;
        }
    }

    /**
     * 获取贴纸目录列表
     */
    public List<ImageMarkCategoryBean> getCategoriesCompat(int limitItems) {
        return stickerStore.getCategories(limitItems);
    }

    /**
     * 刷新所有类型的数据
     */
    public void loadAll() {
        // Calls reload on every registered store, in the unspecified order of the HashMap.
        for (Map.Entry<String, ImageMarkDataSource> entry : categoryManagers.entrySet()) {
            entry.getValue().reload();
        }
    }

    public void refreshResource(ImageMarkResourceBean resourceBean) {
        ImageMarkDataSource dataSource = categoryManagers.get(resourceBean.getFunctionType());
        if (dataSource != null) {
            dataSource.onResourceDeselected(resourceBean);
        }
    }

    /**
     * Like isCategoryAvailable, this passes the normalized category key rather than the raw id.
     */
    public boolean refreshCategory(ImageMarkCategoryBean categoryBean) {
        ImageMarkDataSource dataSource = categoryManagers.get(categoryBean.getFunctionType());
        if (dataSource != null) {
            return dataSource.isCategoryExpanded(getCategoryKey(categoryBean));
        } else {
            return false;
        }
    }

    public boolean isLocked(String functionType) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            return dataSource.isRefreshing();
        } else {
            return false;
        }
    }

    /**
     * History is checked first, so a category that is both history and custom gets the history
     * key. Example: a normal category with id "58" keeps "58", while any custom one maps to
     * "ImageMarkResourceDataManagerCustom".
     */
    public String getCategoryKey(ImageMarkCategoryBean categoryBean) {
        String id = categoryBean.getId();

        if (categoryBean.isHistory()) {
            id = "ImageMarkResourceDataManagerHistory";
        } else if (categoryBean.isCustom()) {
            id = "ImageMarkResourceDataManagerCustom";
        }

        return id;
    }

    /**
     * Reads from the watermark store, the same store getResourceCount uses.
     */
    public List<ImageMarkCategoryBean> getFilteredCategories(int limitItems) {
        return watermarkStore.getCategories(limitItems);
    }

    /**
     * Clears every store's data but keeps the stores registered, so later calls still work on the
     * emptied stores.
     */
    public void releaseAll() {
        for (Map.Entry<String, ImageMarkDataSource> entry : categoryManagers.entrySet()) {
            entry.getValue().clearData();
        }
    }

    /**
     * The key is looked up like a function type, and the result is that store's canLoadMore.
     */
    public boolean isOutdated(String dataManagerKey) {
        ImageMarkDataSource dataSource = categoryManagers.get(dataManagerKey);
        if (dataSource != null) {
            return dataSource.canLoadMore();
        } else {
            return false;
        }
    }

    public List<ImageMarkCategoryBean> getTemplates() {
        return templateStore.getItems();
    }

    /**
     * The selection is kept in the store for the category's own type; unknown types are ignored.
     */
    public void saveCategory(ImageMarkCategoryBean categoryBean) {
        ImageMarkDataSource dataSource = categoryManagers.get(categoryBean.getFunctionType());
        if (dataSource != null) {
            dataSource.selectCategory(categoryBean);
        }
    }

    /**
     * Reports the store's isEmpty result, or false for an unknown type.
     */
    public boolean isCustomized(String functionType) {
        ImageMarkDataSource dataSource = categoryManagers.get(functionType);
        if (dataSource != null) {
            return dataSource.isEmpty();
        } else {
            return false;
        }
    }

    public List<ImageMarkCategoryBean> getBorders() {
        return borderStore.getItems();
    }

    public List<ImageMarkCategoryBean> getQrcodes() {
        return qrcodeStore.getItems();
    }

    public List<ImageMarkCategoryBean> getTags() {
        return tagStore.getItems();
    }

    public List<ImageMarkCategoryBean> getBoards() {
        return boardStore.getItems();
    }

    /**
     * Changes the store's own beans: on every call, each resource in every custom mosaic category
     * gets setCustomMosaicContent before the store's list is returned.
     */
    public List<ImageMarkCategoryBean> getMosaics() {
        List<ImageMarkCategoryBean> mosaicList = mosaicStore.getItems();
        for (ImageMarkCategoryBean categoryBean : mosaicList) {
            if (categoryBean.isCustom()) {
                List<ImageMarkResourceBean> mosaicImageList = categoryBean.getList();
                for (ImageMarkResourceBean resourceBean : mosaicImageList) {
                    resourceBean.setCustomMosaicContent();
                }
            }
        }
        return mosaicList;
    }

    /**
     * Only the first arrow category is used, and its resource list is returned directly; a new
     * empty list is returned when the store has no categories.
     */
    public List<ImageMarkResourceBean> getArrows() {
        List<ImageMarkCategoryBean> arrowList = arrowStore.getItems();
        if (arrowList.size() > 0) {
            ImageMarkCategoryBean categoryBean = arrowList.get(0);
            return categoryBean.getList();
        } else {
            return new ArrayList<>();
        }
    }
}

/*
 * Describes what a resource pager needs: the fragment manager hosting its pages, the element kind
 * handed to each page, the category list with its current index, and per-page factories for layout
 * managers, item decorations and ImageMarkResourceAdapter instances.
 */
package com.ixsatix.module.ttxs.imageedit.common.function;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;

import java.util.List;

public interface ImageMarkResourceSource {

    FragmentManager getFragmentManager();

    /**
     * @return 元素种类
     */
    String getElementKind();


    /**
     * @return 多少个标签
     */
    int getCategoryCount();

    /**
     * @param position 索引位置
     * @return 获取某个标签
     */
    ImageMarkCategoryBean getCategoryAt(int position);

    /**
     * @return 获取当前选中的是哪个标签
     */
    int getCurrentIndex();

    RecyclerView.LayoutManager createLayoutManager(int position);

    List<RecyclerView.ItemDecoration> getItemDecorations();

    ImageMarkResourceAdapter getAdapterAt(int position);

    ImageMarkResourceAdapter createAdapter(ImageMarkCategoryBean categoryBean, List<ImageMarkResourceBean> data, boolean formProperty);
}

package com.ixsatix.foundations.uikit.tablayout.listener;

/**
 * Supplies the tab count, the title and the icons. The icons are resource ids, one for the normal
 * state and one for the selected state.
 */
public interface TabItemProvider {
    /**
     * Tabs 数量
     *
     * @return Tab 个数
     */
    int getTabCount();

    /**
     * 设置 Tab 标题
     *
     * @param title 标题
     */
    void setTitle(String title);

    /**
     * 获取 Tab 标题
     *
     * @return 标题
     */
    String getTitle();

    /**
     * 获取 Tab 的图标资源
     *
     * @return 图标资源
     */
    int getIconRes();

    /**
     * 获取 Tab 选中时的图标资源
     *
     * @return 图标资源
     */
    int getSelectedIconRes();

}

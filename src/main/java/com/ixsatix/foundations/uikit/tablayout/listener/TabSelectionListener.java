package com.ixsatix.foundations.uikit.tablayout.listener;

/**
 * onTabReselected is for a tap on the tab that is already selected.
 */
public interface TabSelectionListener {

    /**
     * Tab 选中
     *
     * @param position 位置
     */
    void onTabSelected(int position);

    /**
     * Tab 重新选中
     *
     * @param position 位置
     */
    void onTabReselected(int position);

}

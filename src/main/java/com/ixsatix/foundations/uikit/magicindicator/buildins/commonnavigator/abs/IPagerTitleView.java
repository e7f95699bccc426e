package com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs;

/** One tab of a CommonNavigator, told when it is selected and how far a swipe has moved it. */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

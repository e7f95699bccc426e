package com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs;

import com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/** The marker drawn under a CommonNavigator's tabs; gets the tabs' positions and the pager's events. */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}

package com.ixsatix.foundations.uikit.magicindicator.abs;

/** What a MagicIndicator hosts: receives the pager's scroll events and rebuilds on data changes. */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void notifyDataSetChanged();
}

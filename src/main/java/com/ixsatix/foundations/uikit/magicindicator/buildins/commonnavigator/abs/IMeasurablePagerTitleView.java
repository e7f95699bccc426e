package com.ixsatix.foundations.uikit.magicindicator.buildins.commonnavigator.abs;

/** A tab that can tell where its content (its text) lies, so an indicator can fit the content. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}

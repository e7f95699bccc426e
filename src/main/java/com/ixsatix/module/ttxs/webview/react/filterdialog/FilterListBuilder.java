/*
 * Turns the static FilterBean into the flat item lists a filter grid shows, in three variants:
 * default, search and video. Each section with at least one value becomes a title item followed by
 * one FilterItem per value, except color, whose values are grouped into a single FilterItemColor.
 * Each variant is built once and cached in a static field, and later calls return the same list
 * and item objects whatever pageSource they pass. filterBean must be non-null when a variant is
 * first built.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.webview.modle.BaseFilterItem;
import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.module.ttxs.webview.modle.FilterBean;
import com.ixsatix.module.ttxs.webview.modle.FilterItem;
import com.ixsatix.module.ttxs.webview.modle.FilterItemColor;
import com.ixsatix.module.ttxs.webview.modle.FilterItemTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * filter列表数据生成
 */

public class FilterListBuilder {

    private static FilterBean filterBean;
    private static List<BaseFilterItem> videoFilters;
    private static List<BaseFilterItem> searchFilters;
    private static List<BaseFilterItem> defaultFilters;

    /**
     * Includes every section in this order: type, saleMode, maskNum, ratio, color, qrcode and
     * duration.
     */
    public static List<BaseFilterItem> buildDefaultFilters() {
        // The cached list is returned as is, so attribute state one caller sets, such as a
        // selection flag, carries over to the next.
        if (defaultFilters != null) return defaultFilters;
        List<BaseFilterItem> filterItems = new ArrayList<>();
        addImageOrVideoItems(filterItems, filterBean.type);
        addFilterItems(filterItems, filterBean.saleMode, "sale_mode");
        addFilterItems(filterItems, filterBean.maskNum, "mask_num");
        addFilterItems(filterItems, filterBean.ratio, "scale");
        addColorItems(filterItems, filterBean.color);
        addFilterItems(filterItems, filterBean.qrcode, "qrcode");
        addFilterItems(filterItems, filterBean.duration, "duration");
        defaultFilters = filterItems;
        return filterItems;
    }

    /**
     * Has no duration section, and type appears only when pageSource is exactly "search"; since
     * the result is cached, only the first call's pageSource counts, so a first call with another
     * source leaves type out even for a later "search" call.
     */
    public static List<BaseFilterItem> buildSearchFilters(String pageSource) {
        if (searchFilters != null) return searchFilters;
        List<BaseFilterItem> filterItems = new ArrayList<>();
        if ("search".equals(pageSource)) {
            addImageOrVideoItems(filterItems, filterBean.type);
        }
        addFilterItems(filterItems, filterBean.saleMode, "sale_mode");
        addFilterItems(filterItems, filterBean.maskNum, "mask_num");
        addFilterItems(filterItems, filterBean.ratio, "scale");
        addColorItems(filterItems, filterBean.color);
        addFilterItems(filterItems, filterBean.qrcode, "qrcode");
        searchFilters = filterItems;
        return filterItems;
    }

    /**
     * Each option's valueInt is 2 when the attribute reports isVideo and 1 otherwise, rather than
     * parsed from the value string.
     */
    private static void addImageOrVideoItems(List<BaseFilterItem> filterItems, FilterBean.FilterItemBean filterItemBean) {
        if (filterItemBean == null) return;
        // A null or empty value list adds nothing, not even the title; the other builders follow
        // the same rule.
        if (filterItemBean.getValues() == null || filterItemBean.getValues().size() <= 0) return;
        FilterItemTitle title = new FilterItemTitle();
        title.title = filterItemBean.getName();
        filterItems.add(title);
        for (FilterBean.FilterItemBean.ValuesBean valuesBean : filterItemBean.getValues()) {
            FilterItem item = new FilterItem();
            FilterAttribute attribute = new FilterAttribute();
            attribute.filterType = "type_image_or_video";
            attribute.name = valuesBean.getName();
            attribute.key = filterItemBean.getKey();
            attribute.value = valuesBean.getValue();
            if (attribute.isVideo()) attribute.valueInt = 2;
            else attribute.valueInt = 1;
            item.attribute = attribute;
            filterItems.add(item);
        }
    }

    /**
     * filterType tags every attribute with the section it came from, such as "sale_mode" or
     * "scale", while key comes from the bean.
     */
    private static void addFilterItems(List<BaseFilterItem> filterItems, FilterBean.FilterItemBean filterItemBean, String filterType) {
        if (filterItemBean == null) return;
        if (filterItemBean.getValues() == null || filterItemBean.getValues().size() <= 0) return;
        List<FilterBean.FilterItemBean.ValuesBean> values = filterItemBean.getValues();
        FilterItemTitle title = new FilterItemTitle();
        title.title = filterItemBean.getName();
        filterItems.add(title);
        for (FilterBean.FilterItemBean.ValuesBean valuesBean : values) {
            FilterItem item = new FilterItem();
            FilterAttribute attribute = new FilterAttribute();
            attribute.filterType = filterType;
            attribute.name = valuesBean.getName();
            attribute.key = filterItemBean.getKey();
            attribute.value = valuesBean.getValue();
            // A value that is not a plain integer, such as "abc", logs the NumberFormatException
            // and leaves valueInt as it was; the item is still added with its string value.
            try {
                attribute.valueInt = Integer.parseInt(valuesBean.getValue());
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            item.attribute = attribute;
            filterItems.add(item);
        }
    }

    /**
     * Same shape as the search list but takes videoRatio and videoColor instead of ratio and
     * color, and ends with duration instead of qrcode.
     */
    public static List<BaseFilterItem> buildVideoFilters(String pageSource) {
        if (videoFilters != null) return videoFilters;
        List<BaseFilterItem> filterItems = new ArrayList<>();
        if ("search".equals(pageSource)) {
            addImageOrVideoItems(filterItems, filterBean.type);
        }
        addFilterItems(filterItems, filterBean.saleMode, "sale_mode");
        addFilterItems(filterItems, filterBean.maskNum, "mask_num");
        addFilterItems(filterItems, filterBean.videoRatio, "scale");
        addColorItems(filterItems, filterBean.videoColor);
        addFilterItems(filterItems, filterBean.duration, "duration");
        videoFilters = filterItems;
        return filterItems;
    }

    private static void addColorItems(List<BaseFilterItem> filterItems, FilterBean.FilterItemBean filterItemBean) {
        if (filterItemBean == null) return;
        if (filterItemBean.getValues() == null || filterItemBean.getValues().size() <= 0) return;
        List<FilterBean.FilterItemBean.ValuesBean> values = filterItemBean.getValues();
        FilterItemTitle title = new FilterItemTitle();
        title.title = filterItemBean.getName();
        filterItems.add(title);
        // However many colors there are, the section adds two entries: five colors still give one
        // title and one color item.
        FilterItemColor colorItem = new FilterItemColor();
        List<FilterAttribute> filterAttributes = new ArrayList<>();
        for (FilterBean.FilterItemBean.ValuesBean value : values) {
            FilterAttribute attribute = new FilterAttribute();
            attribute.filterType = "color";
            attribute.key = filterItemBean.getKey();
            attribute.name = value.getName();
            attribute.value = value.getValue();
            try {
                attribute.valueInt = Integer.parseInt(value.getValue());
            } catch (Exception e) {
                Logger.error(e.toString());
            }
            // Each attribute also keeps the raw color string, which the swatch adapter parses for
            // display.
            attribute.color = value.getColor();
            filterAttributes.add(attribute);
        }
        colorItem.attributes = filterAttributes;
        filterItems.add(colorItem);
    }
}

/*
 * Holds the initial filter condition and parses its query into per-key lists of chosen values. The
 * adapters call isSelected on these lists when they seed their selection flags.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.module.ttxs.webview.modle.FilterConditionModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class FilterSelection {
    private FilterConditionModel condition;
    private Map<String, LinkedList<String>> selectedValues;

    public FilterSelection(FilterConditionModel condition) {
        this.condition = condition;
        this.selectedValues = parseConditions(condition);
    }

    /**
     * Each non-empty query value is split on commas, so "a,b" under key "k" becomes k -> [a, b].
     * Empty values are left out, and the linked map keeps the query's key order.
     */
    private Map<String, LinkedList<String>> parseConditions(FilterConditionModel condition) {
        LinkedHashMap<String, LinkedList<String>> map = new LinkedHashMap<>();
        Map<String, String> query = condition.query;
        if (query != null && query.size() > 0) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (StringUtils.isNotEmpty(entry.getValue())) {
                    String[] originValues = entry.getValue().split(",");
                    LinkedList<String> filterValues = new LinkedList<>(Arrays.asList(originValues));
                    map.put(entry.getKey(), filterValues);
                }
            }
        }
        return map;
    }

    /**
     * Replaces the query on the shared condition object with an empty map and drops the parsed
     * values, so isSelected returns false for every tag afterwards.
     */
    public void reset() {
        condition.query = new HashMap<>();
        this.selectedValues = null;
    }

    public boolean isSelected(FilterAttribute tag) {
        if (selectedValues != null && selectedValues.containsKey(tag.key)) {
            // The tag's value must equal one of the strings parsed for its key.
            return selectedValues.get(tag.key).contains(tag.value);
        }
        return false;
    }
}

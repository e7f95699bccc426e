/*
 * Keeps one process-wide map from a mark id to its group templates. Templates are stored through
 * putGroups, after WatermarkHelper.wrapTitleInFlexGroup has wrapped each template's title. Every
 * lookup measures a template by the size of the list that WatermarkHelper.collectInfoGroups
 * returns for it. findGroupByCount uses that measure to pick a template for a given number of
 * input texts.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper;

import java.util.HashMap;
import java.util.List;

/**
 * 按markId缓存水印的group模板
 */
public class WatermarkGroupCache {

    /**
     * key:markId; value: group模板列表
     */
    private final HashMap<Integer, List<GroupElementModel>> groupsByMarkId = new HashMap<>();

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built instance.
     */
    private static volatile WatermarkGroupCache instance;

    private WatermarkGroupCache() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building an instance.
     */
    public static WatermarkGroupCache getInstance() {
        if (instance == null) {
            synchronized (WatermarkGroupCache.class) {
                if (instance == null) {
                    instance = new WatermarkGroupCache();
                }
            }
        }
        return instance;
    }

    public int getMaxCount(int markId){
        List<GroupElementModel> groups = groupsByMarkId.get(markId);
        if (groups == null){
            return 0;
        }
        int max = 0;
        for (GroupElementModel group : groups){
            List<GroupElementModel> list = WatermarkHelper.collectInfoGroups(group);
            int size = list.size();
            if (size > max){
                max = size;
            }
        }
        return max;
    }

    public int getMinCount(int markId){
        List<GroupElementModel> groups = groupsByMarkId.get(markId);
        if (groups == null){
            return 0;
        }
        // getMaxCount returns 0 both for a missing entry and for an empty list. Here a missing or
        // null entry gives 0, but an empty list returns Integer.MAX_VALUE. Templates with counts
        // 3, 1 and 2 give 1.
        int min = Integer.MAX_VALUE;
        for (GroupElementModel group : groups){
            List<GroupElementModel> list = WatermarkHelper.collectInfoGroups(group);
            int size = list.size();
            if (size < min){
                min = size;
            }
        }
        return min;
    }

    boolean hasGroups(int markId){
        List<GroupElementModel> cachedGroups = groupsByMarkId.get(markId);
        return cachedGroups != null && cachedGroups.size() > 0;
    }

    /**
     * Returns null for a missing, null or empty list. With counts 3, 1 and 2, a request for 2
     * picks the third template. A request for 5 falls back to the second, which has the fewest.
     */
    GroupElementModel findGroupByCount(int markId, int count){
        List<GroupElementModel> groups = groupsByMarkId.get(markId);
        if (groups == null){
            return null;
        }
        GroupElementModel  minTemplate = null;
        int minSize = Integer.MAX_VALUE;
        GroupElementModel fit = null;
        for (GroupElementModel group : groups){
            List<GroupElementModel> inputGroups = WatermarkHelper.collectInfoGroups(group);
            int size = inputGroups.size();
            // When several templates match the count, the last one wins.
            if (inputGroups.size() == count){
                fit = group;
            }

            // The strict comparison keeps the first template among ties for the smallest count.
            if (minSize > size){
                minSize = size;
                minTemplate = group;
            }
        }
        if (fit == null){
            fit = minTemplate;
        }
        if (fit == null){
            return null;
        }
        // Position, identity and values are adjusted on the object clone() returns, which is
        // placed at 0,0.
        GroupElementModel copy = fit.clone();
        copy.setLeft(0f);
        copy.setTop(0f);
        copy.resetIdentify();
        copy.fixValues();
        return copy;
    }

    /**
     * Wraps each template in place before storing it, and replaces any list already held for the
     * id. A null list is stored as is and reads back as having no templates.
     */
    public void putGroups(int markId, List<GroupElementModel> groups){
        if (groups != null) {//对嵌套的group做一次包装
            for (GroupElementModel group : groups) {
                WatermarkHelper.wrapTitleInFlexGroup(group);
            }
        }
        groupsByMarkId.put(markId, groups);
    }

}

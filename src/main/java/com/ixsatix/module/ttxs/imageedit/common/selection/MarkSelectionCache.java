/*
 * Process-wide singleton that tracks selected image-mark resources in two id sets: custom
 * resources by record id, the others by mark id. select reports whether the id was newly added,
 * deselect removes it and posts an ImageMarkHolder event on the default EventBus, and clear
 * empties both sets without posting anything.
 */
package com.ixsatix.module.ttxs.imageedit.common.selection;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.holder.ImageMarkHolder;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * 缓存选中项状态的辅助类。
 */
public class MarkSelectionCache {

    /**
     * Ids of non-custom resources.
     */
    private final HashSet<Integer> markIds = new HashSet<>();
    /**
     * Record ids of custom resources.
     */
    private final HashSet<String> recordIds = new HashSet<>();
    private static volatile MarkSelectionCache instance;


    /**
     * 获取单例
     */
    public static MarkSelectionCache getInstance() {
        if (instance == null) {
            synchronized (MarkSelectionCache.class) {
                if (instance == null) {
                    instance = new MarkSelectionCache();
                }
            }
        }
        return instance;
    }

    /**
     * A null bean is never selected; isCustom() picks which set is checked.
     */
    public boolean isSelected(ImageMarkResourceBean bean) {
        if (bean == null) {
            return false;
        } else if (bean.isCustom()) {
            return recordIds.contains(bean.getRecordId());
        } else {
                return markIds.contains(bean.getMarkId());
            }
        }


    public void clear() {
        markIds.clear();
        recordIds.clear();
    }


    /**
     * Returns false for null or an id already present, e.g. selecting the same mark twice gives
     * true and then false.
     */
    public boolean select(ImageMarkResourceBean bean) {
        if (bean == null) {
            return false;
        } else if (bean.isCustom()) {
            return recordIds.add(bean.getRecordId());
        } else {
            return markIds.add(bean.getMarkId());
        }
    }


    /**
     * The event is posted even when the bean was not selected; a null bean posts nothing.
     */
    public void deselect(ImageMarkResourceBean bean) {
        if (bean == null) {
            return;
        }

        if (bean.isCustom()) {
            recordIds.remove(bean.getRecordId());
        } else {

            markIds.remove(bean.getMarkId());
        }

        EventBus.getDefault().post(new ImageMarkHolder(bean));
    }

}

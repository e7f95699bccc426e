/*
 * Models one layer animation as timing fields plus a list of Effect entries. Each Effect pairs a
 * key with keyframe maps. Both the list getters return a new empty list when the field is null
 * instead of returning null. clone copies down to each keyframe map, so editing a copied
 * animation's effects or keyframe lists never alters the original.
 */
package com.ixsatix.painter.core.model.clip.animation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 元素的图层动画（入场 enter、出场 leave、循环 show、自定义 custom），时间单位为毫秒。
 * delay 相对元素起点；unitDuration 为一次动画的时长，repeatCount 为重复次数；displayTime 为一次动画中
 * 元素完整显示的时刻（0~1 的比例）。effects 为各属性（key）的关键帧。
 */
public class Animation implements Serializable, Cloneable {
    /**
     * Free-form stage label. Nothing here restricts its values.
     */
    private String stage;
    private long delay;
    private long duration;
    private long unitDuration;
    private int repeatCount;
    private float displayTime;
    private List<Effect> effects = new ArrayList<>();

    /**
     * One animated property, named by key, together with its keyframes. Each keyframe is an
     * untyped map of keyframe data.
     */
    public static class Effect implements Serializable, Cloneable {
        private String key;
        private List<Map<String, Object>> keyframes = new ArrayList<>();

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * When keyframes is null, the empty list returned here is not stored, so anything added to
         * it is lost. Callers who need to add entries must call setKeyframes first.
         */
        public List<Map<String, Object>> getKeyframes() {
            return keyframes == null ? new ArrayList<>() : keyframes;
        }

        public void setKeyframes(List<Map<String, Object>> keyframes) {
            this.keyframes = keyframes;
        }

        /**
         * Copies each keyframe map into a new HashMap, so keys can be added or removed on the copy
         * alone. The values inside the maps are still shared, and a null keyframes field becomes
         * an empty list in the copy.
         */
        @Override
        public Effect clone() {
            try {
                Effect effect = (Effect) super.clone();
                effect.keyframes = new ArrayList<>();
                for (Map<String, Object> keyframe : getKeyframes()) {
                    effect.keyframes.add(new HashMap<>(keyframe));
                }
                return effect;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getUnitDuration() {
        return unitDuration;
    }

    public void setUnitDuration(long unitDuration) {
        this.unitDuration = unitDuration;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public float getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(float displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * As with getKeyframes, the fallback list for a null field is not kept, so additions to it do
     * not persist.
     */
    public List<Effect> getEffects() {
        return effects == null ? new ArrayList<>() : effects;
    }

    public void setEffects(List<Effect> effects) {
        this.effects = effects;
    }

    /**
     * Builds a new effects list and fills it with Effect.clone results. For example, an animation
     * with two effects gives a copy whose two Effect objects and keyframe maps are all separate
     * instances.
     */
    @Override
    public Animation clone() {
        try {
            Animation animation = (Animation) super.clone();
            animation.effects = new ArrayList<>();
            for (Effect effect : getEffects()) {
                animation.effects.add(effect.clone());
            }
            return animation;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Batches exposure entities keyed by an int: add keeps only the first entity per key, and flush
 * calls build on each one held, then empties the map for the next batch.
 */
package com.ixsatix.module.tools.base.analytic.material.expose;

import android.util.ArrayMap;

import com.ixsatix.foundations.sdk.core.ObjectUtils;

import java.util.Set;

public class ExposeBatcher {

    private ArrayMap<Integer, MaterialExposeAnalyticEntity> entities = new ArrayMap<>();

    private ExposeBatcher() {
    }

    public static ExposeBatcher create() {
        return new ExposeBatcher();
    }

    public void add(int hashCode, MaterialExposeAnalyticEntity entity) {
        // Later adds for the same key are dropped, so the earliest entity and its start time win.
        if (entities.containsKey(hashCode)) {
            return;
        }
        entities.put(hashCode, entity);
    }

    public void flush() {
        if (ObjectUtils.isEmpty(entities)) {
            return;
        }

        Set<Integer> keySet = entities.keySet();

        for (Integer key : keySet) {
            MaterialExposeAnalyticEntity entity = entities.get(key);
            entity.build();
        }
        entities.clear();
    }

}

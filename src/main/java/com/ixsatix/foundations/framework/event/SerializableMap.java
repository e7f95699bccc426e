/*
 * Carries a string-keyed map through a Bundle under the key "map", and canonicalises Boolean
 * values whenever the map is read back.
 */
package com.ixsatix.foundations.framework.event;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SerializableMap implements Serializable {

    private Map<String, Object> map = new HashMap<String, Object>();

    public SerializableMap() {
    }

    public SerializableMap(Map<String, Object> map) {
        // A null argument is replaced with an empty HashMap, so getMap and put work after this
        // constructor; setMap has no such guard.
        if (map == null) {
            map = new HashMap<>();
        }

        this.map = map;
    }

    public static Bundle create(SerializableMap serializableMap) {
        Bundle args = new Bundle();
        args.putSerializable("map", serializableMap);
        return args;
    }

    public static Bundle create(Map<String, Object> map) {
        Bundle args = new Bundle();
        // The map's values must themselves be Serializable for the Bundle to be written out.
        args.putSerializable("map", new SerializableMap(map));
        return args;
    }

    public static void fixBoolSerializableValue(Map<String, Object> dataMap) {
        if (dataMap == null) {
            return;
        }

        for (Map.Entry<String, Object> param : dataMap.entrySet()) {
            if (param.getValue() instanceof Boolean) {
                // Unboxing and autoboxing replace each Boolean with Boolean.TRUE or Boolean.FALSE,
                // so identity comparisons still hold after deserialization has created fresh
                // instances. setValue changes no structure, so the iteration stays valid.
                param.setValue(((Boolean) param.getValue()).booleanValue());
            }
        }
    }

    public Map<String, Object> getMap() {
        // This runs on every read and mutates the stored map in place.
        fixBoolSerializableValue(map);
        return map;
    }

    public void put(String key, Object val) {
        // Guards against a null map set through setMap; in that case the value is dropped
        // silently.
        if (map != null) {
            map.put(key, val);
        }
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}

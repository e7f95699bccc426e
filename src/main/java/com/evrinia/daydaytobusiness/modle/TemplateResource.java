/*
 * Keeps the preview map and its flat string form map_preview in sync. Map2Str turns the map into
 * the string, and Str2Map rebuilds the map from the string.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.Resource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 模板
 */
public class TemplateResource extends Resource implements Serializable {
    public int material_id;
    public int type;
    public int pic_num_max;
    public boolean is_enable;
    public int created_at;
    public String scale;
    public String map_preview;// key=value,key=value
    public String func;
    public Map<Integer, String> preview;

    public void Map2Str() {
        map_preview = "";
        // preview must be non-null. {1:"a", 2:"b"} becomes "1=a,2=b," in map iteration order, with
        // a trailing comma.
        for (Map.Entry<Integer, String> entry : preview.entrySet()) {
            map_preview += entry.getKey() + "=" + entry.getValue() + ",";
        }
    }

    public void Str2Map() {
        preview = new HashMap<>();
        // Empty pieces are skipped. A value containing a comma or equals sign will not round-trip,
        // and a non-numeric key throws NumberFormatException.
        String[] kvs = map_preview.split(",");
        for (String kv : kvs) {
            if (kv.isEmpty()) {
                continue;
            }
            String[] key = kv.split("=", -1);
            preview.put(Integer.parseInt(key[0]), key[1]);

        }
    }
}

/*
 * Static readers for entries nested in an untyped metaInfo map, such as parsed JSON. Each one
 * checks the type at every level, and returns a fallback value on null input, missing keys or
 * unexpected types, never throwing.
 */
package com.ixsatix.painter.core.utils;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

/**
 * 读取元素 metaInfo（编辑记录）中的数据
 */
public class MetaInfoUtils {

    /**
     * metaInfo.filter：所用滤镜的 id，没有时为 -1
     */
    public static long getFilterId(@Nullable Map<String, Object> metaInfo) {
        Object id = metaInfo != null ? metaInfo.get("filter") : null;
        // Any Number is accepted. For example, a Double 12.0 gives 12, while the String "12" gives
        // -1.
        return id instanceof Number ? ((Number) id).longValue() : -1;
    }

    /**
     * metaInfo.materials 中第一个带 id 的素材的 id，没有时为 0
     */
    public static int getMarkId(@Nullable Map<String, Object> metaInfo) {
        Object materials = metaInfo != null ? metaInfo.get("materials") : null;
        if (materials instanceof List) {
            // Entries that are not maps, or maps without a numeric id, are skipped. The id is
            // truncated by intValue, so 3.9 gives 3.
            for (Object material : (List<?>) materials) {
                if (material instanceof Map) {
                    Object id = ((Map<?, ?>) material).get("id");
                    if (id instanceof Number) {
                        return ((Number) id).intValue();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * metaInfo.thirdParty.faceAlign：人脸对齐数据，没有时为 null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMetaInfoMap(@Nullable Map<String, Object> metaInfo) {
        Object thirdParty = metaInfo != null ? metaInfo.get("thirdParty") : null;
        if (thirdParty instanceof Map) {
            Object faceAlign = ((Map<?, ?>) thirdParty).get("faceAlign");
            if (faceAlign instanceof Map) {
                // Returns the nested map itself, not a copy, so changes to it show up in metaInfo.
                // The key types are not checked by this unchecked cast.
                return (Map<String, Object>) faceAlign;
            }
        }
        return null;
    }
}

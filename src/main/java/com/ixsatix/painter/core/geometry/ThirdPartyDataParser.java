/*
 * Pulls values out of a render-data map made of nested maps and lists. It reads matting and
 * inpaint entries under thirdParty and material ids under materials. Each lookup checks the type
 * at every level and falls back to null, 0 or an empty set when a key is missing or holds another
 * type.
 */
package com.ixsatix.painter.core.geometry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThirdPartyDataParser {
    public static String getMattingUrl(HashMap<String, Object> renderData) {
        Object u = renderData.get("thirdParty");
        if (u instanceof Map) {
            Object v = ((Map) u).get("matting");
            if (v instanceof Map) {
                Object url = ((Map) v).get("url");
                if (url instanceof String) {
                    return (String) url;
                }
            }
        }
        return null;
    }

    public static int getMattingWorkId(HashMap<String, Object> renderData) {
        Object u = renderData.get("thirdParty");
        if (u instanceof Map) {
            Object v = ((Map) u).get("matting");
            if (v instanceof Map) {
                Object url = ((Map) v).get("workId");
                // Numbers may arrive as Double or Integer. A Double is truncated, e.g. 12.9 gives
                // 12; any other type gives 0.
                if (url instanceof Double) {
                    return ((Double) url).intValue();
                } else if (url instanceof Integer) {
                    return (Integer) url;
                }
            }
        }
        return 0;
    }

    public static String getInpaintUrl(HashMap<String, Object> renderData) {
        Object u = renderData.get("thirdParty");
        if (u instanceof Map) {
            Object v = ((Map) u).get("inpaint");
            if (v instanceof Map) {
                Object url = ((Map) v).get("url");
                if (url instanceof String) {
                    return (String) url;
                }
            }
        }
        return null;
    }

    public static Set<Integer> getMaterialIds(HashMap<String, Object> renderData) {
        final Set<Integer> materialIds = new HashSet<>();

        Object materials = renderData.get("materials");
        if (materials instanceof List) {
            for (Object m3 : (List) materials) {
                if (m3 instanceof Map) {
                    Object mId = ((Map) m3).get("id");
                    // Ids that are missing, non-numeric, zero or negative are skipped, and the set
                    // drops duplicates. The ids 3, 3.0 and -1 give {3}.
                    int mIdValue = 0;
                    if (mId instanceof Double) {
                        mIdValue = ((Double) mId).intValue();
                    } else if (mId instanceof Integer) {
                        mIdValue = (Integer) mId;
                    }
                    if (mIdValue > 0) {
                        materialIds.add(mIdValue);
                    }
                }
            }
        }

        return materialIds;
    }
}

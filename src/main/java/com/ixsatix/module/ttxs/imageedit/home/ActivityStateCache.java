/*
 * Keeps a per-activity long identifier and a set of integer flags in two static HashMaps, each
 * keyed by the string ObjectUtils.identityKey returns for the activity. The two maps are set and
 * removed independently, and clearActivity drops both entries. Entries stay until removed, so
 * callers should clear an activity when it is done.
 */
package com.ixsatix.module.ttxs.imageedit.home;

import android.app.Activity;

import com.ixsatix.foundations.sdk.core.ObjectUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ActivityStateCache {

    private static Map<String, Long/*activity identifier*/> activityIdentifiers = new HashMap<>();
    private static Map<String, Set<Integer>> activityFlags = new HashMap<>();


    /**
     * Returns 0 for a null activity, for an activity with no stored entry, and for an entry whose
     * stored value is null, so 0 cannot be told apart from "never set".
     */
    public static long getIdentifier(Activity activity) {
        if (activity == null) return 0;
        String key = ObjectUtils.identityKey(activity);
        if (activityIdentifiers.containsKey(key)) {
            Long get = activityIdentifiers.get(key);
            return get == null ? 0 : get;
        }
        return 0;
    }

    public static void setIdentifier(Activity activity, long identifier) {
        activityIdentifiers.put(ObjectUtils.identityKey(activity), identifier);
    }

    public static void setFlags(Activity activity, Set<Integer> flags) {
        activityFlags.put(ObjectUtils.identityKey(activity), flags);
    }

    /**
     * Returns the same Set instance that was passed to setFlags, so changes to it change the
     * cached flags. For an unknown activity it returns a fresh empty set that is not stored, so
     * adding to it has no lasting effect.
     */
    public static Set<Integer> getFlags(Activity activity) {
        String key = ObjectUtils.identityKey(activity);
        if (activityFlags.containsKey(key)) {
            return activityFlags.get(key);
        }
        return new HashSet<>();
    }

    public static void removeFlags(Activity activity) {
        activityFlags.remove(ObjectUtils.identityKey(activity));
    }

    public static void removeIdentifier(Activity activity) {
        activityIdentifiers.remove(ObjectUtils.identityKey(activity));
    }

    /**
     * Only this method guards against null; it removes both the flags and the identifier for the
     * activity.
     */
    public static void clearActivity(Activity activity) {
        if (activity == null)
            return;
        removeFlags(activity);
        removeIdentifier(activity);
    }
}

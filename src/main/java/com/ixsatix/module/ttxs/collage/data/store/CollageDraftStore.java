/*
 * Where the collage editor's unfinished draft and the last media scale live. The Flutter collage
 * editor saves its draft through Flutter's shared preferences (file "FlutterSharedPreferences",
 * keys prefixed "flutter."); native code only reads and clears it. The media scale is the ratio of
 * the last shared collage, offered as the next gallery's default ratio.
 */
package com.ixsatix.module.ttxs.collage.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixsatix.foundations.framework.application.IxsatixApplication;

public final class CollageDraftStore {

    private static final String FLUTTER_PREFS = "FlutterSharedPreferences";
    private static final String KEY_DRAFT = "flutter.collage_draft";
    private static final String KEY_MEDIA_SCALE = "flutter.collage_media_scale";

    private CollageDraftStore() {
    }

    private static SharedPreferences prefs() {
        return IxsatixApplication.getContext().getSharedPreferences(FLUTTER_PREFS, Context.MODE_PRIVATE);
    }

    /** The saved draft, or null when there is none. */
    public static String getDraft() {
        return prefs().getString(KEY_DRAFT, null);
    }

    public static void clearDraft() {
        prefs().edit().remove(KEY_DRAFT).apply();
    }

    public static void setMediaScale(String mediaScale) {
        prefs().edit().putString(KEY_MEDIA_SCALE, mediaScale).apply();
    }

    /** The ratio the gallery starts with: the last shared collage's media scale, "" before any. */
    public static String getDefaultRatio() {
        return prefs().getString(KEY_MEDIA_SCALE, "");
    }
}

package com.ixsatix.foundations.sdk.language;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The language the app shows: that of the context's configuration.
 */
public final class LanguageHelper {

    private static final LanguageHelper INSTANCE = new LanguageHelper();

    private LanguageHelper() {
    }

    public static LanguageHelper getInstance() {
        return INSTANCE;
    }

    public Locale getCurrentLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return context.getResources().getConfiguration().locale;
    }

    /** The language code of the current locale: "zh", "en" ... */
    public String getLanguage(Context context) {
        return getCurrentLocale(context).getLanguage();
    }

    /** The base context of an activity: the app's language applied (the configuration's locale). */
    public Context attachBaseContext(Context base) {
        return wrapContext(base);
    }

    public Context wrapContext(Context base) {
        return base;
    }
}

/*
 * Keeps the process default Locale in step with the locale that LanguageHelper reports, and wraps
 * base contexts through the same helper.
 */
package com.ixsatix.focoplatform.language

import android.content.Context
import com.ixsatix.foundations.sdk.language.LanguageHelper
import java.util.Locale

/**
 * 应用语言：以系统配置的语言为准，进程默认 Locale 跟随配置变化
 */
object GDBaseLanguageUtils {

    @JvmStatic
    fun initLocale(context: Context) {
        Locale.setDefault(LanguageHelper.getInstance().getCurrentLocale(context))
    }

    @JvmStatic
    fun attachBaseContext(base: Context): Context = LanguageHelper.getInstance().attachBaseContext(base)

    @JvmStatic
    fun onConfigurationChanged(context: Context, locale: Locale?) {
        // A null locale from the caller falls back to the helper's current locale for the context.
        Locale.setDefault(locale ?: LanguageHelper.getInstance().getCurrentLocale(context))
    }
}

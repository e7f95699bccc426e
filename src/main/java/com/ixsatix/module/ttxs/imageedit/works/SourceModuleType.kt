/*
 * Limits Strings annotated with SourceModuleType to "marketing"; lint checks this at build time,
 * and nothing is kept at runtime.
 */
package com.ixsatix.module.ttxs.imageedit.works

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(SourceModuleType.MARKETING)
annotation class SourceModuleType{
    companion object {
        const val MARKETING="marketing"
    }
}

/*
 * Limits Strings annotated with RepositoryType to DRAFT or PERSON; lint checks this at build time,
 * and nothing is kept at runtime.
 */
package com.ixsatix.module.ttxs.imageedit.works

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@StringDef(RepositoryType.DRAFT,RepositoryType.PERSON)
annotation class RepositoryType{
    companion object {
        const val DRAFT="DRAFT"
        const val PERSON="PERSON"
    }
}

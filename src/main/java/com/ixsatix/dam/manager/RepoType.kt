/*
 * IntDef annotation that limits repository-type ints to the two constants below, so lint flags any
 * other value; it is retained at runtime.
 */
package com.ixsatix.dam.manager

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(RepoType.PERSONAL_REPO, RepoType.DRAFT_BOX) //仓库类型 1：个人仓库；6：draft-box仓库
@Retention(AnnotationRetention.RUNTIME)
annotation class RepoType {
    companion object {
        const val PERSONAL_REPO = 1
        const val DRAFT_BOX = 6
    }
}

/*
 * Int codes for two repository kinds; RUNTIME retention keeps @RepoType readable through
 * reflection, and the values are not contiguous.
 */
package com.ixsatix.shadowinterface.enums

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

@IntDef(RepoType.PERSONAL_REPO, RepoType.DRAFT_BOX)
@Retention(AnnotationRetention.RUNTIME)
annotation class RepoType {
    companion object {
        const val PERSONAL_REPO = 1 //个人素材库
        const val DRAFT_BOX = 6 //草稿箱
    }
}

/*
 * Fills the defaults of an uploaded work record: a work without a title gets the untitled text and
 * the current time; a work without a repository type goes to the drafts when it is an auto save and
 * to the personal repository when the user saved it.
 */
package com.ixsatix.module.ttxs.imageedit.works.upload

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.module.ttxs.photoedit.R

object WorksUploadUtils {

    fun formatTitle(title: String?): String {
        if (!title.isNullOrEmpty()) {
            return title
        }
        return IxsatixApplication.getContext().resources.getString(R.string.mark_untitled) + DateUtils.nowFormatted()
    }

    fun resolveRepositoryType(repositoryType: String?, isAutoSave: Boolean): String {
        if (!repositoryType.isNullOrEmpty()) {
            return repositoryType
        }
        return if (isAutoSave) "DRAFT" else "PERSON"
    }
}

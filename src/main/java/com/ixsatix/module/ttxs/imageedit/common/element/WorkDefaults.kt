/*
 * Fills default values into two publish request bodies, RecordBodyBean and UpLoadWorkContent. Both
 * go through the same private helpers, so both get the same rules, and each apply method writes
 * its result back in place.
 */
package com.ixsatix.module.ttxs.imageedit.common.element

import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.DateUtils
import com.ixsatix.module.ttxs.imageedit.bean.record.RecordBodyBean
import com.ixsatix.module.ttxs.photoedit.R
import com.ixsatix.shadowinterface.model.UpLoadWorkContent

/**
 * 作品默认值的集中逻辑：默认标题文案，以及为发布请求体填充默认标题和仓库类型。
 */
object WorkDefaults {

    /**
     * This is recomputed on every read, so the time suffix is the moment the default is applied.
     */
    private val defaultTitle: String
        get() {
            val context = IxsatixApplication.getContext()
            return context.resources.getString(R.string.mark_untitled) + DateUtils.nowFormatted()
        }

    /**
     * Only null is replaced; an empty title is kept as it is.
     */
    private fun titleOrDefault(title: String?): String = title ?: defaultTitle

    /**
     * A non-team work always becomes PERSON and drops any value already set. A team work keeps its
     * value, or gets DRAFT when that value is null.
     */
    private fun repositoryTypeOrDefault(repositoryType: String?, isTeam: Boolean): String? =
        if (!isTeam) "PERSON" else (repositoryType ?: "DRAFT")

    @JvmStatic
    fun applyDefaultTitle(bodyBean: RecordBodyBean) {
        bodyBean.title = titleOrDefault(bodyBean.title)
    }

    @JvmStatic
    fun applyRepositoryType(bodyBean: RecordBodyBean, isTeam: Boolean) {
        bodyBean.repository_type = repositoryTypeOrDefault(bodyBean.repository_type, isTeam)
    }

    @JvmStatic
    fun applyDefaultWorkTitle(workContent: UpLoadWorkContent) {
        workContent.title = titleOrDefault(workContent.title)
    }

    @JvmStatic
    fun applyWorkRepositoryType(workContent: UpLoadWorkContent, isTeam: Boolean) {
        workContent.repository_type = repositoryTypeOrDefault(workContent.repository_type, isTeam)
    }
}

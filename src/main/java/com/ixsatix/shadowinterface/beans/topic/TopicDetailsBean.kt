package com.ixsatix.shadowinterface.beans.topic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ixsatix.shadowinterface.beans.home.FilterDetailBean
import com.ixsatix.shadowinterface.beans.home.PreviewBean
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * 专题详情：专题信息及其模块（每个模块一页模板列表）
 */
data class TopicDetailsBean(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("preview") val preview: PreviewBean? = null,
    @SerializedName("modules") val modules: List<ModuleBean>? = null
) : Serializable {

    /**
     * 专题模块；filterDetail 为模块关联的素材分类（素材包用它打开对应工具）
     */
    @Parcelize
    data class ModuleBean(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("title") val title: String? = null,
        @SerializedName("filter_id") val filterId: Long = 0,
        @SerializedName("filter_detail") val filterDetail: FilterDetailBean? = null
    ) : Parcelable, Serializable
}

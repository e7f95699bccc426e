/*
 * One page of a paged resource listing, plus its paging counters.
 */
package com.ixsatix.shadowinterface.ark.workbench

data class ContentBean(
    val num: Int, //指定页码
    val size: Int, //每页素材的数量
    val total: Int, //素材数组的总数目
    val data: List<ResourcesBean>
)

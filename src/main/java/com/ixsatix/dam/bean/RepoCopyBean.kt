package com.ixsatix.dam.bean

import com.google.gson.annotations.SerializedName

/**
 * 素材复制到素材库返回体
 */
data class RepoCopyBean(

    @SerializedName("fail_list")
    val failList: List<Fail>?,

    @SerializedName("success_list")
    val successList: List<Success>?
)

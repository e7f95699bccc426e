package com.ixsatix.dam.bean

/**
 * 素材操作记录返回体
 */
data class OperationRecord(
    val id: String?,
    val operation_person: String?,
    val operation_time: String?,
    val operation_type: String?
)

/*
 * Source filter option carrying a mutable value alongside the inherited id and name.
 */
package com.ixsatix.dam.bean

class SourceFilterBean(
    id: Long,
    name: String,
    /** 对应到api字段的值 */
    var value: String
) : BaseFilterBean<SourceFilterBean>(id, name) {
}

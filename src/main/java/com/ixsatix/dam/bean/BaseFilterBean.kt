/*
 * Base for selectable filter entries in an expandable list. Gson maps id and name by key.
 * isSelected and index start as false and -1 unless passed in. trackData is JVM-transient, so Gson
 * skips it. Subclasses choose the child type T.
 */
package com.ixsatix.dam.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

open class BaseFilterBean<T>(id: Long,
                             name: String,
                             isSelected: Boolean = false,
                             index: Int = -1) : AbstractExpandableItem<T>() {

    @SerializedName("id")
    val id: Long

    @SerializedName("name")
    var name: String = ""

    var isSelected: Boolean = false

    var index: Int = -1

    @Transient
    var trackData : Any? = null

    init {
        this.id = id
        this.name = name
        this.isSelected = isSelected
        this.index = index
    }

    /**
     * Every base item sits at level 0 of the expandable tree. CategoryFilterBean returns its depth
     * instead.
     */
    override fun getLevel(): Int = 0
}

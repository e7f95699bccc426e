/*
 * Category node in an expandable filter tree. Gson reads its parent id and content count. The
 * parent link is transient, and depth serves as the expand level. Both addChild variants skip a
 * child whose name matches an existing child's.
 */
package com.ixsatix.dam.bean

import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

class CategoryFilterBean(id: Long,
                         name: String,
                         @SerializedName("parent_id") var parentId: String?,
                         @SerializedName("content_count") var contentCount: Long,
                         @Transient var parent: CategoryFilterBean?,
                         var depth: Int) : BaseFilterBean<CategoryFilterBean>(id, name) {

    override fun getLevel(): Int = depth

    /**
     * Returns false and adds nothing on a duplicate name. A null child is compared using an empty
     * name.
     */
    fun addChild(child: CategoryFilterBean?): Boolean {
        var flag = true
        if (!hasSameName(child?.name ?: "")) {
            flag = true
            super.addSubItem(child)
        } else flag = false
        return flag
    }

    /**
     * Insert a child item into the specific position
     *
     * @param position the position to insert child item
     * @param child    adding a child item
     */
    fun addChild(position: Int, child: CategoryFilterBean?): Boolean {
        var flag = true
        if (!hasSameName(child?.name ?: "")) {
            flag = true
            super.addSubItem(position, child)
        } else flag = false
        return flag
    }

    /**
     * True when there are no children, or none of them has children of its own; one child with
     * children makes it false.
     */
    fun allSubItemHasNoChild(): Boolean {
        var flag = true
        if (subItems == null || mSubItems.isEmpty()) {
            return flag
        }
        for (item in subItems) {
            if (item.hasSubItem()) {
                flag = false
            }
        }
        return flag
    }

    /**
     * Checks every child without stopping early and returns true on any exact name match; a
     * missing child list means no match.
     */
    private fun hasSameName(name: String): Boolean {
        if (subItems == null) return false
        var flag = false
        for (item in subItems) {
            if (name == item.name) flag = true
        }
        return flag
    }
}

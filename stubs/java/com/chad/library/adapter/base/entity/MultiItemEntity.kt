/*
 * Stand-in for BRVAH (not served): an item that names its own view type for
 * BaseMultiItemQuickAdapter (Java callers see getItemType()).
 */
package com.chad.library.adapter.base.entity

interface MultiItemEntity {
    val itemType: Int
}

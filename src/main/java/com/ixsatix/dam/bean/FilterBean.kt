/*
 * Builds a category tree from a flat list, setting parent, subItems and depth on the given beans
 * in place.
 */
package com.ixsatix.dam.bean

/**
 * 构建无线级主分类筛选树形结构
 */
fun buildCategories(categories: List<CategoryFilterBean>): List<CategoryFilterBean> {
    val list = arrayListOf<CategoryFilterBean>()
    // 筛选一级分类
    categories.forEach {
        if (it.parentId == null) {
            it.depth = -1
            list.add(findChildren(it, categories, it.depth))
        }
    }
    return list
}

private fun findChildren(child: CategoryFilterBean, categories: List<CategoryFilterBean>, depth: Int): CategoryFilterBean {
    categories.forEach {
        // Ids are matched by their string form, so id 5 links to parentId "5".
        if (child.id.toString() == it.parentId) {
            if (child.subItems == null) {
                child.subItems = mutableListOf()
            }
            // Roots get depth -1, so their children are 0 and grandchildren 1.
            it.depth = depth + 1
            it.parent = child
            child.subItems!!.add(findChildren(it, categories, it.depth))
        }
    }
    return child
}

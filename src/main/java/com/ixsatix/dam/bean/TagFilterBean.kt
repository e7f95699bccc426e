/*
 * Tag filter option that adds nothing beyond BaseFilterBean's id and name.
 */
package com.ixsatix.dam.bean

class TagFilterBean(id: Long, name: String) : BaseFilterBean<TagFilterBean>(id, name) {
}

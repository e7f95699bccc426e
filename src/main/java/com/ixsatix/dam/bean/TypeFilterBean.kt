/*
 * Type filter option that adds nothing beyond BaseFilterBean's id and name.
 */
package com.ixsatix.dam.bean

class TypeFilterBean(id: Long, name: String) : BaseFilterBean<TypeFilterBean>(id, name) {
}

/*
 * Immutable id and title pair; the data class gives value equality and copy.
 */
package com.ixsatix.dam.bean

data class Success(val id: Long, val title: String)

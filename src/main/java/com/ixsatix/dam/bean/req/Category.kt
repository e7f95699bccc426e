/*
 * Pairs a category id with its order; CategoryMoveBody sends a list of these.
 */
package com.ixsatix.dam.bean.req

data class Category(val id: Long, val order: Int)

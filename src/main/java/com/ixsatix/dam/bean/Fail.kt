/*
 * Pairs a Long id with a title; RepoCopyBean lists these as failures.
 */
package com.ixsatix.dam.bean

data class Fail(
    val id: Long,
    val title: String
)

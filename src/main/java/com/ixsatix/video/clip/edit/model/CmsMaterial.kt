/*
 * Gives an integer material id for any type that implements it.
 */
package com.ixsatix.video.clip.edit.model

interface CmsMaterial {
    val materialId: Int
}

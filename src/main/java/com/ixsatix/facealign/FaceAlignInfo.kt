/*
 * Integer layout values passed unchanged to native composition; boxW and boxH also enter the
 * Kotlin offset formula.
 */
package com.ixsatix.facealign

data class FaceAlignInfo(val tx: Int, val ty: Int, val boxW: Int, val boxH: Int, val srcCols: Int, val srcRows: Int, val dstCols: Int, val dstRows: Int)

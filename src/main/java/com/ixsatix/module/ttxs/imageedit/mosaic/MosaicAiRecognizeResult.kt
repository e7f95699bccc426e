/*
 * Holds the outcome of a mosaic AI recognition, a completion flag plus the found rectangles, with
 * value-style equality. Two results are equal when both fields match, and the list is compared
 * element by element. The hash is derived from the same two fields, so equal results hash alike;
 * for example complete=true with rectList=null gives 1*31+0 = 31, because Kotlin's nullable
 * hashCode yields 0 for null.
 */
package com.ixsatix.module.ttxs.imageedit.mosaic

import android.graphics.RectF

internal class MosaicAiRecognizeResult(
        val complete: Boolean,
        val rectList: List<RectF>?) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is MosaicAiRecognizeResult) {
            if (this.complete == other.complete && this.rectList == other.rectList) true else false
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        var result = if (this.complete) 1 else 0
        result = result * 31 + this.rectList.hashCode()
        return result
    }

    override fun toString(): String {
        return "MosaicAiRecognizeResult(isComplete=" + this.complete + ", rectList=" + this.rectList + ")"
    }

}

/*
 * Stores translation, scale and rotation for three axes in one float array, defaulting to
 * identity. copy duplicates every component, plus combines two transforms component by component,
 * and isZero tests for identity within a tolerance.
 */
package com.ixsatix.video.clip.edit.model.media.element

import kotlin.math.abs
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Transform {
    /**
     * Indices 0 to 2 hold translation, 3 to 5 scale, and 6 to 8 rotation; scales start at 1 so
     * that a new Transform changes nothing.
     */
    private val value = floatArrayOf(0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f)

    var translationX: Float
        get() = value[0]
        set(value) {
            this.value[0] = value
        }

    var translationY: Float
        get() = value[1]
        set(value) {
            this.value[1] = value
        }

    var translationZ: Float
        get() = value[2]
        set(value) {
            this.value[2] = value
        }

    var scaleX: Float
        get() = value[3]
        set(value) {
            this.value[3] = value
        }

    var scaleY: Float
        get() = value[4]
        set(value) {
            this.value[4] = value
        }

    var scaleZ: Float
        get() = value[5]
        set(value) {
            this.value[5] = value
        }

    var rotateX: Float
        get() = value[6]
        set(value) {
            this.value[6] = value
        }

    var rotateY: Float
        get() = value[7]
        set(value) {
            this.value[7] = value
        }

    var rotateZ: Float
        get() = value[8]
        set(value) {
            this.value[8] = value
        }

    /**
     * True for the identity values, not for all zeros, because the three scales must equal 1.
     */
    val isZero get() = translationX.eq(0.0f) && translationY.eq(0.0f) && translationZ.eq(0.0f) && scaleX.eq(1.0f) && scaleY.eq(1.0f) && scaleZ.eq(1.0f) && rotateX.eq(0.0f) && rotateY.eq(0.0f) && rotateZ.eq(0.0f)

    fun Float.eq(other: Float): Boolean {
        // The comparison uses an absolute tolerance of 0.000001, so small rounding drift still
        // counts as equal.
        return abs(this - other) < 0.000001
    }

    fun copy(): Transform {
        // A fresh instance owns its own array, so changing the copy leaves this one untouched.
        return Transform().apply {
            translationX = this@Transform.translationX
            translationY = this@Transform.translationY
            translationZ = this@Transform.translationZ
            scaleX = this@Transform.scaleX
            scaleY = this@Transform.scaleY
            scaleZ = this@Transform.scaleZ
            rotateX = this@Transform.rotateX
            rotateY = this@Transform.rotateY
            rotateZ = this@Transform.rotateZ
        }
    }

    /**
     * Translations and rotations add while scales multiply, e.g. scaleX 2 plus scaleX 0.5 gives 1
     * and translationX 0.1 plus 0.2 gives 0.3; translation is not rotated or scaled by the other
     * operand.
     */
    operator fun plus(increment: Transform): Transform {
        return Transform().apply {
            translationX = this@Transform.translationX + increment.translationX
            translationY = this@Transform.translationY + increment.translationY
            translationZ = this@Transform.translationZ + increment.translationZ
            scaleX = this@Transform.scaleX * increment.scaleX
            scaleY = this@Transform.scaleY * increment.scaleY
            scaleZ = this@Transform.scaleZ * increment.scaleZ
            rotateX = this@Transform.rotateX + increment.rotateX
            rotateY = this@Transform.rotateY + increment.rotateY
            rotateZ = this@Transform.rotateZ + increment.rotateZ
        }
    }
}

/*
 * Float event holder starting at -1 that dispatches any posted value except -1; null counts as -1
 * and is suppressed too.
 */
package com.ixsatix.module.photo.foundation.basic.mvvm

import com.ixsatix.foundations.sdk.core.FloatCompare

/**
 * @desc  值为-1时不会分发事件
 */
internal class PhotoEventNumberLiveData : MutableWrapperLiveData<Float>(-1f) {

    override fun shouldDispatch(value: Float?): Boolean {
        return (super.shouldDispatch(value) && !FloatCompare.isEqual(value ?: -1f, -1f))
    }

    fun postEvent(value: Float) {
        setValue(value)
    }
}

/*
 * Event holder whose postEvent sets true; false values, including the initial one, are never
 * dispatched.
 */
package com.ixsatix.module.photo.foundation.basic.mvvm

internal class PhotoEventLiveData : MutableWrapperLiveData<Boolean>(false) {

    override fun shouldDispatch(value: Boolean?): Boolean {
        return super.shouldDispatch(value) && value == true
    }

    fun postEvent(){
        setValue(true)
    }

}

/*
 * Holds shared state for the canvas painter picker screen as LiveData fields that observers
 * subscribe to. It also keeps the picker configuration, which it reads once from the PickerManager
 * singleton when the view model is created.
 */
package com.ixsatix.module.ttxs.imageedit.module.picker.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import media.picker.library.core.manager.PickerConfig
import media.picker.library.core.manager.PickerManager

import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.photo.foundation.basic.mvvm.PhotoEventLiveData
import com.ixsatix.module.ttxs.imageedit.model.bean.PainterSizeInfoBean

class CanvasPainterViewModel : ViewModel() {
    /**
     * Read once at construction, so getPickerConfig always returns this same reference.
     */
    private val pickerConfig = PickerManager.getInstance().config
    var pickerDelSelectEvent = MutableLiveData<String>(null)
    var markCanvasBtnEvent = PhotoEventLiveData()
    var addPreSizeFormImageSelectEvent = MutableLiveData<MediaFile>(null)
    var delPreSizeFormImageSelectEvent = MutableLiveData<MediaFile>(null)
    /**
     * Private, but getPainterSizeInfo hands out the mutable instance, so callers can both observe
     * and set it.
     */
    private var painterSizeInfo = MutableLiveData<PainterSizeInfoBean>(null)

    fun getPainterSizeInfo(): MutableLiveData<PainterSizeInfoBean> {
        return painterSizeInfo
    }

    fun getPickerConfig(): PickerConfig? {
        return pickerConfig
    }
}

/*
 * Mirrors a boolean flag into stateLiveData, which holds no value until setEnabled first runs.
 */
package com.ixsatix.video.clip.edit.viewmodel

import androidx.lifecycle.MutableLiveData

class ObservableFlag {
    val stateLiveData: MutableLiveData<Boolean> = MutableLiveData()
    private var enabled: Boolean = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        this.stateLiveData.value = enabled
    }

}

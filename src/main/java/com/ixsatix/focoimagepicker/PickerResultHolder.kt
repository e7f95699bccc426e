package com.ixsatix.focoimagepicker

/**
 * What the auto-matting picker of the current template has settled: whether the template takes a
 * single photo, and whether the user asked to create before every slot was cut out (cleared again
 * when a picked photo is taken out).
 */
object PickerResultHolder {

    var single: Boolean = false
        private set

    var createClicked: Boolean = false
        private set

    fun setSingleTemplate(single: Boolean) {
        this.single = single
    }

    fun onCreateClick(single: Boolean) {
        this.single = single
        createClicked = true
    }

    fun clear() {
        createClicked = false
    }
}

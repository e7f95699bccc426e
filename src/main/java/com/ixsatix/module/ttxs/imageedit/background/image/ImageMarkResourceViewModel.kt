/*
 * Holds observable state shared between the views of an image mark screen: the result, the
 * selected resource, enabled and loading flags, and messages.
 */
package com.ixsatix.module.ttxs.imageedit.background.image

import androidx.lifecycle.ViewModel
import com.ixsatix.module.photo.foundation.basic.mvvm.MutableWrapperLiveData
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean
import com.ixsatix.module.ttxs.imageedit.home.EditorManager

class ImageMarkResourceViewModel: ViewModel() {

    val resultLiveData = MutableWrapperLiveData<ImageMarkResourceWrapper>()
    val markResourceLiveData = MutableWrapperLiveData<ImageMarkResourceBean>()
    val enabledLiveData = MutableWrapperLiveData<Boolean>()
    val loadingLiveData = MutableWrapperLiveData<Boolean>()
    val messageLiveData = MutableWrapperLiveData<String>()

    /**
     * Stays null until a caller assigns it; nothing here sets it.
     */
    var imageMark: EditorManager? = null
}

package com.ixsatix.module.ttxs.imageedit.common.module.property.mvp

import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditBasePresenter
import com.ixsatix.module.photo.foundation.basic.mvp.PhotoEditView
import com.ixsatix.module.ttxs.imageedit.common.base.ImageMarkBaseFragment

/**
 * 描述 : Presenter为空实现的基类
 */
abstract class EasyMvpFragment :
        ImageMarkBaseFragment<EasyMvpFragment, EasyMvpFragment.Presenter<EasyMvpFragment>>(), PhotoEditView {

    /**
     * 自定义Presenter
     */
    class Presenter<View : EasyMvpFragment> : PhotoEditBasePresenter<View>() {
    }
}

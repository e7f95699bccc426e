package com.ixsatix.module.photo.foundation.basic.mvp

import com.ixsatix.module.tools.base.photoedit.mvp.MvpView

/**
 * View side of the photo editor's panels: an [MvpView], so the panels' contracts fit
 * PhotoEditBaseFragment and ImageMarkBaseFragment.
 */
interface PhotoEditView : MvpView

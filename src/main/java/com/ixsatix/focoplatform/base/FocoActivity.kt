package com.ixsatix.focoplatform.base

import com.ixsatix.foundations.sdk.base.BaseActivity

/**
 * 项目中Activity的公共基类
 */
abstract class FocoActivity : BaseActivity()

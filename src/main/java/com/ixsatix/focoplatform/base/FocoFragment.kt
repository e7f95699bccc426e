package com.ixsatix.focoplatform.base

import com.ixsatix.foundations.sdk.base.BaseFragment

/**
 * 项目中Fragment的公共基类
 */
abstract class FocoFragment : BaseFragment()

package com.ixsatix.focoplatform.ext

/**
 * 页面的数据请求描述：页面名和接口路径，加载失败时随错误状态一起记录
 */
data class ExhibitionModulesRequest(val pageName: String, val apiPath: String)

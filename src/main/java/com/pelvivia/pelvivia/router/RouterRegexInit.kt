package com.pelvivia.pelvivia.router

import com.pelvivia.pelvivia.router.mark.MarkToolHandler
import com.sankuai.waimai.router.annotation.RouterRegex
import com.sankuai.waimai.router.regex.IRegexAnnotationInit
import com.sankuai.waimai.router.regex.RegexAnnotationHandler

/**
 * Registers the app's [RouterRegex] handlers with the router's path handler; listed for
 * java.util.ServiceLoader in META-INF/services, loaded when the router initialises.
 */
class RouterRegexInit : IRegexAnnotationInit {
    override fun init(handler: RegexAnnotationHandler) {
        val regex = MarkToolHandler::class.java.getAnnotation(RouterRegex::class.java).regex
        handler.register(regex, MarkToolHandler(), 0)
    }
}

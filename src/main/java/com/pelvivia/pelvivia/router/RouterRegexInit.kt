package com.pelvivia.pelvivia.router

import com.pelvivia.pelvivia.router.photoedit.PhotoEditHandler
import com.sankuai.waimai.router.regex.IRegexAnnotationInit
import com.sankuai.waimai.router.regex.RegexAnnotationHandler

/**
 * Registers the app's path handlers with the router's path handler: "/mark/<tool>" goes to
 * [PhotoEditHandler]. Listed for java.util.ServiceLoader in META-INF/services, loaded when the
 * router initialises.
 */
class RouterRegexInit : IRegexAnnotationInit {
    override fun init(handler: RegexAnnotationHandler) {
        handler.register("/mark/.*", PhotoEditHandler(), 0)
    }
}

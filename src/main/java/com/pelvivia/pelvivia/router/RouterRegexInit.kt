package com.pelvivia.pelvivia.router

import com.ixsatix.focoplatform.uri.FollowUsUriHandler
import com.ixsatix.focoplatform.uri.ShareUriHandler
import com.pelvivia.pelvivia.router.photoedit.PhotoEditHandler
import com.pelvivia.pelvivia.ui.daytosign.DayToSignActivity
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity
import com.pelvivia.pelvivia.ui.template.PurchasedTemplateListActivity
import com.sankuai.waimai.router.regex.IRegexAnnotationInit
import com.sankuai.waimai.router.regex.RegexAnnotationHandler

/**
 * Registers the app's path handlers with the router's path handler: "/mark/<tool>" goes to
 * [PhotoEditHandler], "/share" (url, title) to [ShareUriHandler] and "/follow_us" (uri, link) to
 * [FollowUsUriHandler]; the handlers name no path of their own, so these follow their names.
 * "/dayToSign" (the daily sign's path in the code) opens [DayToSignActivity].
 * "/purchasedTemplates" (opened from the member page) starts [PurchasedTemplateListActivity].
 * "/templates" (a search result: topic_id, topic_title, template_sel_id, template_list, source_from)
 * starts [TemplatePreViewV2Activity]; the query parameters become its string extras.
 * Listed for java.util.ServiceLoader in META-INF/services, loaded when the router initialises.
 */
class RouterRegexInit : IRegexAnnotationInit {
    override fun init(handler: RegexAnnotationHandler) {
        handler.register("/mark/.*", PhotoEditHandler(), 0)
        handler.register("/share", ShareUriHandler(), 0)
        handler.register("/follow_us", FollowUsUriHandler(), 0)
        handler.register("/dayToSign", DayToSignActivity::class.java, 0)
        handler.register("/purchasedTemplates", PurchasedTemplateListActivity::class.java, 0)
        handler.register("/templates", TemplatePreViewV2Activity::class.java, 0)
    }
}

/*
 * Implements the Platform shadow bridge by turning platform-level requests into app screens:
 * template and video previews, the balance page, web help pages, the save-and-share screen and the
 * Flutter material store. Most calls go straight to one target screen. Watermark removal and
 * balance requests both pass through realOpenBalancePage, which may run the login flow first.
 * Image shares reach EditCompleteShareActivity through startImageSaveShareActivity, and finished
 * video edits launch the same screen for a result. Several members are empty or return fixed
 * values, so callers get no action, false or a fixed image name.
 */
package com.pelvivia.pelvivia.router.shadows

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.Keep
import app.webview.h5.offline.resource.manager.H5PackageManager
import app.webview.h5.offline.resource.manager.H5UrlHelper
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.app.cache.AppCache
import com.pelvivia.pelvivia.managers.showBalancePage
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity
import com.pelvivia.pelvivia.ui.save.EditCompleteShareActivity
import com.ixsatix.app.platform.shadow.Platform
import com.ixsatix.base.account.shadow.GDMAccountCallbackListener
import com.ixsatix.flutter.FlutterBridge
import com.ixsatix.flutter.route.openUrl
import com.ixsatix.shadowinterface.beans.home.PreviewBean
import com.ixsatix.shadowinterface.beans.home.ResourcesBean
import com.ixsatix.focoplatform.managers.TemplateEventManager
import com.ixsatix.focoplatform.utils.VideoPreviewUtils
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.sdk.core.NetworkUtils
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation
import com.ixsatix.module.ttxs.collage.draft.store.CollageDraftStore
import com.ixsatix.module.ttxs.video.template.activities.PreviewSaveActivity
import com.ixsatix.module.ttxs.webview.web.MyWebActivity
import com.ixsatix.shadowinterface.manager.ShadowManager
import com.ixsatix.shadowinterface.model.EventEntity
import com.ixsatix.shadowinterface.model.H5OfflineBean
import com.ixsatix.shadowinterface.model.TemplateEntity
import org.json.JSONException
import org.json.JSONObject

@ShadowImplementation("Platform")
@Keep
public class PlatformImpl : Platform {

    /**
     * Reads template fields from a JSON string and opens the preview screen with a one-item list.
     * Any JSONException, including one from a missing preview_info object, is printed and nothing
     * opens.
     */
    override fun startTemplatePreviewActivity(activity: Activity, str: String) {
        try {
            val jsonObject = JSONObject(str)
            val templateId = jsonObject.optLong("template_id")
            val userOverRole = jsonObject.optInt("user_over_role")
            // template_credit defaults to zero when absent. The other opt reads default to 0 or an
            // empty string.
            val templateCredit = jsonObject.optDouble("template_credit", 0.0)
            val templateModified = jsonObject.optInt("template_modified")
            val sourceFrom = jsonObject.optString("source_from")

            val previewInfo = jsonObject.getJSONObject("preview_info")
            // The local names are crossed: height holds the JSON width and width holds the JSON
            // height. The assignments to the bean cross them back, so the bean's width and height
            // match the JSON.
            val height = previewInfo.optInt("width")
            val width = previewInfo.optInt("height")
            val url = previewInfo.optString("url")

            val bean = PreviewBean()
            bean.url = url
            bean.width = height
            bean.height = width
            val resourcesBean = ResourcesBean()
            resourcesBean.id = templateId
            resourcesBean.updatedAt = templateModified
            resourcesBean.price = templateCredit.toFloat()
            resourcesBean.userOverRole = userOverRole
            resourcesBean.preview = bean
            val list = java.util.ArrayList<ResourcesBean>()
            list.add(resourcesBean)
            // Example: template_id 123 gives a list with one bean whose id is 123, and "123" is
            // passed as the id argument.
            TemplatePreViewV2Activity.start(activity, null, null, list, templateId.toString(), sourceFrom, "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun startVideoPlayerPreview(activity: Activity, videoPath: String) {
        VideoPreviewUtils.startPreview(activity, videoPath)
    }

    /**
     * Type 0 tells showBalancePage this came from watermark removal, while openBalancePage passes
     * 1. Both go through the same login gate.
     */
    override fun clickRemoveWatermark(activity: Activity, params: HashMap<String, Any?>?) {
        realOpenBalancePage(0, activity, params)
    }

    override fun startOfflineQrcodeFailWebPage(context: Context, title: String) {
        MyWebActivity.start(context, "https://s.growingio.com/YqXl8y", title)
    }

    override fun startExchangeWebView(context: Context) {

    }

    override fun startCollageVideoPlayerPreview(activity: Activity, type: String, videoPath: String, materialId: Long, medisScale: String) {
        // Forwards the arguments in a different order, with type after videoPath, and adds the
        // fixed value 9190.
        PreviewSaveActivity.openPreview(activity, videoPath, type, materialId, medisScale, 9190)
    }

    override fun openBalancePage(activity: Activity, params: HashMap<String, Any?>?) {
        realOpenBalancePage(1, activity, params)
    }

    override fun openUserGoldPage(context: Context) {

    }

    override fun openUserVipPage(context: Context) {
        // Builds the member page URL from a package name and page path with H5UrlHelper, then
        // opens it with an empty title.
        MyWebActivity.startWithOptions(context, H5UrlHelper.getInstance().buildUrl("foco-design", "foco-design/member.html"), "", false, false)
    }

    /**
     * Copies only entries whose runtime type matches the expected one, so a missing or differently
     * typed value is left out of the intent instead of failing.
     */
    override fun startImageSaveShareActivity(activity: Activity, index: Int, params: Map<String, Any>) {
        val intent = Intent(activity, EditCompleteShareActivity::class.java)

        val imagePath = params["image_path"]
        if (imagePath is String) {
            intent.putExtra("image_path", imagePath)
        }

        val imagePaths = params["image_paths"]
        if (imagePaths is java.util.ArrayList<*>) {
            intent.putExtra("image_paths", imagePaths)
        }

        val materialId = params["material_id"]
        // Only an Int passes this check; any other numeric type is skipped.
        if (materialId is Int) {
            intent.putExtra("material_id", materialId)
        }

        // The index is always set, unlike the optional extras above.
        intent.putExtra("start_activity_index", index)
        activity.startActivity(intent)
    }


    /**
     * 根据参数决定是否先走登录流程，再打开余额页面
     */
    private fun realOpenBalancePage(type: Int, activity: Activity, params: HashMap<String, Any?>?) {
        // from stays null when params is null, lacks the key or maps it to null. Known codes
        // become editor labels and any other code becomes a generic label; for example, "poster"
        // gives the image template editor label.
        var from: String? = null
        if (null != params && params.containsKey("from")) {
            when (params["from"] as String?) {
                null -> from = null
                "jigswa" -> from = "拼图拼视频编辑器"
                "video_clip" -> from = "视频剪辑编辑器"
                "image_mark" -> from = "图片标记编辑器"
                "poster" -> from = "图片模版编辑器"
                "video" -> from = "视频模版编辑器"
                else -> from = "其他"
            }
        }

        // True only when params exists, holds the key and the value is true, so an absent key
        // means login is forced.
        val noCompelLogin: Boolean = null != params && params.containsKey("no_compel_login") && params["no_compel_login"] as Boolean
        if (noCompelLogin) {
            try {
                // With no login step, the balance page opens at once, and any exception it throws
                // is printed rather than passed on.
                showBalancePage(type, activity, params!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Only the from label is sent along with the login page, and it is added even when
            // null.
            val trackParams = HashMap<String, Any?>(1)
            trackParams["from"] = from
            ShadowManager.getUserBridge().openLoginPage(activity, object : GDMAccountCallbackListener {
                // The balance page opens only after a successful login.
                override fun onSuccess() {
                    try {
                        showBalancePage(type, activity, params ?: HashMap<String, Any?>())
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Login failure is ignored, so no balance page appears and the user stays where
                // they were.
                override fun onFailure(code: Int, msg: String) {
                }
            }, trackParams)

        }
    }

    override fun callRecognizePassword(activity: Activity) {
    }

    override fun isRemoveLogoActivityEnable(): Boolean {
        return false
    }

    override fun getStartMarkImage(): String {
        return "ic_foco_nine_squared_start.png"
    }

    override fun getEndMarkImage(): String {
        return "ic_foco_nine_squared_end.png"
    }

    override fun popSceneTempletPreview(activity: Activity, str: String, ScenPosterToOldData: String) {
    }

    override fun popVideoTemplatePreView(activity: Activity, str: String) {
    }

    override fun startMyCropImageActivity(activity: Activity, rate: Float, imagePath: String, imageFormat: String) {
    }

    override fun startLoginPage(context: Context, source: String): Boolean {
        return false
    }

    override fun getH5PackageVersion(): String {
        // Any failure reading the current package is printed and yields an empty string instead of
        // an exception.
        return try {
            val mh5PackageManager = H5PackageManager.getManager()
            mh5PackageManager.currentH5Package.version.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }

    override fun getH5_offline(): H5OfflineBean {
        // The cache must already hold a value of type H5OfflineBean. A null value makes the !!
        // throw, and a value of another type fails the cast.
        return AppCache.getInstance().getH5Offline().value!! as H5OfflineBean
    }

    override fun onVideoEditFinish(activity: Activity, editId: String, videoPath: String, startActivityIndex: Int, templateEntity: TemplateEntity) {
        // Opens the same share screen as the image flow, but for a result with code 988. The video
        // path goes under the image_path key and the template id under material_id.
        val intent = Intent(activity, EditCompleteShareActivity::class.java)
        intent.putExtra("material_id", templateEntity.mTemplateId)
        intent.putExtra("image_path", videoPath)
        intent.putExtra("start_activity_index", startActivityIndex)
        activity.startActivityForResult(intent, 988)
    }

    override fun onTemplateEventListener(templateId: String, eventEntity: EventEntity) {
        // Events are dropped, not queued, when the device has no network at the time of the call.
        if (NetworkUtils.isNetworkAvailable(IxsatixApplication.getContext())) {
            TemplateEventManager.onTemplateEvent(templateId, eventEntity)
        }
    }

    override fun startWebVideoGenerateActivity(activity: Activity) {
        MyWebActivity.start(activity, "https://s.growingio.com/07pzlb", IxsatixApplication.getContext().resources.getString(R.string.tool_video_make_fail_help))
    }

    override fun parseForUrl(context: Context, url: String, title: String) {
        // Hands the URL to the Flutter route helper's openUrl on the given context.
        context.openUrl(url)
    }

    override fun synchronizedUserInfo() {
    }

    override fun openMaterialStore(activity: Activity, params: Map<String, Any>) {
        // Opens the Flutter page /material_store and passes params as its arguments.
        FlutterBridge.instance.openPage(activity, "/material_store", params)
    }

    override fun showTopIcon(activity: Activity, showTopIcon: Boolean, tabType: String) {

    }

    override fun openImageShare(activity: Activity, imagePath: String, materialId: Long, mediaScale: String) {
        // The media scale is stored in CollageDraftStore only when non-empty, so an empty value
        // leaves any earlier one in place.
        if (!TextUtils.isEmpty(mediaScale)) CollageDraftStore.setMediaScale(mediaScale)
        val map = HashMap<String, Any>()
        map["material_id"] = materialId.toInt()
        map["image_path"] = imagePath
        // Passes 3 as the start index, with a map holding an Int material id and the image path.
        startImageSaveShareActivity(activity, 3, map)
    }
}

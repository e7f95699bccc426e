/*
 * Serves the WebViewBridge shadow for web pages in several ways: it jumps to the cutout screen
 * from the nearest image-mark editor, shows a share dialog with article share tracking, opens URLs
 * and reports the jigsaw splice count. Share data flows from showShareDialog's optional JSON into
 * a ShareInfoBean. When the user picks a target, the dialog's click callback reports it through
 * articleShareTrack using the original url and title. Many members are empty or return fixed
 * values such as null, an empty string or true.
 */
package com.pelvivia.pelvivia.router.shadows

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.managers.JigsawSpliceManager
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.flutter.route.openUrl
import com.ixsatix.shadowinterface.beans.share.ShareInfoBean
import com.ixsatix.focoplatform.ui.dialog.ShareDialog
import com.ixsatix.foundations.framework.activity.IxsatixActivity
import com.ixsatix.foundations.framework.application.IxsatixApplication
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.log.Logger
import com.ixsatix.foundations.shadow.annotations.ShadowImplementation
import com.ixsatix.module.ttxs.imageedit.module.home.ui.ImageMarkActivity
import com.ixsatix.module.ttxs.photoedit.activitys.ClearGroundingActivity
import com.evrinia.daydaytobusiness.modle.InviteInfo
import org.json.JSONException
import org.json.JSONObject

@ShadowImplementation(value = ["WebViewBridge"])
class WebViewShadowImpl {

    companion object {

        const val TAG = "MyJsWebFragment"

        private const val ACTION_PAY_CALLBACK = "actionPayCallback"
        private const val ACTION_LOGIN_CALLBACK = "actionLoginCallback"
    }

    fun startClearGroundingActivity(mActivity: Activity, mediaPath: String?) {
        // Scans the activity stack from the top down, so the most recently opened
        // ImageMarkActivity is the one chosen.
        var findcordeActivity: Activity? = null
        //跳转抠图页面
        for (i in IxsatixActivity.stackActivity.size - 1 downTo 0) {
            val activity = IxsatixActivity.stackActivity[i]
            if (activity is ImageMarkActivity) {
                findcordeActivity = activity
                break
            }
        }

        if (findcordeActivity != null) {
            // The cutout screen is started from the found editor rather than from mActivity, so
            // its result with code 9180 goes back to that editor. mActivity is then finished.
            val intent = Intent(findcordeActivity, ClearGroundingActivity::class.java)
            intent.putExtra("image_path", mediaPath)
            findcordeActivity.startActivityForResult(intent, 9180)
            mActivity.finish()
        } else {
            // With no ImageMarkActivity on the stack, nothing opens and only an error toast is
            // shown.
            ToastHelper.showToast(IxsatixApplication.getContext(), R.string.main_webview_jump_error)
        }
    }

    fun shareUrlWithPlatform(activity: Activity?, url: String?) {
    }

    fun shareToSys(activity: Activity?, content: String?) {
    }

    fun getUserMsgActivityIntent(activity: Activity?): Intent? {
        return null
    }

    fun openLoginRegisterPage(activity: Activity?) {

    }

    fun getPresentUrl(): String? {
        return null
    }

    fun clearPresentUrl() {

    }

    fun getJigsawSpliceImageCount(): Int {
        // getInstance is asserted non-null, so the manager must exist before this is called.
        return JigsawSpliceManager.getInstance()!!.getSpliceImageCount()
    }

    fun showShareDialog(url: String?, title: String?, shareJson: JSONObject?, activity: FragmentActivity?) {

        // A null or finishing activity skips both the dialog and the tracking.
        if (activity == null || activity.isFinishing) {
            return
        }

        var newTitle = title
        var shareUrl = url
        var icon: String? = null
        if (shareJson != null) {
            // Each key is read only when present, so an absent key leaves its field at the url,
            // title or null default while the other keys are still read. Example: with title and
            // summary but no redirect_url, the JSON title is used with the original url. The
            // summary value is read and then discarded.
            try {
                if (shareJson.has("title")) newTitle = shareJson.getString("title")
                shareJson.optString("summary")
                if (shareJson.has("redirect_url")) shareUrl = shareJson.getString("redirect_url")
                if (shareJson.has("image_url")) icon = shareJson.getString("image_url")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }


        val shareInfoBean = ShareInfoBean()
        shareInfoBean.setRedirectUrl(shareUrl)
        shareInfoBean.setTitle(newTitle)
        // The image URL is set only when the JSON supplied one; otherwise the bean keeps its own
        // default.
        if (icon != null) {
            shareInfoBean.setImgUrl(icon)
        }
        ShareDialog.show(activity, shareInfoBean, object : ShareDialog.OnShareClickListener {
            override fun onShareClick(shareName: String?) {
                // Tracking uses the original url and title arguments, not the JSON values shown in
                // the dialog.
                articleShareTrack(url, title, shareName)
            }
        })
    }

    private fun articleShareTrack(url: String?, title: String?, shareName: String?) {
        val uri = Uri.parse(url)
        val articleId = uri.getQueryParameter("article_id")
        // Only links carrying article_id are tracked. Example: ?article_id=42 fills 42 as an int.
        // A non-numeric value makes parseInt throw, and the error is printed and logged instead of
        // tracked.
        if (articleId != null) {
            try {
                GdDataWrapper.newWrapper().eventName("article_share_action").eventId(23009)
                        .fill("article_id", Integer.parseInt(articleId)).fill("article_title", title)
                        .fill("share_source", "文章详情页").fill("share_target", shareName)
                        .result().track()
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.e("WebViewShadowImpl", "showShareDialog parserInt error id=$articleId")
            }

        }

    }

    fun parseForUrl(context: Context, url: String?, title: String?) {
        // url must not be null, because the !! throws otherwise.
        context.openUrl(url!!)
    }

    fun inviteFriend(activity: Activity?, inviteInfo: InviteInfo?) {

    }

    fun addTemBuyRecord(result: String?) {

    }

    fun shareArticle(activity: Activity?, mShareJson: JSONObject?, mArgTitle: String?, mArgUrl: String?, shareType: Int) {

    }

    fun requestTemDetailRes(context: Context?, template_id: Int, credit: Int, modified_at: Long, mWebView: WebView?) {

    }

    fun requestUseTemplate(activity: Activity?, template_id: Int, credit: Int, grade: Int, modified_at: Long, url: String?, template_source: String?) {

    }

    fun isMarkBuy(mark_id: Int): Boolean {
        // Always reports the mark as bought, whatever the id.
        return true
    }

    fun getSceneType(): String? {
        return null
    }

    fun enterCreditHistory() {

    }

    fun getGuestToken(): String {
        return ""
    }
}

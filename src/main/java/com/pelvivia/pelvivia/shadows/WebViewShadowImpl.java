/*
 * Provides web-page actions to the web view layer. It shows a share dialog built from page JSON
 * and records share analytics for article pages. It sends an image back to the open image-mark
 * screen for background clearing and reports the jigsaw splice image count held in
 * StringListHolder. Most other actions are empty or return fixed values.
 */
package com.pelvivia.pelvivia.shadows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.managers.StringListHolder;
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.focoplatform.ui.dialog.ShareDialog2;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkActivity;
import com.ixsatix.module.ttxs.photoedit.activitys.ClearGroundingActivity;
import com.ixsatix.shadowinterface.beans.share.ShareInfoBean;
import com.evrinia.daydaytobusiness.modle.InviteInfo;
import com.evrinia.daydaytobusiness.modle.NearUseTempResource;

import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewShadowImpl {
    /**
     * The tag names the web fragment, while articleShareTrack logs under its own literal tag.
     */
    public static final String TAG = "MyJsWebFragment";
    /**
     * 支付回调
     */
    private static final String ACTION_PAY_CALLBACK = "actionPayCallback";
    /**
     * 登录回调
     */
    private static final String ACTION_LOGIN_CALLBACK = "actionLoginCallback";

    public void shareArticle(Activity activity, JSONObject jsonObject, String action, String encodeUrlStr, int width) {

    }

    public void enterCreditHistory() {

    }

    public void parseForUrl(Context context, String url, String data) {
        com.ixsatix.flutter.router2.Router.open(context, url);
    }

    /**
     * 分享
     *
     * @param activity
     */

    public void showShareDialog(final String shareUrl, final String defaultDecription, final JSONObject sharedObject, FragmentActivity activity) {
        // Nothing is shown for a missing or finishing activity, because a dialog cannot attach to
        // it.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String redirectUrl = shareUrl;
        String iconUrl = null;
        String title = defaultDecription;
        // JSON fields replace the defaults only when their keys are present. If a read fails,
        // values already taken are kept.
        if (sharedObject != null) {
            try {
                if (sharedObject.has("title")) title = sharedObject.getString("title");
                sharedObject.optString("summary");
                if (sharedObject.has("redirect_url")) redirectUrl = sharedObject.getString("redirect_url");
                if (sharedObject.has("image_url")) iconUrl = sharedObject.getString("image_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.setRedirectUrl(redirectUrl);
        shareInfoBean.setTitle(title);
        // The image URL is set only when the JSON gave one, so the bean keeps its own default
        // otherwise.
        if (iconUrl != null) {
            shareInfoBean.setImgUrl(iconUrl);
        }

        ShareDialog2.show(activity, shareInfoBean, new ShareDialog2.ShareListener() {
            @Override
            public void onShare(String shareTarget) {
                // Tracking uses the original share URL and default description, not the title or
                // redirect taken from the JSON.
                articleShareTrack(shareUrl, defaultDecription, shareTarget);
            }
        });
    }

    //H5文章页面分享事件埋点
    private void articleShareTrack(String shareUrl, String title, String shareTarget) {
        // Only URLs with an article_id query parameter are tracked. For example,
        // "...?article_id=42" posts event 23009 with article_id 42.
        String id = Uri.parse(shareUrl).getQueryParameter("article_id");
        if (id != null) {
            // A non-numeric id makes parseInt throw. The exception is caught and logged with the
            // id, and no event is sent.
            try {
                GdDataWrapper
                        .newWrapper()
                        .eventName("article_share_action")
                        .eventId(23009)
                        .fill("article_id", Integer.parseInt(id))
                        .fill("article_title", title)
                        .fill("share_source", "")
                        .fill("share_target", shareTarget)
                        .result()
                        .track();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("WebViewShadowImpl", "showShareDialog parserInt error id=" + id);
            }
        }
    }

    public void clearPresentUrl() {

    }

    public void requestTemDetailRes(Context context, int templateId, int requestCode, long side, WebView webView) {

    }

    public void inviteFriend(Activity activity, InviteInfo inviteInfo) {

    }

    public String getPresentUrl() {
        return null;
    }

    public void startClearGroundingActivity(Activity activity, String imagePath) {
        // The stack is searched only when the caller is an IxsatixActivity. Otherwise the error
        // toast is shown.
        Activity imageMarkActivity = null;
        if (activity instanceof IxsatixActivity) {
            IxsatixActivity ixsatixActivity = (IxsatixActivity) activity;
            //获取图片编辑activity
            for (int i = IxsatixActivity.stackActivity.size() - 1; i >= 0; i--) {
                // The stack is walked from its last entry backwards, so the most recently pushed
                // ImageMarkActivity is chosen.
                Activity temp = IxsatixActivity.stackActivity.get(i);
                if (temp instanceof ImageMarkActivity) {
                    imageMarkActivity = temp;
                    break;
                }
            }
        }
        if (imageMarkActivity != null) {
            Intent intent = new Intent(imageMarkActivity, ClearGroundingActivity.class);
            intent.putExtra("image_path", imagePath);
            // Starting from the image-mark activity sends result 9180 back to that screen. The
            // calling activity is then finished so the user returns there.
            imageMarkActivity.startActivityForResult(intent, 9180);
            activity.finish();
        } else {
            // Without an image-mark screen, only a toast is shown and the calling activity stays
            // open.
            ToastUtils.show(IxsatixApplication.getContext(), R.string.main_webview_jump_error);
        }
    }

    public List<NearUseTempResource> getNearUseTemplateList() {
        return null;
    }

    public void shareToSys(Activity activity, String shareTxt) {

    }

    public void requestUseTemplate(@Nullable Activity activity, int type, int templateId, int side, long resId, String action, String jsonParam) {

    }

    public void addTemBuyRecord(String id) {

    }

    public void openLoginRegisterPage(Activity activity) {

    }

    public void shareUrlWithPlatform(Activity activity, String url) {

    }

    public String getGuestToken() {
        return "";
    }

    public String getSceneType() {
        return null;
    }

    /**
     * 获取用户消息Activity的Intent
     */
    public Intent getUserMsgActivityIntent(Activity activity) {
        return null;
    }

    /**
     * Always reports the mark as bought.
     */
    public boolean isMarkBuy(int imageId) {
        return true;
    }

    public int getJigsawSpliceImageCount() {
        // Counts the list that PhotoTemplateClientImpl stores through setJigsawSpliceImageList.
        return StringListHolder.getInstance().getItemCount();
    }
}

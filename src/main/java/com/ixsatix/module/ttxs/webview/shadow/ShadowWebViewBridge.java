/*
 * Declares the app-side operations that the web view layer calls without binding to their
 * implementation. These cover launching screens, sharing content passed as strings or a
 * JSONObject, and reading or recording template purchase state. Many of the methods take the
 * calling Activity so that an implementation can start screens or dialogs from it. Payloads arrive
 * as raw strings, which leaves parsing to the implementer.
 */
package com.ixsatix.module.ttxs.webview.shadow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.evrinia.daydaytobusiness.modle.InviteInfo;
import com.evrinia.daydaytobusiness.modle.NearUseTempResource;

import java.util.List;

import org.json.JSONObject;

public interface ShadowWebViewBridge {
    void addTemBuyRecord(String record);

    void enterCreditHistory();

    List<NearUseTempResource> getNearUseTemplateList();

    String getPresentUrl();

    /**
     * Returns the Intent rather than starting it, so the caller decides how to launch it.
     */
    Intent getUserMsgActivityIntent(Activity activity);

    void inviteFriend(Activity activity, InviteInfo inviteInfo);

    boolean isMarkBuy(int id);

    void openAttentionListPage(Activity activity, long id, int type);

    void openDynamicCommandSharePanel(Activity activity, String data);

    void openDynamicPreview(Activity activity, String data);

    void openDynamicSharePanel(Activity activity, String data);

    void openLoginRegisterPage(Activity activity);

    void openPublishDynamicPage(Activity activity, String data);

    void parseForUrl(Context context, String url, String params);

    void sendMsgToWXAsMP(Activity activity, String data);

    void shareArticle(Activity activity, JSONObject data, String title, String url, int type);

    void shareToSys(Activity activity, String content);

    void shareUrlWithPlatform(Activity activity, String data);

    /**
     * Takes a FragmentActivity instead of a plain Activity, and as its last argument, unlike the
     * other Activity-taking methods.
     */
    void showShareDialog(String title, String url, JSONObject data, FragmentActivity activity);
}

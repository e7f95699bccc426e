/*
 * Shows one article page in a WebView and connects the page's JavaScript to native features.
 * onCreate reads the page address, article id and title from the Intent, builds the title bar and
 * share dialog, and loads the page with common headers; every later reload also goes through
 * loadDetailUrl. The page calls JsBridge methods to hand over share data, open other articles,
 * show the comment menu, zoom images and reuse templates. Template fields written by those calls
 * are read back in onActivityResult. Native results return to the page by loading javascript:
 * URLs, and EventBus events trigger reloads.
 */
package com.ixsatix.module.ttxs.webview.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ixsatix.analytics.android.sdk.ScreenAutoTracker;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.HttpConfig;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.module.common.bean.text.NameItem;
import com.ixsatix.module.common.bean.text.TitleItem;
import com.ixsatix.module.ttxs.webview.api.CommonHeaders;
import com.ixsatix.module.ttxs.webview.api.WebRepository;
import com.ixsatix.module.ttxs.webview.keyboard.UrlPageParser;
import com.ixsatix.module.ttxs.webview.modle.ArticleCommentModel;
import com.ixsatix.module.ttxs.webview.shadow.ShadowWebViewBridge;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.webview.R;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.evrinia.daydaytobusiness.util.WindowDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;

public class WebActivity extends IxsatixActivity implements View.OnClickListener, ScreenAutoTracker {

    private WebView            webView;
    private WindowDialog       shareDialog;
    /**
     * Set only by the page through articleShareInfo; it stays null until then, and the share
     * buttons pass null in that case.
     */
    private JSONObject         shareInfo;
    private String             detailUrl;
    private String             articleTitle;
    private String             articleId;
    /**
     * -1 means the page has not sent a value yet. These fields are written on the bridge thread
     * and read on the main thread, and onActivityResult needs the first three to differ from -1.
     */
    private int                templateId       = -1;
    private int                templateType     = -1;
    private int                templateCredit   = -1;
    private long               templateModified = -1;

    /**
     * Without an article title the bar shows the generic title and a share icon. The listener
     * checks shareDialog only at click time, so it works even though onCreate builds the dialog
     * after this call. With a title the icon is made INVISIBLE, which keeps its space in the bar.
     */
    private void setupTitleBar() {
        if (TextUtils.isEmpty(articleTitle)) {
            setTitleText(getString(R.string.web_detail));
            getTitleBar().setRightIcon(R.drawable.icon_pgc_share);
            getTitleBar().setCustomRightIconViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareDialog != null && !shareDialog.isShowing()) {
                        shareDialog.show();
                    }
                }
            });
        } else {
            setTitleText(articleTitle);
            getTitleBar().getCustomRightIconView().setVisibility(View.INVISIBLE);
        }
    }

    private void requestTemplateDetail(int templateId, int templateType, int templateCredit, long templateModified) {
        // Only templateId and templateModified reach the bridge, with a fixed 10 between them.
        ShadowManager.getPhotoTemplateBridge().requestTemDetailRes(this, templateId, 10, templateModified);
    }

    private void markMessageRead(int id, String type) {
        WebRepository.getInstance().markMessageRead(id, type);
    }

    /**
     * Builds a new dialog for each long press. The delete/report button's label is the only state
     * its click handler reads, so the label strings decide which action runs.
     */
    private void showCommentMenu(final int commentId, final String commentText, int userId) {
        View view = getLayoutInflater().inflate(R.layout.dialog_pgc_comment, null);
        final WindowDialog dialog = new WindowDialog(this, view);
        final Button button = view.findViewById(R.id.btn_delete_comment);

        // Delete is offered only to a logged-in user with a non-zero id equal to the comment's
        // author. For example, user 7 sees delete on a comment by 7 and report on a comment by 8.
        if (ShadowManager.getUserBridge().isLogin() && ShadowManager.getUserBridge().getUserId() != 0 && userId == ShadowManager.getUserBridge().getUserId()) {
            button.setText(R.string.web_del_comment);
        } else {
            button.setText(R.string.web_report);
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = button.getText().toString();
                // Deleting dismisses the menu, while reporting opens the report page and leaves
                // the menu showing.
                if (getString(R.string.web_del_comment).equals(text)) {
                    deleteComment(articleId, commentId);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (getString(R.string.web_report).equals(text)) {
                    ShadowManager.getIxsatixPlatformBridge().startPgcReportActivity(WebActivity.this, commentId, commentText);
                }
            }
        });

        view.findViewById(R.id.btn_copy_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the older android.text.ClipboardManager, and the menu stays open after
                // copying.
                android.text.ClipboardManager cmb = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmb.setText(commentText);
            }
        });

        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void loadDetailUrl() {
        // Every load and reload goes through this method, so the common headers are fetched again
        // and sent with detailUrl each time.
        webView.loadUrl(detailUrl, CommonHeaders.getCommonHeaders());
    }

    /**
     * Created only once. Its seven buttons all route to this activity's onClick, which tells them
     * apart by view id.
     */
    private void initShareDialog() {
        if (shareDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_pgc_share, null);
            view.findViewById(R.id.ll_share_moments).setOnClickListener(this);
            view.findViewById(R.id.ll_share_wechat).setOnClickListener(this);
            view.findViewById(R.id.ll_share_sina).setOnClickListener(this);
            view.findViewById(R.id.ll_share_qq).setOnClickListener(this);
            view.findViewById(R.id.ll_share_zone).setOnClickListener(this);
            view.findViewById(R.id.ll_share_report).setOnClickListener(this);
            view.findViewById(R.id.btn_cancle).setOnClickListener(this);
            shareDialog = new WindowDialog(this, view);
        }
    }

    /**
     * Sends the article and comment ids to the server. On success the page is told to remove the
     * comment; on failure only a toast appears and the page is left unchanged.
     */
    public void deleteComment(String articleId, final int commentId) {
        ArticleCommentModel articleCommentModel = new ArticleCommentModel();
        articleCommentModel.article_id = articleId;
        articleCommentModel.comment_id = commentId;

        WebRepository.getInstance()
                     .deleteArticleComment(articleCommentModel)
                     .subscribe(new ApiObserver<String>() {
                       @Override
                       public void onError(ApiException e) {
                           ToastUtils.show(getApplicationContext(), R.string.web_del_comment_failed);
                       }

                       @Override
                       public void onSuccess(String Bundle) {
                           ToastUtils.show(getApplicationContext(), R.string.web_del_comment_success);
                           // For commentId 42 the script becomes
                           // javascript:ttxs.article.delComment('{"comment_id":"42"}'), with the
                           // id sent as a string.
                           JSONObject jsonObject = new JSONObject();
                           try {
                               jsonObject.put("comment_id", "" + commentId);
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                           // Let the page remove the deleted comment
                           webView.loadUrl("javascript:ttxs.article.delComment('" + jsonObject + "')");
                       }
                   }
            );
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupData() {

    }

    @Override
    public String getScreenUrl() {
        return null;
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        // Tracking properties are parsed from detailUrl, so they follow whatever address the
        // Intent supplied.
        return UrlPageParser.parsePage(detailUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9170 notifies the page through ttxs.commentSuccess whatever the resultCode is. 9171 is
        // the zoom page started by enlargePicture and is acted on only with RESULT_OK.
        if (requestCode == 9170) {
            webView.loadUrl("javascript:ttxs.commentSuccess()");
        } else if (requestCode == 9171 && resultCode == RESULT_OK) {
            // Returned from the image zoom page: reuse the template shown there
            if (templateId != -1 && templateType != -1 && templateCredit != -1) {
                requestTemplateDetail(templateId, templateType, templateCredit, templateModified);
            } else {
                ToastUtils.show(getApplicationContext(), R.string.web_use_templete_failed);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each share row passes its own fixed number from 1 to 5 to shareArticle, along with the
        // current share info, title and address. The dialog stays open after sharing.
        if (v.getId() == R.id.ll_share_moments) {
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(WebActivity.this, shareInfo, articleTitle, detailUrl,
                    1);
        } else if (v.getId() == R.id.ll_share_wechat) {
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(WebActivity.this, shareInfo, articleTitle, detailUrl,
                    2);
        } else if (v.getId() == R.id.ll_share_sina) {
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(WebActivity.this, shareInfo, articleTitle, detailUrl,
                    3);
        } else if (v.getId() == R.id.ll_share_qq) {
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(WebActivity.this, shareInfo, articleTitle, detailUrl,
                    4);
        } else if (v.getId() == R.id.ll_share_zone) {
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).shareArticle(WebActivity.this, shareInfo, articleTitle, detailUrl,
                    5);
        } else if (v.getId() == R.id.ll_share_report) {
            // Reporting needs a login; without one the login page opens and the dialog stays up.
            if (!ShadowManager.getUserBridge().isLogin()) {
                Shadow.getInstance().getBridge(ShadowWebViewBridge.class).openLoginRegisterPage(WebActivity.this);
                return;
            }

            Intent intent = ShadowManager.getIxsatixPlatformBridge().getPgcReportActivityIntent(WebActivity.this);
            // articleId must be a decimal integer string, because Integer.valueOf throws
            // NumberFormatException for anything else, including null.
            intent.putExtra("ref_id", Integer.valueOf(articleId));
            intent.putExtra("ref_type", "article");
            startActivity(intent);
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        } else if (v.getId() == R.id.btn_cancle) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before setupTitleBar because it depends on articleTitle. The client
        // and the OCModel bridge are attached before the first load so the page can use them from
        // the start.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        detailUrl = intent.getStringExtra("pgc_details_url");
        articleId = intent.getStringExtra("article_id");
        articleTitle = intent.getStringExtra("article_title");
        // -1 is the default when the Intent has no msg_id, and in that case no message is marked
        // read.
        final int msgId = intent.getIntExtra("msg_id", -1);
        setupTitleBar();
        if (msgId != -1) {
            markMessageRead(msgId, intent.getStringExtra("type"));
        }
        initShareDialog();

        webView = findViewById(R.id.webView1);
        // JavaScript must be enabled both for the OCModel bridge and for the javascript: URLs this
        // activity loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(
                new WebViewClient() {
                    // Any navigation reloads the detail page instead
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true stops the WebView from loading the tapped address itself.
                        loadDetailUrl();
                        return true;
                    }
                }
        );
        // The page reaches JsBridge methods under the global name OCModel.
        webView.addJavascriptInterface(new JsBridge(), "OCModel");

        loadDetailUrl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class JsBridge {
        /**
         * 获取图片分享Model信息
         */
        @JavascriptInterface
        public void articleShareInfo(final String json) {
            Logger.debug("WebActivity", "writeComment");
            try {
                // If the JSON cannot be parsed, the previous shareInfo stays in place.
                shareInfo = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        /**
         * 进入文章详情
         */
        public void enterArticleDetail(final String json) {
            Logger.info("WebActivity", "enterArticleDetail : " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing url or article_id key throws here, and no page opens.
                String url        = jsonObject.getString("url");
                String articleId = jsonObject.getString("article_id");
                // The new page gets the bridge and the request headers, so only pages of the
                // app's own page address (scheme and host) open there.
                HttpUrl page = HttpUrl.parse(url);
                HttpUrl pages = HttpUrl.parse(HttpConfig.getBaseUrl());
                if (page == null || pages == null || !page.scheme().equals(pages.scheme()) || !page.host().equals(pages.host())) {
                    return;
                }
                // No article_title is passed, so the new page shows the generic title and the
                // share icon.
                startActivity(
                        new Intent(WebActivity.this, WebActivity.class)
                                .putExtra("pgc_details_url", url).putExtra("article_id", articleId)
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        /**
         * 长时间按压弹出菜单
         */
        public void longPressComment(final String json) {
            Logger.debug("WebActivity", "longPressComment");
            try {
                JSONObject jsonObject = new JSONObject(json);
                // All three keys are required. Parsing happens on the bridge thread, and only the
                // dialog is built on the main thread.
                final int commentId = jsonObject.getInt("comment_id");
                final String commentText = jsonObject.getString("comment_text");
                final int userId = jsonObject.getInt("user_id");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCommentMenu(commentId, commentText, userId);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void actionCollect() {

        }

        @JavascriptInterface
        public void userNeedLogin() {
            Logger.debug("WebActivity", "userNeedLogin");
            Shadow.getInstance().getBridge(ShadowWebViewBridge.class).openLoginRegisterPage(WebActivity.this);
        }

        @JavascriptInterface
        public String getSystemName() {
            Logger.debug("WebActivity", "getSystemName");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("os", "android");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public String getAppVersion() {
            Logger.debug("WebActivity", "getAppVersion");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("version", "" + AppConfig.getInstance().versionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void enlargePicture(final String json) {
            Logger.debug("WebActivity", "enlargePicture : " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                String url           = jsonObject.getString("url");
                // Template fields are stored before the zoom page opens so that onActivityResult
                // can reuse them. A missing key stops at that line with earlier fields already
                // updated and nothing started, and templateModified keeps its old value.
                templateId = jsonObject.getInt("template_id");
                templateType = jsonObject.getInt("template_type");
                templateCredit = jsonObject.getInt("template_credit");
                Intent          intent  = ShadowManager.getIxsatixPlatformBridge().getImageZoomActivityIntent(WebActivity.this);
                intent.putExtra("imageUri", url);
                intent.putExtra("imagePath", "");
                intent.putExtra("locationX", 0);
                intent.putExtra("locationY", 0);
                intent.putExtra("width", 0);
                intent.putExtra("height", 0);
                intent.putExtra("mActivity", "PgcDetail");
                // isRepeat is false for type -1, true for type 1, and left out of the Intent for
                // any other type.
                if (templateType == -1) {
                    intent.putExtra("isRepeat", false);
                } else if (templateType == 1) {
                    intent.putExtra("isRepeat", true);
                }
                startActivityForResult(intent, 9171);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void reuseTemplate(final String json) {
            Logger.debug("WebActivity", "reuseTemplate : " + json);
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Unlike enlargePicture, this also requires template_modified, and any missing key
                // shows the failure toast.
                templateId = jsonObject.getInt("template_id");
                templateType = jsonObject.getInt("template_type");
                templateCredit = jsonObject.getInt("template_credit");
                templateModified = jsonObject.getLong("template_modified");
                // The Runnable reads the fields when it runs, not when it is posted, so another
                // bridge call in between changes what is requested.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestTemplateDetail(templateId, templateType, templateCredit, templateModified);
                    }
                });
            } catch (JSONException e) {
                ToastUtils.show(getApplicationContext(), R.string.web_use_templete_failed);
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TitleItem event) {
        // Only a TitleItem whose message is exactly login_success reloads the page, and the reload
        // fetches the headers again.
        if (event.getMsg().equals("login_success")) {
            loadDetailUrl();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameItem event) {
        Logger.info("WebActivity", "onEventMainThread LoginOutEvent");
        loadDetailUrl();
    }
}

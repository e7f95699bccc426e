/*
 * Base fragment that configures a WebView supplied by a subclass and drives it through the
 * fragment lifecycle. initBaseWebView installs the page client, the chrome client and the
 * settings. Page titles, load errors and finished loads are passed up to abstract hooks that
 * subclasses implement. Downloads started by the page go through the system DownloadManager,
 * unless a valid APK with the same name is already in the public Downloads folder, in which case
 * that APK is installed. File inputs open a chooser for images and video, and the picked URIs go
 * back through the stored WebView callback when the activity result arrives.
 */
package com.ixsatix.module.ttxs.webview.web.webfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elrolix.handler.wrapper.ToastUtils;
import com.ixsatix.foundations.framework.IxsatixFragment;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.webview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseWebFragment extends IxsatixFragment implements DownloadListener {
  public static final String TAG = "BaseWebFragment";

  /**
   * Single-URI file callback. When it is set and no array callback is pending, it receives the
   * chosen URI and is then cleared.
   */
  private ValueCallback<Uri> uploadMessage;
  /**
   * Array callback stored by onShowFileChooser. It is answered once, with the chosen URIs or null
   * on cancel, and then cleared.
   */
  private ValueCallback<Uri[]> uploadMessageAboveL;
  /**
   * Request code that ties the chooser result back to this fragment in onActivityResult.
   */
  private final static int FILE_CHOOSER_RESULT_CODE = 10000;

  /**
   * 获取WebView控件
   *
   * @return
   */
  public abstract WebView getWebView();

  /**
   * 是否设置WebView缓存
   *
   * @return
   */
  public boolean isSetWebCache() {
    // The default of true turns on the AppCache and database setup in setWebViewSettings; a
    // subclass returns false to skip it.
    return true;
  }

  /************************************************************************
   * 下载文件
   ************************************************************************/
  /**
   * 开始下载返回的url
   *
   * @param url
   * @param userAgent
   * @param contentDisposition
   * @param mimetype
   * @param contentLength
   */
  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    Logger.debug(TAG, "onDownloadStart() - url = " + url + " , userAgent = " + userAgent +
        " , contentDisposition = " + contentDisposition + " , mimetype = " + mimetype);
    // mimetype is passed on unchanged as the type of the download request; userAgent and
    // contentDisposition are only logged.
    downloadFile(url, mimetype);
  }

  /**
   * 下载文件的公共方法，下载文件太大时，需要时间比较长
   *
   * @param url
   * @param mimetype 设置的type是android支持的mime-type，否则下载下来的文件打不开
   */
  private void downloadFile(String url, String mimetype) {
    // The name is the text after the last slash, so ".../pkg/app.apk" gives "app.apk". A URL that
    // ends in a slash gives an empty name, and any query string stays in the name.
    String filename = url.substring(url.lastIndexOf("/") + 1);
    // 检测download目录中是否存在这个文件，如果存在，直接提醒安装（mkdir返回false表示目录已存在）
    if (!Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdir()) {
      // A file that exists but is not a valid APK falls through to a fresh download.
      File downloadFile = new File(Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_DOWNLOADS), filename);
      if (downloadFile.exists() && AppUtils.isValidApkFile(getActivity(), downloadFile.getAbsolutePath())) {
        AppUtils.installApk(getActivity(), downloadFile.getAbsolutePath());
        return;
      }
    }
    // 检查系统下载管理器是否被禁用
    PackageManager ctx = getActivity().getPackageManager();
    // The values 2, 3 and 4 are the PackageManager disabled states (disabled, disabled by user,
    // disabled until used). In any of them the user is offered the settings page instead of a
    // download starting.
    int iSetting = ctx.getApplicationEnabledSetting("com.android.providers.downloads");
    if (iSetting == 2 || iSetting == 3 || iSetting == 4) {
      showDownloadEnableAlertDialog("com.android.providers.downloads");
      return;
    }
    downloadByAndroidDownloadManager(url, mimetype, filename);
  }

  /**
   * 下载方式：使用系统默认的下载管理器
   *
   * @param url
   * @param mimetype
   * @param filename
   */

  private void downloadByAndroidDownloadManager(String url, String mimetype, String filename) {
    Logger.debug(TAG, "downloadByAndroidDownloadManager" + " url = " + url);
    // Only http and https URLs are handed to DownloadManager; other schemes are logged and dropped
    // with no toast.
    String scheme = Uri.parse(url).getScheme();
    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
      Logger.error(TAG, "downloadByAndroidDownloadManager unsupported scheme : " + scheme);
      return;
    }

    ToastUtils.show(Toast.makeText(getActivity(), R.string.lib_core_toast_download_notify, Toast.LENGTH_SHORT));
    DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(
        Context.DOWNLOAD_SERVICE);
    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    request.setTitle(getString(R.string.foundation_files_download));
    request.setMimeType(mimetype);
    request.setAllowedOverRoaming(true);
    // The notification stays visible while the download runs and after it completes.
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    File root = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DOWNLOADS);
    // Creates the public Downloads folder if it is missing, so the destination set below exists.
    root.mkdir();
    // The file is saved under the same name that downloadFile checks, so a later download of the
    // same APK URL finds it and installs it.
    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
    downloadManager.enqueue(request);
  }


  /**
   * 提示开启系统设置中被禁用的DownloadManager
   *
   * @param name
   */
  private void showDownloadEnableAlertDialog(final String name) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(R.string.lib_core_dialog_download_enable_title);
    builder.setMessage(R.string.lib_core_dialog_download_enable_msg);
    builder.setPositiveButton(R.string.lib_core_yes,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            try {
              // Opens the app details page for the downloads provider package; if no activity
              // handles that, it falls back to the general application list.
              Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
              settingsIntent.setData(Uri.parse("package:" + name));
              getActivity().startActivity(settingsIntent);
            } catch (ActivityNotFoundException ex) {
              Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
              getActivity().startActivity(intent);
            }

          }
        });
    builder.setNegativeButton(R.string.lib_core_no,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    builder.create().show();
  }

  /**
   * 接收到标题
   *
   * @param title
   */
  public abstract void receivedTitle(String title);

  /**
   * Forwards page titles to receivedTitle and routes file inputs to the chooser.
   */
  public class BaseWebChromeClient extends WebChromeClient {
    @Override
    public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      receivedTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
      // Replaces any earlier pending callback. Returning true tells the WebView that this class
      // will answer the callback itself.
      uploadMessageAboveL = filePathCallback;
      openImageChooserActivity();
      return true;
    }
  }

  private void openImageChooserActivity() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.setType("*/*");

    ArrayList<String> list = new ArrayList<>();
    list.add("image/*");
    list.add("video/*");

    i.putExtra(Intent.EXTRA_MIME_TYPES, list.toArray(new String[0]));
    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
    i.putExtra(Intent.EXTRA_LOCAL_ONLY, false);
    startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Runs after the superclass so that file-chooser results reach the pending WebView callback.
    onBaseActivityResult(requestCode, resultCode, data);
  }

  /**
   * 选取图片回调
   *
   * @param requestCode
   * @param resultCode
   */
  private boolean onBaseActivityResult(int requestCode, int resultCode, Intent data) {
    // Returns true when a pending callback was answered. Other request codes, or a chooser result
    // with nothing pending, return false.
    if (requestCode == FILE_CHOOSER_RESULT_CODE) {
      if (uploadMessage == null && uploadMessageAboveL == null) return false;
      // A cancelled pick or a missing intent gives null, and the single-URI callback receives that
      // null.
      Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
      // The array callback takes precedence, so only one callback is answered for each result.
      if (uploadMessageAboveL != null) {
        onActivityResultAboveL(requestCode, resultCode, data);
        return true;
      } else if (uploadMessage != null) {
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
        return true;
      }
    }
    return false;
  }

  private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
    if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
      return;
    // Stays null on cancel or when data is missing, which tells the WebView that no file was
    // chosen.
    Uri[] results = null;
    if (resultCode == Activity.RESULT_OK) {
      if (data != null) {
        String dataString = data.getDataString();
        ClipData clipData = data.getClipData();
        // Each ClipData item's URI is collected. If the intent also carries a data string, that
        // single URI replaces the collected array.
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }
        if (dataString != null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
    }
    uploadMessageAboveL.onReceiveValue(results);
    // Cleared so that the next onShowFileChooser starts with no pending callback.
    uploadMessageAboveL = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // getWebView may return null before the view exists or after it is released, so every
    // lifecycle call checks it first.
    if (getWebView() != null) {
      // Pauses the WebView together with the fragment; onResume starts it again.
      getWebView().onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getWebView() != null) {
      getWebView().onResume();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (getWebView() != null) {
      getWebView().destroy();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Loading about:blank stops the current page before the WebView is destroyed. onDestroy calls
    // destroy again later, so failures here are caught and printed.
    try {
      if (getWebView() != null) {
        getWebView().loadUrl("about:blank");
        getWebView().destroy();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run once getWebView can return the view. Turning on remote debugging in debug builds
   * affects every WebView in the process.
   */
  void initBaseWebView() {
    if (isDebug() && getWebView() != null) {
      // debug环境下开启WebView远程调试
      WebView.setWebContentsDebuggingEnabled(true);
    }
    // The client, the chrome client and the settings are each skipped when getWebView returns
    // null.
    setWebViewClient();
    setWebChromeClient();
    setWebViewSettings();
  }

  public void setWebViewClient() {
    if (getWebView() == null) return;
    getWebView().setWebViewClient(new ResourceWebViewClient());
  }

  /**
   * Hook for subclasses. It is called last from setWebViewSettings, so an override can replace
   * values set earlier.
   */
  public void setExtraWebViewSettings() {
    if (getWebView() == null) return;
    getWebView().getSettings().setTextSize(WebSettings.TextSize.NORMAL);
    getWebView().getSettings().setAllowFileAccess(true);
    getWebView().getSettings().setUseWideViewPort(true);
  }

  /**
   * 设置WebChromeClient
   */
  private void setWebChromeClient() {
    if (getWebView() == null) return;
    getWebView().setWebChromeClient(new BaseWebChromeClient());
  }

  private void setWebViewCacheSettings() {
    if (getWebView() == null) return;
    // 开启H5(APPCache)缓存功能
    getWebView().getSettings().setAppCacheEnabled(true);
    // 8 * 1024 * 1024 gives an 8,388,608-byte (8 MB) cap for the application cache.
    getWebView().getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
    // getDir creates folders private to the app, so the cache and database files stay in the app's
    // own storage.
    String appCachePath = getActivity().getDir("cache", Context.MODE_PRIVATE).getPath();
    getWebView().getSettings().setAppCachePath(appCachePath);
    // 开启Database storage API功能
    getWebView().getSettings().setDatabaseEnabled(true);
    String databasePath = getActivity().getDir("webviewDB", Context.MODE_PRIVATE).getPath();
    getWebView().getSettings().setDatabasePath(databasePath);

  }

  /**
   * 设置普通的一些WebView控件
   */
  public void setWebViewSettings() {
    if (getWebView() == null) return;
    // Script in file URLs cannot read other origins, while JavaScript and DOM storage are turned
    // on for the H5 pages.
    getWebView().getSettings().setAllowUniversalAccessFromFileURLs(false);
    getWebView().getSettings().setJavaScriptEnabled(true);
    getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    getWebView().getSettings().setDomStorageEnabled(true);
    getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
    getWebView().getSettings().setLoadWithOverviewMode(false);
    try {
      getWebView().setHorizontalScrollBarEnabled(false);
      getWebView().setVerticalScrollBarEnabled(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // 设置WebView缓存
    if (isSetWebCache()) {
      setWebViewCacheSettings();
    }
    // Runs after the cache step, so the subclass settings are applied last.
    setExtraWebViewSettings();
    // 下载
    getWebView().setDownloadListener(this);
  }

  /**
   * 资源WebView
   */
  public class ResourceWebViewClient extends BaseWebViewClient {

    /**
     * Per-page map that is emptied each time a new page starts loading.
     */
    private HashMap<String, Boolean> loadedUrls = new HashMap<>();

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      return super.shouldInterceptRequest(view, request);
    }

    @Override
    @SuppressWarnings("deprecation")
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Logger.info(TAG, "onPageStarted : " + url);
      // Cleared before the superclass call, which only logs the URL.
      loadedUrls.clear();
      super.onPageStarted(view, url, favicon);
    }
  }

  /**
   * Routes page events to the fragment's abstract hooks and handles SSL errors and intent URLs.
   */
  public class BaseWebViewClient extends WebViewClient {
    /**
     * 网页加载完成
     *
     * @param view
     * @param url
     */
    @Override
    public void onPageFinished(WebView view, String url) {
      Logger.debug(TAG, "onPageFinished() : url = " + url);
      // Passes the event to onBaseWebPageFinished, which skips the UI hook when the activity is
      // gone or finishing.
      onBaseWebPageFinished(view, url);
    }

    /**
     * 网页开始加载
     *
     * @param view
     * @param url
     * @param favicon
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      Logger.debug(TAG, "onPageStarted() : url = " + url);
    }

    /**
     * webview加载出错时调用
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      Logger.error(TAG, "BaseLibWebViewClient - onReceivedError : " + errorCode + ", " + description + ", " + failingUrl);
      // This is the older error callback; the error is logged and then passed to
      // onBaseReceivedError.
      onBaseReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * 接收到SSL错误
     *
     * @param view
     * @param handler
     * @param error
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
      // With no live activity no dialog can be shown, so the load is cancelled at once.
      if (getActivity() == null || getActivity().isFinishing()) {
        handler.cancel();
        return;
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setMessage(getString(R.string.notification_error_ssl_cert_invalid));
      // The user decides: continue calls proceed and cancel calls cancel, and the load waits until
      // one of them is chosen.
      builder.setPositiveButton(getString(R.string.continue_hint), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          handler.proceed();
          dialog.dismiss();
        }
      });
      builder.setNegativeButton(getString(R.string.cancel_hint), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          handler.cancel();
          dialog.dismiss();
        }
      });
      // The dialog is not cancelable, so a back press or an outside tap cannot close it without
      // the handler being answered.
      builder.setCancelable(false);
      builder.create().show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      return super.shouldInterceptRequest(view, request);
    }

    /**
     * 是否覆盖url的加载
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // 拦截intent协议的跳转
      if (url.startsWith("intent")) {
        // Returning true consumes the URL, so the WebView neither loads it nor passes it to
        // another app.
        return true;
      }
      // Other URLs keep the default behaviour and load in this WebView.
      return super.shouldOverrideUrlLoading(view, url);
    }
  }

  /**
   * onReceivedError回调后需要执行的方法
   *
   * @param webView
   * @param errorCode
   * @param errorMessage
   * @param url
   */
  public abstract void onBaseReceivedError(WebView webView, int errorCode, String errorMessage, String url);

  /**
   * 根据开关判断是否开启debug模式开关
   *
   * @return
   */
  public boolean isDebug() {
    // Debug flag from EnvironmentManager; it decides in initBaseWebView whether remote WebView
    // debugging is turned on.
    return EnvironmentManager.getInstance().isDebug();
  }

  public void onBaseWebPageFinished(WebView view, String url) {
    Logger.debug("BaseWebFragment", "onBaseWebPageFinished() : url = " + url);
    // Finished callbacks can arrive after the fragment has detached; skipping them keeps
    // subclasses from updating UI when the activity is null or finishing.
    if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) return;
    onBaseUpdateUIWhenPageFinished(view, url);
  }

  /**
   * onPageFinished回调之后需要执行的代码
   *
   * @param view
   * @param url
   */
  public abstract void onBaseUpdateUIWhenPageFinished(WebView view, String url);

  private Activity getCurrentActivity() {
    return getActivity();
  }
}

/*
 * Shares links, text, images and video, either through the Facebook ShareDialog or through Android
 * send intents that open a chooser or target WhatsApp or Instagram. A lazily created singleton
 * holds one CallbackManager and one FacebookShareCallback that only logs. Each Facebook share
 * opens a new ShareDialog registered with them, so the host activity must pass its results to
 * onActivityResult. The public methods are thin wrappers: link shares pass a parsed url and a
 * quote, and media shares pass a list of image Uris plus a single video Uri. In each helper a
 * non-empty image list wins over the video Uri, and the video Uri wins over the link.
 */
package com.ixsatix.international.sharesdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.international.sharesdk.R;
import com.elrolix.handler.wrapper.ToastUtils;

import java.util.ArrayList;

/**
 * description :  分享管理
 */
public class ShareManager {
    /**
     * Shared by every ShareDialog this class opens; replaced each time init runs.
     */
    private CallbackManager callbackManager;
    private FacebookShareCallback facebookCallback;
    /**
     * Read and written only under the class lock in getInstance.
     */
    private static ShareManager instance = null;
    private static final String TAG = ShareManager.class.getSimpleName();

    /**
     * Private so instances come only from getInstance; running init here means the callback
     * objects exist before any share.
     */
    private ShareManager() {
        init();
    }

    /**
     * Takes the lock on every call, not just the first, so concurrent first calls still create one
     * instance.
     */
    public static ShareManager getInstance() {
        synchronized (ShareManager.class) {
            if (instance == null) {
                instance = new ShareManager();
            }
        }
        return instance;
    }

    /**
     * Only logs each outcome; callers of the share methods never receive a result.
     */
    public class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

        @Override
        public void onSuccess(Sharer.Result result) {
            Logger.i(TAG , "Facebook share onSuccess" );
        }

        @Override
        public void onCancel() {
            Logger.i(TAG , "Facebook share onCancel: " );
        }

        @Override
        public void onError(FacebookException error) {
            Logger.i(TAG , "Facebook share onError: " + error.toString());
        }
    }

    /**
     * Forwards to the CallbackManager so a ShareDialog result reaches FacebookShareCallback;
     * without this call the callback never runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Public, so a second call swaps in a new CallbackManager; onActivityResult then no longer
     * forwards to dialogs registered with the old one.
     */
    public void init() {
        callbackManager = CallbackManager.Factory.create();
        facebookCallback = new FacebookShareCallback();
    }

    /**
     * Uri.parse does not validate, so a malformed url still reaches the dialog as the link.
     */
    public void shareLink(Activity activity, String url, String quote) {
        shareToFacebook(activity,null,null,Uri.parse(url),quote);
    }

    /**
     * Pass a non-empty uris list for photos, or a null or empty list with a video uri. With both
     * absent, shareToFacebook takes the link branch with a null url.
     */
    public void shareMedia(Activity activity,ArrayList<Uri> uris,Uri uri) {
        shareToFacebook(activity,uris,uri,null,null);
    }

    /**
     * The url is only appended as text, never attached: the extra reads "title\nurl". An empty
     * title falls back to share_title, and the chooser heading comes from share_you.
     */
    public void shareText(Context context, String url, String title) {
        Uri imageUri = Uri.parse(url);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if(TextUtils.isEmpty(title)){
            title = context.getString(R.string.share_title);
        }
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, title+"\n"+imageUri.toString());
        context.startActivity(Intent.createChooser(shareIntent,context.getString(R.string.share_you)));
    }

    public void shareMediaViaChooser(Context context, ArrayList<Uri> uris, Uri uri) {
        Intent intent;
        if (uris == null || uris.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM,uri);
        } else {
            if (uris.size() == 1) {
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
            }
            intent.setType("image/*");
        }
        context.startActivity(Intent.createChooser(intent,context.getString(R.string.share_you)));
    }

    private void shareToFacebook(Activity activity, ArrayList<Uri> uris, Uri uri, Uri urlUri,String quote) {
        // A new dialog for each share, registered with the shared CallbackManager so its result
        // comes back through onActivityResult.
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager,facebookCallback);

        // The link check gates every branch, and photo and video also need their own content
        // type to be supported. When a check fails, nothing is shown and no callback fires.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // 没有图片时分享视频或链接
            if (uris == null || uris.isEmpty()) {
                if (uri != null) {
                    // setLocalUrl takes a local content or file Uri, such as one from
                    // FileUriUtils.getUri.
                    ShareVideo video = new ShareVideo.Builder()
                            .setLocalUrl(uri)
                            .build();
                    ShareVideoContent videoContent = new ShareVideoContent.Builder()
                            .setVideo(video)
                            .build();
                    if (ShareDialog.canShow(ShareVideoContent.class)) {
                        shareDialog.show(videoContent);
                    }
                } else {
                    // A null or empty quote falls back to the share_title string before the link
                    // content is built.
                    if(TextUtils.isEmpty(quote)){
                        quote = activity.getString(R.string.share_title);
                    }
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(urlUri)
                            .setQuote(quote)
                            .build();
                    shareDialog.show(linkContent);
                }
            } else {
                SharePhotoContent sharePhotoContent;
                // One Uri uses addPhoto and several use addPhotos, with one SharePhoto per Uri in
                // list order; the Uris are passed as given.
                if (uris.size() == 1) {
                    SharePhoto photo = new SharePhoto.Builder()
                            .setImageUrl(uris.get(0))
                            .build();
                    sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                } else {
                    ArrayList<SharePhoto> shareLists = new ArrayList<>();
                    for (int i = 0; i < uris.size(); i++) {
                        SharePhoto sharePhoto = new SharePhoto.Builder()
                                .setImageUrl(uris.get(i))
                                .build();
                        shareLists.add(sharePhoto);
                    }
                    sharePhotoContent = new SharePhotoContent.Builder()
                            .addPhotos(shareLists)
                            .build();
                }
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    shareDialog.show(sharePhotoContent );
                }

            }
        }
    }

    /**
     * 向WhatsApp分享链接
     */
    public void shareLinkToWhatsApp(Activity activity, String url, String quote) {
        shareToWhatsApp(activity,null,null,Uri.parse(url),quote);
    }

    /**
     * 向WhatsApp分享图片或者视频
     */
    public void shareMediaToWhatsApp(Activity activity, ArrayList<Uri> uris, Uri uri) {
        shareToWhatsApp(activity,uris,uri,null,null);
    }

    /**
     * Returns silently on a null activity, and shows a toast without sharing when the package is
     * not installed. The intent is built like shareMediaViaChooser's, except that the link branch
     * sends text/plain.
     */
    private void shareToWhatsApp(Activity activity,ArrayList<Uri> uris,Uri uri, Uri urlUri,String quote) {
        if (activity == null) {
            return;
        }

        if (!AppUtils.isPackageInstalled(activity,"com.whatsapp")) {
            ToastUtils.show(Toast.makeText(activity,activity.getString(R.string.share_wsa_no),Toast.LENGTH_SHORT));
            return;
        }

        Intent intent;
        // 没有图片时分享视频或链接
        if (uris == null || uris.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND);
            // 向WhatsApp分享视频
            if (uri != null) {
                intent.setType("video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM,uri);
            } else {
                if(TextUtils.isEmpty(quote)){
                    quote = activity.getString(R.string.share_title);
                }
                // 向WhatsApp分享文本
                intent.setType("text/plain");
                // Quote and url are joined by a newline: quote "Hi" with url u gives "Hi\nu".
                intent.putExtra(Intent.EXTRA_TEXT, quote+"\n"+urlUri.toString());
            }
        }else {
            if (uris.size() == 1) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
            }
            intent.setType("image/*");
        }
        // setPackage limits resolution to that one app, so the chooser wrapped around it offers
        // only that app's activities.
        intent.setPackage("com.whatsapp");
        activity.startActivity(Intent.createChooser(intent,activity.getString(R.string.share_you)));
    }

    /**
     * 向Instagram分享链接
     */
    public void shareLinkToInstagram(Activity activity, String url, String quote) {
        shareToInstagram(activity,null,null,Uri.parse(url),quote);
    }

    /**
     * 向Instagram分享图片或者视频
     */
    public void shareMediaToInstagram(Activity activity, ArrayList<Uri> uris, Uri uri) {
        shareToInstagram(activity,uris,uri,null,null);
    }

    /**
     * Follows the same flow as shareToWhatsApp, with a different package and toast string.
     */
    private void  shareToInstagram(Activity activity,ArrayList<Uri> uris,Uri uri, Uri urlUri,String quote) {
        if (activity == null) {
            return;
        }
        if (!AppUtils.isPackageInstalled(activity,"com.instagram.android")) {
            ToastUtils.show(Toast.makeText(activity,activity.getString(R.string.share_ins_no),Toast.LENGTH_SHORT));
            return;
        }

        Intent intent;
        // 没有图片时分享视频或文本内容
        if (uris == null || uris.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND);
            // 向Instagram分享视频
            if (uri != null) {
                intent.setType("video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM,uri);
            }else {
                if(TextUtils.isEmpty(quote)){
                    quote = activity.getString(R.string.share_title);
                }
                // 向Instagram分享文本
                intent.setType("text/plain");
                // Unlike the WhatsApp text, quote and url are joined by a space: "Hi" and u give
                // "Hi u".
                intent.putExtra(Intent.EXTRA_TEXT, quote +" "+urlUri.toString());
            }

        } else {
            if (uris.size() == 1) {
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,uris);
            }
            intent.setType("image/*");


        }
        // 设置要分享的包名
        intent.setPackage("com.instagram.android");
        activity.startActivity(Intent.createChooser(intent,activity.getString(R.string.share_you)));

    }



}

/*
 * Sends local files to the TikTok app with ACTION_SEND_MULTIPLE. The paths become Uris through
 * FileUriUtils, the type flag picks the MIME type, and the intent is bound to one package before a
 * chooser opens. If neither listed package is installed, a toast is shown and nothing is sent.
 */
package com.ixsatix.international.sharesdk.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.international.sharesdk.R;
import com.elrolix.handler.wrapper.ToastUtils;

import java.util.ArrayList;

public class TikTokShare {
    private static final String MUSIC_TIK_TOK_PACKAGE_NAME = "com.zhiliaoapp.musically";
    private static final String MUSIC_TIK_TOK_PACKAGE_NAME_CN = "com.ss.android.ugc.trill";

    public static void shareImages(Activity activity,ArrayList<String> imagePaths) {
        share(activity,imagePaths, 1);
    }

    public static void shareVideos(Activity activity,ArrayList<String> videoPaths) {
        share(activity,videoPaths, 0);
    }


    /**
     * type : 1 分享图片，0 分享视频
     */
    public static void share(Activity activity,ArrayList<String> paths,int type) {

        // Passes if either of the two packages is installed.
        if (!(AppUtils.isPackageInstalled(activity, MUSIC_TIK_TOK_PACKAGE_NAME) || AppUtils.isPackageInstalled(activity, MUSIC_TIK_TOK_PACKAGE_NAME_CN))) {
            ToastUtils.show(Toast.makeText(activity, activity.getString(R.string.share_tiktok_no), Toast.LENGTH_SHORT));
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // A null or empty path list gives an empty Uri list, so the intent is still started with
        // no streams.
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, FileUriUtils.getUris(activity,paths));

        // Any type other than 1 or 0 leaves the MIME type unset.
        if (type == 1) {
            shareIntent.setType("image/*");
        } else if (type == 0) {
            shareIntent.setType("video/*");
        }
        // Binds to MUSIC_TIK_TOK_PACKAGE_NAME_CN whichever of the two packages passed the install
        // check.
        shareIntent.setPackage(MUSIC_TIK_TOK_PACKAGE_NAME_CN);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share_you)));
    }


}

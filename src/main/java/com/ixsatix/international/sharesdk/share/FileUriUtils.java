/*
 * Turns file paths into Uris another app can open: from API 24 (N) a FileProvider Uri under the
 * "<package>.fileprovider" authority, which must match a provider declared in the manifest, and
 * before that a plain file Uri. getUris maps a list in order and returns an empty list for null or
 * empty input.
 */
package com.ixsatix.international.sharesdk.share;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * description :  文件管理类
 */
public class FileUriUtils {

    public static Uri getUri(Context context, String path) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }
        return uri;
    }

    public static ArrayList<Uri> getUris(Context context, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {
                uris.add(getUri(context, path));
            }
        }
        return uris;
    }
}

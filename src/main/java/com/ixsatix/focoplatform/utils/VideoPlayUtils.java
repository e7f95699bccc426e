/*
 * Starts VideoPlayActivity from the given context, passing videoPath unchanged as the "video_path"
 * string extra of the intent.
 */
package com.ixsatix.focoplatform.utils;

import android.content.Context;
import android.content.Intent;

import com.ixsatix.focoplatform.ui.VideoPlayActivity;

public class VideoPlayUtils {

    public static void startVideoPlay(Context context, String videoPath) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("video_path", videoPath);
        context.startActivity(intent);
    }
}

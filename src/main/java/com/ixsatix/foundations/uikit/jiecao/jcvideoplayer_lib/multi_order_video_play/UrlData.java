/*
 * Holds one playlist item: its path, a trim window in milliseconds from mStartTime to mEndTime, a
 * volume, and size and duration read from the media's metadata. The window starts out as the whole
 * item.
 */
package com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.multi_order_video_play;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.ixsatix.foundations.uikit.jiecao.jcvideoplayer_lib.MediaUtils;

import java.io.IOException;
import java.io.Serializable;

public class UrlData implements Serializable {
    public int mStartTime;
    public int mEndTime;
    public String mUrl;
    public float mVolume = 1;
    public int mWidth;
    public int mHeight;
    public int mDuration;

    public UrlData(String url) throws IOException {
        this(url, 0);
    }

    public UrlData(String url, int duration) throws IOException {
        this.mUrl = url;

        // A positive duration argument overrides the metadata, which gives a length to items with
        // no readable duration, such as images; otherwise the duration stays 0.
        loadMetadata();
        if (duration > 0) {
            this.mDuration = duration;
        }

        this.mStartTime = 0;
        this.mEndTime = this.mDuration;
    }

    private void loadMetadata() throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mUrl);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A missing width or height makes parseInt throw, and the fallback then takes the size
            // from MediaUtils while keeping any duration already parsed.
            if (!TextUtils.isEmpty(duration)) {
                this.mDuration = Integer.parseInt(duration);
            }
            this.mWidth = Integer.parseInt(width);
            this.mHeight = Integer.parseInt(height);
        } catch (Exception e) {
            e.printStackTrace();
            int[] result = MediaUtils.getMediaSize(mUrl);
            this.mWidth = result[0];
            this.mHeight = result[1];
        } finally {
            retriever.release();
        }
    }

    public int getCutDuration() {
        return mEndTime - mStartTime;
    }

    /**
     * True when the window ends before the media does, e.g. mEndTime 8000 of mDuration 10000.
     */
    public boolean isRightCut() {
        return mEndTime < mDuration;
    }
}

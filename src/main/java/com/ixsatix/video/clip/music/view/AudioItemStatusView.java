package com.ixsatix.video.clip.music.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixsatix.video.R;

/**
 * The status control at the end of an audio row ({@link AudioItemStatus}): hidden by default,
 * the download percentage while loading, "Use" once the downloaded item is being auditioned and
 * "In use" (selected) for the item already added.
 */
public class AudioItemStatusView extends AppCompatTextView {
    private int status = AudioItemStatus.STATUS_DEFAULT;

    public AudioItemStatusView(Context context) {
        this(context, null);
    }

    public AudioItemStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(status);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(@AudioItemStatus int status) {
        this.status = status;
        setVisibility(status == AudioItemStatus.STATUS_DEFAULT ? GONE : VISIBLE);
        setSelected(status == AudioItemStatus.STATUS_SELECTED);
        if (status == AudioItemStatus.STATUS_DOWNLOAD_COMPLETE) {
            setText(R.string.video_music_item_use);
        } else if (status == AudioItemStatus.STATUS_SELECTED) {
            setText(R.string.video_music_item_used);
        } else if (status == AudioItemStatus.STATUS_DOWNLOAD_START) {
            setProgress(0);
        }
    }

    public void setProgress(int percent) {
        setText(percent + "%");
    }
}

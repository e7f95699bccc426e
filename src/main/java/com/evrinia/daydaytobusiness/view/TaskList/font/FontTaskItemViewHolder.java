/*
 * Font-row holder that finds its checkbox, preview image, name text and download indicator in the
 * inflated row, and adds visible download state on top of the base class's logging and status
 * tags.
 */
package com.evrinia.daydaytobusiness.view.TaskList.font;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.uikit.widget.DownLoadingView;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItemViewHolder;

public class FontTaskItemViewHolder extends TaskItemViewHolder {
    ImageView checkBox;
    ImageView fontImage;
    TextView fontName;
    DownLoadingView downloadView;

    FontTaskItemViewHolder(View v) {
        super(v);
        checkBox = v.findViewById(R.id.btn_check);
        fontImage = v.findViewById(R.id.img_font);
        fontName = v.findViewById(R.id.tv_font);
        downloadView = v.findViewById(R.id.img_download);
    }

    /**
     * Shows full progress, then hides the indicator.
     */
    @Override
    public void markDownloaded() {
        super.markDownloaded();
        downloadView.setProgress(100);
        if(downloadView.getVisibility() != View.GONE) {
            downloadView.setVisibility(View.GONE);
        }
    }

    /**
     * Whatever the code, a stopped row shows the plain download icon again.
     */
    @Override
    public void onDownloadStopped(int downloadStatus, long soFarBytes, long totalBytes) {
        super.onDownloadStopped(downloadStatus, soFarBytes, totalBytes);
        if(downloadView.getVisibility() != View.VISIBLE) {
            downloadView.setVisibility(View.VISIBLE);
        }
        downloadView.setImageResource(R.drawable.ic_download);
    }

    /**
     * Same percent as the base: 1500 of 3000 bytes gives 50, more bytes than the total is capped
     * at 100, and zero or negative sizes give 0.
     */
    @Override
    public void onDownloadProgress(int downloadStatus, long soFarBytes, long totalBytes) {
        super.onDownloadProgress(downloadStatus, soFarBytes, totalBytes);
        int progress = 0;
        if (soFarBytes > 0 && totalBytes > 0) {
            float value = (float) soFarBytes / totalBytes;
            progress = Math.min((int) (value * 100), 100);
        }

        if(downloadView.getVisibility() != View.VISIBLE) {
            downloadView.setVisibility(View.VISIBLE);
        }
        downloadView.setProgress(progress);
    }
}

/*
 * Holds one font list row and turns download callbacks into the state of its DownLoadingView.
 * Waiting shows the view with the download icon. Progress shows it with a percentage from the byte
 * counts. Finished fills it to 100 and hides it.
 */
package com.ixsatix.module.ttxs.imageedit.text.font;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatix.foundations.uikit.widget.DownLoadingView;
import com.evrinia.daydaytobusiness.view.TaskList.base.TaskItemViewHolder;
import com.ixsatix.module.ttxs.photoedit.R;

public class FontTaskItemViewHolder extends TaskItemViewHolder {

    ImageView checkButton;
    ImageView fontImage;
    TextView fontName;
    DownLoadingView downloadView;

    FontTaskItemViewHolder(View view) {
        super(view);
        checkButton = view.findViewById(R.id.btn_check);
        fontImage = view.findViewById(R.id.img_font);
        fontName = view.findViewById(R.id.tv_font);
        downloadView = view.findViewById(R.id.img_download);
    }

    @Override
    public void markDownloaded() {
        super.markDownloaded();
        // Progress is set to 100 before hiding, so the view is already full if it is shown again.
        downloadView.setProgress(100);
        if (downloadView.getVisibility() != View.GONE) {
            downloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadProgress(int status, long soFarBytes, long totalBytes) {
        super.onDownloadProgress(status, soFarBytes, totalBytes);
        int progress = 0;
        if (soFarBytes > 0 && totalBytes > 0) {
            // For example, 512 of 2048 bytes gives 0.25 × 100 = 25. The result is capped at 100,
            // and an unknown or zero total leaves the progress at 0.
            progress = Math.min((int) (soFarBytes / (float) totalBytes * 100), 100);
        }
        if (downloadView.getVisibility() != View.VISIBLE) {
            downloadView.setVisibility(View.VISIBLE);
        }
        downloadView.setProgress(progress);
    }

    @Override
    public void onDownloadStopped(int status, long soFarBytes, long totalBytes) {
        super.onDownloadStopped(status, soFarBytes, totalBytes);
        if (downloadView.getVisibility() != View.VISIBLE) {
            downloadView.setVisibility(View.VISIBLE);
        }
        downloadView.setImageResource(R.drawable.ic_download);
    }

}

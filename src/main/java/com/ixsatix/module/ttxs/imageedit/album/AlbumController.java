/*
 * Interface for an album panel that supplies a layout id, binds to a root view, switches tabs and
 * shows the album.
 */
package com.ixsatix.module.ttxs.imageedit.album;

import android.view.View;

public interface AlbumController {
    int getLayoutId();

    void setCurrentIndex(int position);

    void bindView(View rootView, GuideListener guideListener);

    void switchToColorTab(boolean isColorTab);

    void showAlbum();

    interface GuideListener {
        void dismissGuideView();
    }
}

/*
 * Music variant of the picker: it supplies a MusicMaterialLoader, stores downloads in the audio
 * directory with an mp3 suffix, and uses a layout with a local music entry. It also adds a way to
 * report a file picked from the device.
 */
package com.ixsatix.module.ttxs.video.template.views.markmusic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.managers.MusicMaterialLoader;
import com.ixsatix.module.ttxs.video.template.managers.PagedMaterialLoader;

public class MarkMusicDataView extends BaseMarkDataView {

    public MarkMusicDataView(Context context) {
        super(context);
    }

    public MarkMusicDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarkMusicDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PagedMaterialLoader createDataManager() {
        return new MusicMaterialLoader();
    }

    @Override
    protected void onTabSelected(int tabId) {

    }

    /**
     * Reports a device file as id 0: clears the current choice, sends onItemClick at once and
     * onMaterialReady 200 ms later, then hides. It needs a listener from open() and an attached
     * view for getHandler().
     */
    public void selectLocalMusic(String filePath) {
        clearSelection();
        listener.onItemClick(0, filePath);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onMaterialReady(0, filePath);
            }
        }, 200);
        hideWithAnimation();
    }

    /**
     * Forwards taps on the local music entry to the listener given to
     * setLocalMusicTabClickListener, if one is set.
     */
    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.local_music).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(localMusicClickListener!=null){
                    localMusicClickListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected String getCacheDirPath() {
        return VideoEditConfig.audioDir;
    }

    @Override
    protected String getFileSuffix() {
        return "mp3";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.videotemplate_view_mark_music_data;
    }

    @Override
    protected String getTitile() {
        return "选择音乐";
    }

    public void hideLocalMusicTab() {
        findViewById(R.id.local_music).setVisibility(GONE);
    }
    /**
     * Sends onDismiss and hides, leaving the focused and confirmed items as they are; it needs a
     * prior open().
     */
    public void close() {
        listener.onDismiss();
        hideWithAnimation();
    }
    private OnClickListener localMusicClickListener;
    public void setLocalMusicTabClickListener(OnClickListener listener){
        this.localMusicClickListener = listener;
    }
}

/*
 * Preview panel shown before saving a rendered video, with a cover image, the duration, a
 * sharpness label, and play, change-cover and save actions. Each action records actionType and
 * calls performAction. performAction either reuses a cached file for the current label, or sets an
 * output size from the label and asks the VideoCoverEditor for a new video. pathCallback receives
 * the path and caches it under the label that was current at request time. It then plays the
 * video, opens the frame chooser or hands the path to the editor.
 */
package com.ixsatix.module.tools.base.photo.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsatix.module.tools.base.R;
import com.ixsatix.module.tools.base.photo.util.ffmpeg.OutputSizeHolder;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.PictureEditorCallback;
import com.ixsatix.shadowinterface.manager.ShadowManager;

import java.io.File;
import java.util.HashMap;

public class VideoSavePreviewLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Produced video paths keyed by sharpness label text, so a label whose file still exists is
     * not requested again; reset clears them.
     */
    HashMap<String, String> savedPaths;
    TextView videoTimeView;
    ImageView coverView;
    TextView sharpnessChooseView;
    LinearLayout sharpnessPanel;
    VideoCoverEditor savePreviewListener;
    int materialId;
    View titleLayout;
    /**
     * Captured in performAction, so the callback files its result under the label that was
     * requested, not under whatever the label shows when the result arrives.
     */
    String requestedSharpness;
    int coverWidth;
    int coverHeight;

    /**
     * The callback passed to requestVideo is pathCallback, and results reach this view through its
     * onPathSelected.
     */
    public interface VideoCoverEditor{
        void requestVideo(final PictureEditorCallback callback);
        void onVideoPathReady(String videoPath);
    }

    PictureEditorCallback pathCallback = new PictureEditorCallback() {
        @Override
        public void onPathSelected(String videoResultPath) {
            // The key is the label shown when the video was requested.
            String shapness = requestedSharpness;
            savedPaths.put(shapness, videoResultPath);
            if (actionType == 1) {
                // The context must be an Activity, or this cast fails.
                ShadowManager.getPlatformBridge().startVideoPlayerPreview((Activity) getContext(), videoResultPath);
            } else if (actionType == 2) {
                Activity activity = (Activity) getContext();
                ShadowManager.getVideoEditBridge().openVideoFrameChooseActivity(activity, videoResultPath, materialId);
            } else if (actionType == 3) {
                if (savePreviewListener != null) {
                    savePreviewListener.onVideoPathReady(videoResultPath);
                }
            }
        }
    };

    int counter = 0;

    public VideoSavePreviewLayout(Context context) {
        super(context);
        initViews(context);
    }

    public VideoSavePreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VideoSavePreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        savedPaths = new HashMap<>();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_save_preview, this, true);
        videoTimeView = view.findViewById(R.id.tv_video_time);
        sharpnessChooseView = view.findViewById(R.id.tv_sharpness_choose);
        sharpnessChooseView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        coverView = view.findViewById(R.id.iv_coverPhoto);
        // Layout-defined cover size, restored by setCover before each new bitmap is sized.
        coverWidth = coverView.getLayoutParams().width;
        coverHeight = coverView.getLayoutParams().height;
        titleLayout = view.findViewById(R.id.top_title_layout);
        initListener(view);
    }

    /**
     * Maps the label to output width and height; an unmatched label falls back to 720 by 1280, the
     * same as the high setting.
     */
    private int[] getWH(){
        String sharpness = sharpnessChooseView.getText().toString();
        if(TextUtils.equals(sharpness, getResources().getString(R.string.tool_video_save_preview_sharpness_super))){
            return new int[]{1080, 1920};
        }else if(TextUtils.equals(sharpness, getResources().getString(R.string.tool_video_save_preview_sharpness_high))){
            return new int[]{720, 1280};
        }else if(TextUtils.equals(sharpness, getResources().getString(R.string.tool_video_save_preview_sharpness_standard))){
            return new int[]{540, 960};
        }else if(TextUtils.equals(sharpness, getResources().getString(R.string.tool_video_save_preview_sharpness_low))){
            return new int[]{360, 480};
        }else{
            return new int[]{720, 1280};
        }
    }

    private void initListener(View view) {
        view.findViewById(R.id.tv_save_video).setOnClickListener(this);
        view.findViewById(R.id.tv_cover_change).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.iv_play).setOnClickListener(this);
        sharpnessChooseView.setOnClickListener(this);
    }

    /**
     * Set by onClick just before performAction and read later in pathCallback: 1 is play, 2 is
     * change cover, 3 is save, and 0 means no action yet.
     */
    private int actionType = 0;

    protected void performAction() {
        // Without a listener no action runs, not even one with a cached path.
        if (savePreviewListener != null) {
            String sharpnessChoose = sharpnessChooseView.getText().toString();
            requestedSharpness = sharpnessChoose;
            String path = savedPaths.get(sharpnessChoose);
            // Reuse a video already produced for this sharpness
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                pathCallback.onPathSelected(path);
            } else {
                // Only a fresh request updates OutputSizeHolder; a cache hit leaves it unchanged.
                OutputSizeHolder.setOutputSize(getWH());
                savePreviewListener.requestVideo(pathCallback);
            }
        }
    }

    protected void showSharpnessPanel(){
        // attachToRoot is false, so the panel is added later with its own bottom-aligned params.
        sharpnessPanel = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_choose_sharpness, this, false);
        int childCount = sharpnessPanel.getChildCount();
        boolean checked = false;
        for (int i = 0; i < childCount; i++) {
            sharpnessPanel.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a SharpnessBtn makes its label the current sharpness; tapping any
                    // other child only closes the panel.
                    if(v instanceof SharpnessBtn){
                        SharpnessBtn sharpnessBtn = (SharpnessBtn) v;
                        String bottomText = sharpnessBtn.getBottomText();
                        sharpnessChooseView.setText(bottomText);
                        hideSharpnessPanel();
                    }else {
                        hideSharpnessPanel();
                    }
                }
            });
            // Only the first button whose label equals the current sharpness is checked, and the
            // panel is inflated afresh each time, so no older check carries over.
            if (!checked && sharpnessPanel.getChildAt(i) instanceof SharpnessBtn) {
                SharpnessBtn sharpnessBtn = (SharpnessBtn) sharpnessPanel.getChildAt(i);
                String text = sharpnessChooseView.getText().toString();

                if (TextUtils.equals(text, sharpnessBtn.getBottomText())) {
                    sharpnessBtn.setChecked(true);
                    checked = true;
                }
            }
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(sharpnessPanel, layoutParams);
        titleLayout.setVisibility(GONE);
    }

    protected void hideSharpnessPanel(){
        removeView(sharpnessPanel);
        sharpnessPanel = null;
        titleLayout.setVisibility(VISIBLE);

    }

    /**
     * Back first closes an open panel; only a second back hides the view and drops the cover, the
     * output size and the cached paths.
     */
    public void reset() {
        if (sharpnessPanel != null) {
            hideSharpnessPanel();
        } else {
            setVisibility(GONE);
            setCover(null);
            OutputSizeHolder.clearOutputSize();
            savedPaths.clear();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public boolean isShown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save_video) {
            actionType = 3;
            performAction();
        } else if (v.getId() == R.id.tv_cover_change) {
            actionType = 2;
            performAction();
        } else if (v.getId() == R.id.iv_back) {
            reset();
        } else if (v.getId() == R.id.iv_play) {
            actionType = 1;
            performAction();
        }else if(v.getId() == R.id.tv_sharpness_choose){
            showSharpnessPanel();
        }
    }

    public void setCover(Bitmap coverBitmap) {
        // Scale type and size return to their initial values first, so a previous bitmap's sizing
        // does not carry over.
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        coverView.getLayoutParams().width = coverWidth;
        coverView.getLayoutParams().height = coverHeight;
        coverView.setImageBitmap(coverBitmap);
        if (coverBitmap == null) {
            return;
        }
        float ratio = 1.0f * coverBitmap.getWidth() / (float) coverBitmap.getHeight();
        // Bitmaps narrower than 9:16 are shown at minimum width and scaled by a matrix; a 540 by
        // 1200 bitmap (ratio 0.45) with minimum width 270 gets scale 0.5.
        if (ratio < 0.5625f) {
            coverView.getLayoutParams().width = coverView.getMinimumWidth();
            coverView.setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            float scale = (float) coverView.getMinimumWidth() / coverBitmap.getWidth();
            matrix.setScale(scale, scale);
            coverView.setImageMatrix(matrix);
        } else if (coverBitmap.getWidth() > coverBitmap.getHeight()) {
            ViewGroup.LayoutParams layoutParams = coverView.getLayoutParams();
            layoutParams.width = coverView.getMaxWidth();
            layoutParams.height = (int) (1.0f * coverBitmap.getHeight() / coverBitmap.getWidth() * coverView.getMaxWidth());
        }
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setVideoLength(long l) {
        // Splits l into l / 60 and l % 60, padding the second part to two digits, so 125 gives
        // 2:05.
        videoTimeView.setText(getResources().getString(R.string.tool_video_save_preview_time, l / 60 + ":" + (l % 60 < 10 ? ("0" + l % 60) : l % 60)));
    }

    public void setVideoSavePreviewListener(VideoCoverEditor videoCoverEditor) {
        this.savePreviewListener = videoCoverEditor;
    }

}

/*
 * Wraps a VideoView in a frame that stacks, centered and in add order, the video, a gray-backed
 * cover image, a 63dp circle and a 30dp play icon on top. Tapping anywhere toggles between play(),
 * which hides the three overlays and starts playback, and pause(), which shows them again and
 * pauses. setVideoPath resizes this frame to the video's aspect ratio, shows the frame at time 0
 * as the cover and hands the path to the player. Looping follows setLoop, applied each time the
 * player is prepared.
 */
package com.ixsatix.module.ttxs.video.template.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.module.ttxs.video.template.R;

/**
 * 类描述：视频播放器
 *
 */
public class SampleVideoView extends FrameLayout {

    /**
     * Children are created once in the constructor and reused; circle, icon and cover are always
     * shown or hidden together by play() and pause().
     */
    private FillVideoView videoView;
    private ImageView coverImage;
    private View circleView;
    private ImageView playIcon;
    /**
     * Read only when the player reports it is prepared, so it must be set before that to affect
     * the loaded video.
     */
    private boolean loop = false;
    private boolean paused = false;
    private String videoPath;


    public SampleVideoView(Context context) {
        this(context, null);
    }

    public SampleVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SampleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        setupListeners();
    }

    private void initViews(Context context) {
        // Video and cover take the full screen width rather than this view's width, centered, so
        // on a narrower frame they extend past both sides equally.
        int screenWidth = DensityUtils.getScreenWidth(context);
        //视频播放控件
        videoView = new FillVideoView(context.getApplicationContext());
        // -1 is MATCH_PARENT, so the player fills the frame's height.
        FrameLayout.LayoutParams layoutParams4 = new FrameLayout.LayoutParams(
                screenWidth, -1);
        layoutParams4.gravity = Gravity.CENTER;
        addView(videoView, layoutParams4);

        // 封面
        coverImage = new ImageView(context);
        LayoutParams layoutParams2 = new LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
        layoutParams2.gravity = Gravity.CENTER;
        coverImage.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.gray_F5F6F9));
        // Added after the video so it covers the player until play() hides it.
        addView(coverImage, layoutParams2);

        // 播放按钮
        circleView = new View(context);
        circleView.setBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_e5212832_circle));
        int width = DensityUtils.dp2px(context, 63);
        LayoutParams layoutParams1 = new LayoutParams(width, width);
        layoutParams1.gravity = Gravity.CENTER;
        addView(circleView, layoutParams1);

        playIcon = new ImageView(context);
        playIcon.setImageResource(R.drawable.ic_mockup_cover_preview_play);
        width = DensityUtils.dp2px(context, 30);
        LayoutParams layoutParams3 = new LayoutParams(width, width);
        layoutParams3.gravity = Gravity.CENTER;
        // Added last so the icon draws on top of the circle.
        addView(playIcon, layoutParams3);
    }

    private void setupListeners() {
        // 预览点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decides from the player's live state rather than the paused flag, so after the
                // video ends a tap calls play() again.
                if (videoView.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Uses the flag's value at prepare time; a later setLoop call does not change a
                // player that is already prepared.
                mp.setLooping(loop);
            }
        });
    }

    /**
     * Sets this view's height to its current layout width times whPix[1] / whPix[0]; for {1920,
     * 1080} and a width of 720 that is 0.5625 × 720 = 405. It needs layout params already
     * assigned, so the view must already be in a parent.
     */
    private void adjustAspectRatio() {
        int[] whPix = MediaUtils.getVideoSize(videoPath);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Adding 0f forces float division; integer division would truncate 1080 / 1920 to 0.
        float scale = (whPix[1] + 0f) / whPix[0];
        layoutParams.height = Math.round(scale * layoutParams.width);
        setLayoutParams(layoutParams);
    }

    public void play() {
        paused = false;
        // 隐藏其他内容
        circleView.setVisibility(GONE);
        playIcon.setVisibility(GONE);
        coverImage.setVisibility(GONE);
        // 开始播放
        videoView.start();
    }

    public void pause() {
        paused = true;
        // 显示其他内容
        circleView.setVisibility(VISIBLE);
        playIcon.setVisibility(VISIBLE);
        coverImage.setVisibility(VISIBLE);
        // 暂停播放
        videoView.pause();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Detaches the player from the frame; the overlays stay as they are.
     */
    public void release() {
        // 释放播放器view资源
        videoView.suspend();
        removeView(videoView);
    }

    /**
     * Decodes the image file at the given path and shows it until play() hides it.
     */
    public void setCoverImage(String coverImage) {
        this.coverImage.setImageBitmap(BitmapFactory.decodeFile(coverImage));
        this.coverImage.setVisibility(VISIBLE);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Adds a new 74×27dp label at the top end on each call with non-empty text; its position
     * depends on getWidth(), getHeight() and videoPath, which are set by layout and setVideoPath.
     */
    public void setResolution(String res) {
        if (!TextUtils.isEmpty(res)) {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            textView.setTextColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.white_FEFFFF));
            textView.setText(res);
            textView.setBackground(ResourceUtils.getDrawable(IxsatixApplication.getContext(), R.drawable.shape_rect_a5212832_solid));
            int width = DensityUtils.dp2px(getContext(), 74);
            int height = DensityUtils.dp2px(getContext(), 27);
            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 5);
            int[] whPix = MediaUtils.getVideoSize(videoPath);
            float scale = (whPix[1] + 0f) / whPix[0];
            // Top margin is the blank band above the scaled video plus 7dp: height 500, width 720
            // and ratio 0.5625 give (500 − 405) / 2 = 47px, then 7dp more.
            layoutParams.topMargin = (getHeight()
                    - Math.round(scale * getWidth())) / 2
                    + DensityUtils.dp2px(getContext(), 7);
            layoutParams.gravity = Gravity.END;
            addView(textView, layoutParams);
        }
    }

    /**
     * The frame is resized first, then the cover is set to the frame at time 0, then the player
     * receives the path.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        //修改布局比例
        adjustAspectRatio();
        coverImage.setImageBitmap(MediaUtils.getVideoCover(this.videoPath, 0));
        videoView.setVideoPath(this.videoPath);
    }

    /**
     * 类描述：填充父控件的视频播放器
     *
     */
    static class FillVideoView extends VideoView {
        public FillVideoView(Context context) {
            super(context);
        }


    }
}

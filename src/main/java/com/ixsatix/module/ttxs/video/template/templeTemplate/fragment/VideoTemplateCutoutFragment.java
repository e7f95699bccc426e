/*
 * Lets the user pick a fixed-length segment of a video by scrolling a strip of thumbnails under a
 * window that sits between two handle images, while a looping preview plays the chosen segment.
 * The caller hands over the media, start time, window length, gesture data and volume through
 * setCutoutMediaInfo, and sets a CutListener, before the view is built, because onCreatingView
 * reads them to build the thumbnails and load the player. After layout, the thumbnail widths are
 * set so the window spans exactly the window length. Scrolling then turns the strip's pixel offset
 * back into mStartTime, updates the time labels and reseeks the player. OK pauses the player and
 * reports start and length; cancel only dismisses.
 */
package com.ixsatix.module.ttxs.video.template.templeTemplate.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.templeTemplate.widget.VideoEditView;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.evrinia.component.album.bean.MediaData;
import com.evrinia.module.base.BaseFragment;
import com.evrinia.module.mediaprocessor.audiocutout.HeaderBottomAdapter;
import com.evrinia.module.mediaprocessor.template.PerfTimer;
import com.evrinia.module.mediaprocessor.videocutout.VideoCutoutFragment;

import java.util.ArrayList;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class VideoTemplateCutoutFragment extends BaseFragment {

    public static final String KEY_VIDEO_START_TIME = "key_video_start_time";
    public static final String KEY_VIDEO_CUT_TIME = "key_video_cut_time";
    public static final int PERCENTAGE = 100;
    public static final int PROGRESS_HELF = 50;
    public static final float PI = 180f;
    public static final float FPROGRESS_HELF = 0.5f;
    public static final int DEFAULT_WIDTH = 55;
    public static final int TIME_INTERVAL = 300;
    public static final int REQUEST_CODE_VIDEO_EDIT = 102;

    protected RecyclerView mRecyclerView;
    private static final String TAG = VideoCutoutFragment.class.getSimpleName();
    /**
     * Length of the cut window in milliseconds; it is fixed for the fragment's life and only the
     * start moves.
     */
    private int mCutTime;
    private CutListener mListener;
    protected ImageView mIvBottom;
    protected ImageView mIvHeader;

    /**
     * Start of the selected segment in milliseconds, rewritten by every scroll once the main
     * scroll listener is attached.
     */
    private int mStartTime;
    private VideoEditView mVideoPlayerView;
    protected TextView mTVStartTime;
    protected TextView mTVEndTime;
    private MediaData mMediaRes;
    /**
     * Milliseconds of video that each thumbnail stands for; it stays zero until setRecyclerImages
     * runs.
     */
    private int mPerFrameTime;
    private HeaderBottomAdapter mHBAdapter;
    /**
     * Width of 55dp in pixels, used as the thumbnail width to compute the first scroll offset
     * before layout gives the real width.
     */
    private int mDefaultWidth;
    private View mVCutArea;
    private static final int INDEX_W = 0;
    private static final int INDEX_H = 1;

    /**
     * Number of thumbnails that fill the cut window, so each thumbnail covers mCutTime / 3.
     */
    private int mFrameWindowSize = 3;

    private float mLastDegree;
    private GestureEntity mGestureEntity;
    private float mCurrentVolume = 1f;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_template_cut_out;
    }

    public static VideoTemplateCutoutFragment newInstance() {
        return new VideoTemplateCutoutFragment();
    }


    @Override
    protected void onCreatingView(Bundle savedInstanceState) {
        super.onCreatingView(savedInstanceState);
        mDefaultWidth = DensityUtils.dpToPx(_mActivity, DEFAULT_WIDTH);

        mRecyclerView = mContainer.findViewById(R.id.rlv_image_frames);
        mIvHeader = mContainer.findViewById(R.id.iv_header);
        mIvBottom = mContainer.findViewById(R.id.iv_bottom);

        mVCutArea = mContainer.findViewById(R.id.v_video_cut_area);
        mVideoPlayerView = mContainer.findViewById(R.id.fl_video_player);
        mTVStartTime = mContainer.findViewById(R.id.tv_start_time);
        mTVEndTime = mContainer.findViewById(R.id.tv_end_time);

        TextView tvTitle = mContainer.findViewById(R.id.tv_bottom_menus_text);
        ViewGroup cancelLayout = mContainer.findViewById(R.id.ll_edit_cancel);
        ViewGroup okLayout = mContainer.findViewById(R.id.ll_edit_ok);
        tvTitle.setText(getString(R.string.video_template_material_edit));

        cancelLayout.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onCutDismissed();
            }
        });

        okLayout.setOnClickListener(this::onOkClicked);

        mHBAdapter = new HeaderBottomAdapter(getContext());
        mRecyclerView.setAdapter(mHBAdapter);
        if (mMediaRes != null) {
            mVideoPlayerView.setGestureEntity(mGestureEntity);
            setRecyclerImages(mMediaRes.getMediaPath());
            // Clamps the preview length to the video duration, so a clip shorter than the window
            // plays from the start time without asking for more than exists.
            int min = Math.min((int) MediaUtils.getVideoDurationMillis(mMediaRes.getMediaPath()), mCutTime);
            mVideoPlayerView.setVideoSource(Uri.parse(mMediaRes.getMediaPath()), mStartTime, min);
            mVideoPlayerView.seekTo(mStartTime);
            mVideoPlayerView.setLoopStartTime(mStartTime);
            mVideoPlayerView.setPlayVolume(mCurrentVolume);
        }

        // Converts the start time into pixels using the default width. For example, with a start
        // of 4000, mPerFrameTime of 2000 and a width of 165px, the offset is 2 × 165 = 330px.
        int offset = (int) ((((float) mStartTime) / mPerFrameTime) * mDefaultWidth);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // With an initial offset, the main listener is attached only once the user first scrolls,
        // so the initial offset does not rewrite mStartTime.
        if (offset > 0) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        // The listener removes itself inside the callback, so the swap happens
                        // once and every later scroll goes straight to mOnScrollListener.
                        mRecyclerView.removeOnScrollListener(this);
                        mRecyclerView.addOnScrollListener(mOnScrollListener);
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } else {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }

        // A negative offset shifts item 0 left by that many pixels, which brings the start time
        // under the window.
        linearLayoutManager.scrollToPositionWithOffset(0, -offset);

        updateCutoutTime(mStartTime, mCutTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the fragment is destroyed; the pause calls in onPause, onDetach
        // and onHiddenChanged only stop playback.
        mVideoPlayerView.release();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        mCommonAnimator = new FragmentAnimator(R.anim.anim_y_open_enter, R.anim.anim_y_close_exit,
                R.anim.anim_y_close_enter, R.anim.anim_y_open_exit);
        return mCommonAnimator;
    }

    private void onOkClicked(View view) {
        PerfTimer.getInstance().start("video_edit_tag");

        // Pauses before reporting, so the preview stops before the listener dismisses the
        // fragment.
        mVideoPlayerView.pause();
        processResult();
    }

    private void onRotate(float degree) {
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }


        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            HeaderBottomAdapter adapter = (HeaderBottomAdapter) recyclerView.getAdapter();
            View headerView = adapter.headerView;
            View bottomView = adapter.bottomView;

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Rebuilds the total scrolled distance from the first visible item. Position 0 is the
            // header, whose width can differ from the thumbnails, so when widths differ the
            // header's width is added once and the thumbnails before the first visible one are
            // counted as position − 1.
            int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            View viewByPosition = linearLayoutManager.findViewByPosition(findFirstVisibleItemPosition);
            int vWidth = viewByPosition.getWidth();
            int headWidth = headerView == null ? 0 : headerView.getWidth();
            int offset = vWidth == headWidth ?
                    findFirstVisibleItemPosition * vWidth - viewByPosition.getLeft() :
                    (findFirstVisibleItemPosition - 1) * vWidth - viewByPosition.getLeft() + headWidth;

            float offsetPx = offset;

            // Width of the cut window between the handles, which spans mCutTime. For example, with
            // a 900px window, a 6000ms cut and a 150px offset, the start becomes round(150 × 6000
            // / 900) = 1000ms.
            float v = mIvBottom.getLeft() - mIvHeader.getRight();
            // Before layout the width is zero, so the previous start time is kept instead of
            // dividing by zero.
            if (v != 0) {
                mStartTime = Math.round(offsetPx * mCutTime / v);
            }
            updateCutoutTime(mStartTime, mCutTime);

            mVideoPlayerView.seekTo(mStartTime);
            mVideoPlayerView.setLoopStartTime(mStartTime);
        }
    };

    private void processResult() {
        if (mListener != null) {
            // The listener is only called when one is set; it receives the segment before the
            // dismiss call.
            mListener.onCutConfirmed(mStartTime, mCutTime);
            mListener.onCutDismissed();
        }
    }

    /**
     * recyclerView 控制剪辑区域的宽度
     **/
    private void setCutRegionItemWidth() {
        float widthPx = mIvBottom.getLeft() - mIvHeader.getRight();
        // 计算每一帧所占的宽度，为一屏显示mFrameWindowSize张图
        int itemWidth = Math.round(mPerFrameTime * widthPx / mCutTime);
        mHBAdapter.setItemWidth(itemWidth);
        ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .scrollToPositionWithOffset(0, -Math.round((float) mStartTime / mPerFrameTime * itemWidth));
        // Sizes the highlighted cut area to the exact gap between the two handles and aligns it
        // with the header's right edge.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVCutArea.getLayoutParams();
        layoutParams.width = (int) widthPx;
        layoutParams.leftMargin = mIvHeader.getRight();
        mVCutArea.setLayoutParams(layoutParams);
    }

    private void setRecyclerImages(@NonNull String path) {
        // For example, a 6000ms cut gives 2000ms per thumbnail; a cut under 3ms gives zero, which
        // falls back to 1000 to avoid zero division and an endless loop.
        mPerFrameTime = mCutTime / mFrameWindowSize;
        mPerFrameTime = mPerFrameTime == 0 ? 1000 : mPerFrameTime;

        int videoDuration = (int) MediaUtils.getDurationMillis(path);
        ArrayList<HeaderBottomAdapter.ImageItem> imageItems = new ArrayList<>();
        // Thumbnails begin at one frame interval, not at 0, and stop before the duration. For
        // example, a 9000ms video with 2000ms frames gives 2000, 4000, 6000 and 8000: four items.
        for (int i = mPerFrameTime; i < videoDuration; i += mPerFrameTime) {
            imageItems.add(new HeaderBottomAdapter.ImageItem(path, i));
        }

        mHBAdapter.setItems(imageItems);
        // The handle positions are only known after layout, so sizing waits for the first global
        // layout, and the listener then removes itself to run only once.
        mIvHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setCutRegionItemWidth();
                mIvHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }


    private void updateCutoutTime(int startTime, int cutTime) {
        int lastEnd = startTime + cutTime;

        // Integer division drops the milliseconds, so a start of 1500 with a 6000 cut shows 1 and
        // 7 seconds.
        String start = DateUtils.formatDuration(startTime / 1000);
        String last = DateUtils.formatDuration(lastEnd / 1000);

        mTVStartTime.setText(start);
        mTVEndTime.setText(last);
    }

    /**
     * Must be called before the view is created; position is the start and cutWindow the segment
     * length, both in milliseconds.
     */
    public void setCutoutMediaInfo(MediaData path, GestureEntity gestureEntity, int position, int cutWindow, float volume) {
        this.mMediaRes = path;
        this.mCutTime = cutWindow;
        this.mStartTime = position;
        this.mGestureEntity = gestureEntity;
        this.mCurrentVolume = volume;
    }

    public void setOnCutListener(CutListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mVideoPlayerView.pause();
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoPlayerView.pause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reads mMediaRes without a null check, so showing the fragment needs media set
            // beforehand; the source is reloaded at the current start because hiding only paused
            // it.
            int min = Math.min((int) MediaUtils.getVideoDurationMillis(mMediaRes.getMediaPath()), mCutTime);
            mVideoPlayerView.setVideoSource(Uri.parse(mMediaRes.getMediaPath()), mStartTime, min);
            mVideoPlayerView.seekTo(mStartTime);
            mVideoPlayerView.setLoopStartTime(mStartTime);
        } else {
            mVideoPlayerView.pause();
        }
    }

    public void pausePlayer() {
        mVideoPlayerView.pause();
    }

    /**
     * onCutConfirmed receives the start and length in milliseconds and is always followed by
     * onCutDismissed; cancel calls only onCutDismissed.
     */
    public interface CutListener {
        void onCutDismissed();

        void onCutConfirmed(int start, int cutTime);
    }
}

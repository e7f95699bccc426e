/*
 * Lets the user choose which fixed-length segment of a video to keep and set its rotation, then
 * hands the start time, cut length and gesture state back to the fragment that opened it. The
 * caller must call setCutoutMediaInfo before the view is built, because onCreatingView reads those
 * fields to open the player and fill the thumbnail strip. Scrolling the strip turns a pixel offset
 * into mStartTime, which updates the time labels and the player's loop start. The seek bar, the
 * rotate icon and the player's own rotate gestures all read and update mLastDegree, so the three
 * stay in step.
 */
package com.evrinia.module.mediaprocessor.videocutout;

import android.graphics.RectF;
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

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.illusion.XXXLog;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.evrinia.component.album.bean.MediaData;
import com.evrinia.module.base.BaseFragment;
import com.evrinia.module.mediaprocessor.audiocutout.HeaderBottomAdapter;
import com.evrinia.module.mediaprocessor.commonview.ScaleSeekBar;
import com.evrinia.module.mediaprocessor.template.PerfTimer;
import com.evrinia.module.mediatoolkit.videoplayer.VideoTransformView;

import java.util.ArrayList;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class VideoCutoutFragment extends BaseFragment {


    private static final String TAG = VideoCutoutFragment.class.getSimpleName();
    public static final String KEY_VIDEO_START_TIME = "key_video_start_time";
    public static final String KEY_VIDEO_CUT_TIME = "key_video_cut_time";

    private static final int INDEX_W = 0;
    private static final int INDEX_H = 1;
    /**
     * A half turn in degrees, used as the bound that keeps mLastDegree between -180 and 180.
     */
    public static final float PI = 180;
    /**
     * Integer seek bar progress that maps to zero rotation; onProgressChanged maps progress 0 to
     * -180 degrees and 100 to 180.
     */
    public static final int PROGRESS_HELF = 50;
    /**
     * Fractional form of the centre position, passed to setProgress(float) to show zero rotation.
     */
    public static final float FPROGRESS_HELF = 0.5f;
    public static final int PERCENTAGE = 100;
    /**
     * Thumbnail width in dp, used only for the first scroll offset, before setCutRegionItemWidth
     * measures the real item width.
     */
    public static final int DEFAULT_WIDTH = 55;

    public static final int REQUEST_CODE_VIDEO_EDIT = 102;
    public static final int TIME_INTERVAL = 300;

    protected ImageView mIvHeader;
    protected ImageView mIvBottom;

    protected RecyclerView mRecyclerView;
    private HeaderBottomAdapter mHBAdapter;
    /**
     * Number of thumbnails that span the cut window, so mPerFrameTime is mCutTime divided by this.
     */
    private int mFrameWindowSize = 3;
    private int mPerFrameTime;//每一帧截取的视频处的时间
    private int mDefaultWidth;

    protected TextView mTVEndTime;
    protected TextView mTVStartTime;
    private int mCutTime;
    /**
     * Width and height from setCutoutMediaInfo, read through INDEX_W and INDEX_H to build the
     * player's clip rectangle.
     */
    private int[] mCropWH = new int[2];
    private VideoTransformView mVideoPlayerView;
    private GestureEntity mGestureEntity;
    private MediaData mMediaRes;
    protected ScaleSeekBar mScaleSeekBar;
    private ImageView mRotationIv;
    private int mStartTime;

    /**
     * Current total rotation in degrees, kept between -180 and 180 by onRotate.
     */
    private float mLastDegree = 0;
    private float mCurrentVolume = 1.0f;
    private View mVCutArea;

    public static VideoCutoutFragment newInstance() {
        VideoCutoutFragment fragment = new VideoCutoutFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_cut_out;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        mCommonAnimator = new FragmentAnimator(R.anim.anim_y_open_enter, R.anim.anim_y_close_exit,
                R.anim.anim_y_close_enter, R.anim.anim_y_open_exit);
        return mCommonAnimator;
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
        mScaleSeekBar = mContainer.findViewById(R.id.ssb_rotate_seek_bar);
        mRotationIv = mContainer.findViewById(R.id.tv_edit_rotate);

        mTVStartTime = mContainer.findViewById(R.id.tv_start_time);
        mTVEndTime = mContainer.findViewById(R.id.tv_end_time);

        TextView topCenterText = mContainer.findViewById(com.ixsatix.video.R.id.tv_bottom_menus_text);
        ViewGroup editCancelLl = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_cancel);
        ViewGroup editOkLl = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_ok);

        topCenterText.setText(getString(R.string.video_template_material_edit));

        editCancelLl.setOnClickListener(view -> {
            pop();
        });

        editOkLl.setOnClickListener(this::onOkClicked);
        mRotationIv.setOnClickListener(this::onRotationIvClick);

        // Rotation done by gesture on the player is reported to onRotate, so the seek bar follows
        // it.
        mVideoPlayerView.setRotateListener(this::onRotate);

        HeaderBottomAdapter adapter = new HeaderBottomAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        mHBAdapter = adapter;

        mScaleSeekBar.setSlideProgressListener(new ScaleSeekBar.OnSlideListener() {

            // Time of the previous progress event, used to limit how often adaptScale runs while
            // sliding.
            private long lastSlideTime;

            @Override
            public void onSlideEnd() {
                mVideoPlayerView.adaptScale();
            }

            @Override
            public void onProgressChanged(int oldProgress, int newProgress) { // for orientation
                // Example: progress 75 gives (75 - 50) / 100 * 360 = 90 degrees.
                float newDegree = (newProgress - PROGRESS_HELF) / (PERCENTAGE * 1.0f) * 360;

                // 滑动过程中限制自适应缩放的频率
                onlyRotation(newDegree - mLastDegree);
                // Rescales only when more than 300 ms have passed since the previous event;
                // onSlideEnd always rescales once when sliding stops.
                if (Math.abs(System.currentTimeMillis() - lastSlideTime) > 300) {
                    mVideoPlayerView.adaptScale();
                }
                mLastDegree = newDegree;
                lastSlideTime = System.currentTimeMillis();
            }
        });

        // Without setCutoutMediaInfo, mMediaRes is null and the player, the strip and the seek bar
        // are left unset.
        if (mMediaRes != null) {
            RectF clipRect = new RectF(0, 0, mCropWH[INDEX_W], mCropWH[INDEX_H]);
            mVideoPlayerView.setClipRect(clipRect);
            mVideoPlayerView.setGestureEntity(mGestureEntity);

            setRecyclerImages(mMediaRes.getMediaPath());

            mScaleSeekBar.setProgress(FPROGRESS_HELF);
            // The playback window is the shorter of the video and the cut length; an 8000 ms video
            // with a 10000 ms cut plays up to 8000 ms.
            int maxTime = Math.min((int) MediaUtils.getVideoDurationMs(mMediaRes.getMediaPath()), mCutTime);
            mVideoPlayerView.open(Uri.parse(mMediaRes.getMediaPath()), mStartTime, maxTime);
            mVideoPlayerView.setStartTime(mStartTime);
            mVideoPlayerView.setLoopStartTime(mStartTime);
            mVideoPlayerView.setPlayVolume(mCurrentVolume);

        }

        // Pixel offset of the start time, assuming default-width thumbnails; for example a start
        // of 3000 ms with 1000 ms per frame and 165 px per item gives 495.
        int scrollX = (int) ((float) mStartTime / mPerFrameTime * mDefaultWidth);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // When starting mid-video, the scroll listener that recomputes mStartTime is attached only
        // once the user first scrolls the list. Until then the initial offset cannot overwrite the start
        // time passed in.
        if (scrollX > 0) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A dragging or settling state marks the first user scroll; the placeholder
                    // removes itself, so the switch happens only once.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        mRecyclerView.removeOnScrollListener(this);
                        mRecyclerView.addOnScrollListener(mOnScrollListener);
                    }
                }
            });
        } else {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }

        // 滑动到开始时间的位置
        layoutManager.scrollToPositionWithOffset(0, -scrollX);

        updateCutoutTime(mStartTime, mCutTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released here, so it must not be used after the fragment is destroyed.
        mVideoPlayerView.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the seek bar returns to centre and the player reopens
        // from mStartTime; hiding only pauses playback.
        if (!hidden) {
            mScaleSeekBar.setProgress(FPROGRESS_HELF);
            int maxTime = Math.min((int) MediaUtils.getVideoDurationMs(mMediaRes.getMediaPath()), mCutTime);
            mVideoPlayerView.open(Uri.parse(mMediaRes.getMediaPath()), mStartTime, maxTime);
            mVideoPlayerView.setStartTime(mStartTime);
            mVideoPlayerView.setLoopStartTime(mStartTime);
        } else {
            mVideoPlayerView.pause();
        }
    }

    /**
     * Turns the strip's scroll position into mStartTime, then refreshes the labels and the
     * player's start and loop start.
     */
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

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

            View itemView = layoutManager.findViewByPosition(firstVisibleItemPosition);

            int itemViewW = itemView.getWidth();
            int headerViewW = headerView == null ? 0 : headerView.getWidth();
            int scrolledX;
            // When the header is as wide as a thumbnail, offset is position times width minus the
            // item's left edge; for example position 2, width 100, left -30 gives 230.
            if (itemViewW == headerViewW) {
                scrolledX = firstVisibleItemPosition * itemViewW - itemView.getLeft();
            } else {
                // 第一个可见项之前有头部视图，单独计入头部宽度
                firstVisibleItemPosition--;
                scrolledX = firstVisibleItemPosition * itemViewW - itemView.getLeft() + headerViewW;
            }

            float realX = scrolledX;
            // Pixel width of the cut window between the two handles; this width stands for
            // mCutTime milliseconds.
            float maxRealX = mIvBottom.getLeft() - mIvHeader.getRight();

            if (maxRealX != 0) {
                // Scales pixels to milliseconds, so 230 px in a 300 px window with a 9000 ms cut
                // gives 6900; a zero-width window keeps the previous start time and avoids
                // dividing by zero.
                mStartTime = Math.round(realX * mCutTime / maxRealX);
            }
            updateCutoutTime(mStartTime, mCutTime);

            mVideoPlayerView.setStartTime(mStartTime);
            mVideoPlayerView.setLoopStartTime(mStartTime);
        }
    };

    private void onOkClicked(View view) {
        // Starts a timer under "video_edit_tag" and pauses playback before the result is packed.
        PerfTimer.getInstance().start("video_edit_tag");
        mVideoPlayerView.pause();
        processResult();
    }

    /**
     * Adds the gesture's change, wraps past ±180 and moves the seek bar to match; for example 170
     * + 20 = 190 wraps to -170, giving progress 10 / 360.
     */
    private void onRotate(float changedDegree) {
        XXXLog.d("onRotate degree = " + changedDegree + " mLastDegree = " + mLastDegree);
        mLastDegree += changedDegree;
        if (mLastDegree > PI) {
            mLastDegree -= 360;
        }
        if (mLastDegree < -PI) {
            mLastDegree += 360;
        }
        mScaleSeekBar.setProgress((mLastDegree + PI) / 360);
    }

    /**
     * 旋转的icon点击
     */
    private void onRotationIvClick(View view) {
        // Picks the turn that lands on the next multiple of 90; from 30 it turns 60 to reach 90,
        // from -120 it turns 30 to reach -90. At exactly 180 none of the ranges match, so the
        // default 90 is used.
        float degree = 90f;
        if (mLastDegree < -90) {
            degree = -90f - mLastDegree;
        } else if (mLastDegree >= -90 && mLastDegree < 0) {
            degree = -mLastDegree;
        } else if (mLastDegree >= 0 && mLastDegree < 90) {
            degree = 90 - mLastDegree;
        } else if (mLastDegree >= 90 && mLastDegree < 180) {
            degree = 180 - mLastDegree;
        }
        mVideoPlayerView.gestureController.rotate(degree);
        // 旋转结束后，自适应缩放
        mVideoPlayerView.adaptScale();
    }

    /**
     * 仅旋转
     */
    private void onlyRotation(float degree) {
        // Used by the seek bar; onProgressChanged then sets mLastDegree to the new absolute angle,
        // so any rounding here does not build up.
        mVideoPlayerView.gestureController.rotate(degree);
        mLastDegree += degree;
    }

    /**
     * Negative values are set to 0 before they go into the bundle, so the receiver never gets a
     * negative start time or length; the gesture entity goes under "key_gesture_entity".
     */
    private void processResult() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_gesture_entity", mVideoPlayerView.getGestureEntity());

        if (mStartTime < 0) {
            mStartTime = 0;
            XXXLog.e("由于计算的失误，这边默认把获取到的为负数的视频去截取的开始时间纠正为0");
        }
        if (mCutTime < 0) {
            mCutTime = 0;
            XXXLog.e("由于计算的失误，这边默认把获取到的为负数的视频截取的时长纠正为0");
        }
        bundle.putInt(KEY_VIDEO_START_TIME, mStartTime);
        bundle.putInt(KEY_VIDEO_CUT_TIME, mCutTime);
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    /**
     * Sizes thumbnails so that mFrameWindowSize of them fill the window; a 9000 ms cut with 3000
     * ms per frame and a 300 px window gives 100 px items. It then scrolls again with the real
     * width and fits mVCutArea to the window, starting at the header's right edge.
     */
    private void setCutRegionItemWidth() {
        float maxRealX = (mIvBottom.getLeft() - mIvHeader.getRight());

        int itemWidth = Math.round(mPerFrameTime * maxRealX / mCutTime);
        mHBAdapter.setItemWidth(itemWidth);
        ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .scrollToPositionWithOffset(0, -Math.round((float) mStartTime / mPerFrameTime * itemWidth));
        FrameLayout.LayoutParams cutLp = (FrameLayout.LayoutParams) mVCutArea.getLayoutParams();
        cutLp.width = (int) maxRealX;
        cutLp.leftMargin = mIvHeader.getRight();
        mVCutArea.setLayoutParams(cutLp);
    }

    private void setRecyclerImages(String mediaPath) {
        // Integer division, so a cut shorter than mFrameWindowSize milliseconds gives 0, which the
        // next line replaces with 1000.
        mPerFrameTime = mCutTime / mFrameWindowSize;

        mPerFrameTime = mPerFrameTime == 0 ? 1000 : mPerFrameTime;
        //把头尾都切割掉
        int videoDuration = (int) MediaUtils.getDurationMs(mediaPath);
        ArrayList<HeaderBottomAdapter.ImageItem> items = new ArrayList<>();
        // Frames start at one interval and stop before the end; a 10000 ms video with 3000 ms
        // intervals yields frames at 3000, 6000 and 9000.
        for (int i = mPerFrameTime; i < videoDuration; i += mPerFrameTime) {
            items.add(new HeaderBottomAdapter.ImageItem(mediaPath, i));
        }

        mHBAdapter.setItems(items);

        // Handle positions are only known after layout, so sizing waits for the first global
        // layout and then removes the listener so it runs once.
        mIvHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                setCutRegionItemWidth();
                mIvHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 更新对应的时间
     */
    private void updateCutoutTime(int startPro, int cutPro) {
        // Integer division drops the milliseconds; a 6900 ms start with a 9000 ms cut shows 6 and
        // 15 seconds.
        String startTimeString = DateUtils.formatDuration(startPro / 1000);
        String endTimeString = DateUtils.formatDuration((startPro + cutPro) / 1000);
        mTVStartTime.setText(startTimeString);
        mTVEndTime.setText(endTimeString);
    }

    /**
     * Only stores the values; it must come before onCreatingView, which is where they are applied.
     */
    public void setCutoutMediaInfo(MediaData mediaData, GestureEntity entity, int originW, int originH, int startTime, int cutTime, float videoVolume) {
        mMediaRes = mediaData;
        mCropWH[INDEX_W] = originW;
        mCropWH[INDEX_H] = originH;
        mCutTime = cutTime;
        mStartTime = startTime;
        mGestureEntity = entity;
        mCurrentVolume = videoVolume;
    }
}

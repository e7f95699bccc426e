/*
 * Lets the user preview a video and pick its playback volume with a seek bar and a mute toggle,
 * then returns the chosen level as a float. The caller supplies the video path and starting volume
 * through the setters before the view is built, and onCreatingView reads them, or their
 * saved-state copies, wires the views and opens the player. Seek bar progress maps to volume as
 * progress / 100, and every change goes straight to the player so the preview follows the control.
 * OK hands back the current volume under KEY_VIDEO_VOLUME, cancel hands back nothing, and both pop
 * the fragment, which releases the player.
 */
package com.evrinia.module.mediaprocessor.videovolumeedit;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.evrinia.module.base.BaseFragment;
import com.evrinia.module.mediatoolkit.videoplayer.VideoTransformView;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class VideoVolumeEditFragment extends BaseFragment {
    private static final String TAG = VideoVolumeEditFragment.class.getSimpleName();
    public static final int REQUEST_CODE_VIDEO_VOLUME_EDIT = 104;

    public static final String KEY_VIDEO_VOLUME = "key_video_volume";
    private static final String KEY_SAVED_VIDEO_PATH = "key_saved_video_path";

    private String mVideoPath;
    /**
     * Volume as given to the player and returned on OK; the seek bar shows it times 100, so 0.35
     * is progress 35. It starts at 0, which shows as muted.
     */
    private float mCurrentVolume = 0.0f;//the volume of the video

    private VideoTransformView mVideoPlayerView;
    private SeekBar mAudioSeekBar;
    private TextView mTVvideoVolume;
    private ImageView mVolumeLogo;

    /**
     * Level the mute toggle restores on unmute. It is set when a drag ends or by setVideoVolume,
     * never by the toggle itself, so muting and then unmuting brings back the level from before
     * the mute. A value of 0 means there is nothing to restore.
     */
    private int mLastProgress;

    public static VideoVolumeEditFragment newInstance() {
        return new VideoVolumeEditFragment();
    }

    private void onCancelClicked(View v) {
        pop();
    }

    /**
     * Hands mCurrentVolume back with RESULT_OK before popping; pop then releases the player.
     */
    private void onOkClicked(View v) {
        Bundle bundle = new Bundle();
        bundle.putFloat(KEY_VIDEO_VOLUME, mCurrentVolume);
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_volume_edit;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        mCommonAnimator = new FragmentAnimator(R.anim.anim_y_open_enter, R.anim.anim_y_close_exit, R.anim.anim_y_close_enter, R.anim.anim_y_open_exit);
        return mCommonAnimator;
    }

    @Override
    protected void onCreatingView(Bundle savedInstanceState) {
        super.onCreatingView(savedInstanceState);
        // Saved values take priority over what the setters gave; the current field values are used
        // only when a key is absent.
        if (savedInstanceState != null) {
            mVideoPath = savedInstanceState.getString(KEY_SAVED_VIDEO_PATH, mVideoPath);
            mCurrentVolume = savedInstanceState.getFloat(KEY_VIDEO_VOLUME, mCurrentVolume);
        }

        TextView tv_bottom_menus_text = mContainer.findViewById(com.ixsatix.video.R.id.tv_bottom_menus_text);
        ViewGroup ll_edit_cancel = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_cancel);
        ViewGroup ll_edit_ok = mContainer.findViewById(com.ixsatix.video.R.id.ll_edit_ok);
        tv_bottom_menus_text.setText(getString(R.string.video_template_adjust_volume));

        mVideoPlayerView = mContainer.findViewById(R.id.fl_video_player);
        mTVvideoVolume = mContainer.findViewById(R.id.tv_audio_volume_info);
        mAudioSeekBar = mContainer.findViewById(R.id.sb_audio_volume);
        mVolumeLogo = mContainer.findViewById(R.id.iv_volume_logo);

        // Muting sets progress to 0, which also fires onProgressChanged. Unmuting restores
        // mLastProgress and does nothing when that is 0, for example when the bar was never
        // dragged and setVideoVolume was not called.
        mVolumeLogo.setOnClickListener(v -> {
            if (mAudioSeekBar.getProgress() != 0) {
                mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute_d);
                mCurrentVolume = 0.0f;
                mVideoPlayerView.setPlayVolume(0);
                mAudioSeekBar.setProgress(0);
            } else {
                if (mLastProgress != 0) {
                    mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute);
                    mCurrentVolume = mLastProgress / 100.0f;
                    mVideoPlayerView.setPlayVolume(mCurrentVolume);
                    mAudioSeekBar.setProgress(mLastProgress);
                }
            }
        });

        ll_edit_cancel.setOnClickListener(this::onCancelClicked);
        ll_edit_ok.setOnClickListener(this::onOkClicked);

        // The seek bar listener is attached only after this setProgress, so the label and mute
        // icon are set by hand here. The cast truncates: 0.255 gives 25.
        int videoVolumeProgress = (int) (mCurrentVolume * 100);
        if (videoVolumeProgress == 0) {
            mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute_d);
        }
        mTVvideoVolume.setText(String.valueOf(videoVolumeProgress));
        mAudioSeekBar.setProgress(videoVolumeProgress);
        // fromUser is not checked, so programmatic setProgress calls also update the label, icon,
        // field and player.
        mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTVvideoVolume.setText(String.valueOf(progress));
                if (progress == 0) {
                    mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute_d);
                } else {
                    mVolumeLogo.setBackgroundResource(R.drawable.ic_mockup_icon_mute);
                }
                mCurrentVolume = progress / 100.0f;
                mVideoPlayerView.setPlayVolume(mCurrentVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Remember the level the drag settled on, so the mute toggle can return to it.
                mLastProgress = seekBar.getProgress();
            }
        });

        // With no path the controls stay wired, but the player is never opened.
        if (TextUtils.isEmpty(mVideoPath)) {
            ToastUtils.show(_mActivity, R.string.res_not_fond);
            return;
        }

        mVideoPlayerView.open(Uri.parse(mVideoPath));
        // Apply the start volume once the source is open.
        mVideoPlayerView.setPlayVolume(mCurrentVolume);
    }

    @Override
    public void pop() {
        super.pop();
        // The null check guards a pop that happens before the views were found.
        if (mVideoPlayerView != null) {
            mVideoPlayerView.release();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the path and volume survive recreation; mLastProgress starts again at 0.
        outState.putString(KEY_SAVED_VIDEO_PATH, mVideoPath);
        outState.putFloat(KEY_VIDEO_VOLUME, mCurrentVolume);
    }

    /**
     * Read once in onCreatingView, so it has to be set before the view is created.
     */
    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    /**
     * Also seeds mLastProgress, truncated, so 0.5 gives 50 and the mute toggle can restore it.
     * Like setVideoPath, it only takes effect if called before the view is built.
     */
    public void setVideoVolume(float volume) {
        mCurrentVolume = volume;
        mLastProgress = (int) (mCurrentVolume * 100);
    }

}

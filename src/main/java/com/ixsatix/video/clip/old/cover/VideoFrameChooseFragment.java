/*
 * Runs the cover picker. It plays the video paused in a SurfaceView through the inner
 * MediaPlayerUtil, and VideoSeekBar drags seek that player. A photo from the gallery goes to the
 * activity's image-edit screen and comes back through showCoverFromPhoto as an overlay plus
 * mPhotoPath. OK shows a loading dialog and runs VideoFrameChooseFragment$2 on a worker thread to
 * capture the current frame. In only-choose mode that frame path goes back to the activity.
 * Otherwise ffmpegAddVideoCover writes a new .mp4 with the frame or photo as cover, reporting
 * through VideoFrameChooseFragment$3. setVideoPath must precede view creation to take effect, and
 * setAnalyticsEntity must be called before OK is pressed.
 */
package com.ixsatix.video.clip.old.cover;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.StoragePaths;
import com.ixsatix.video.R;
import com.ixsatix.video.clip.VideoClipStorage;
import com.ixsatix.video.clip.extension.GalleryKt;
import com.ixsatix.video.clip.old.utils.analytics.AnalyticsEntity;
import com.ixsatix.video.clip.old.utils.analytics.VideoClipAnalytics;
import com.evrinia.component.utils.ThreadUtils;
import com.valdelix.util.GDMediaUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import kotlin.Unit;

//封面选取界面
public class VideoFrameChooseFragment extends BaseFragment {

  /**
   * Read from the intent with default 4 and passed to the platform bridge on success.
   */
  int mStartActivityIndex;
  String mVideoPath;
  /**
   * Stays null until showCoverFromPhoto runs; OK uses it only while the overlay is visible.
   */
  String mPhotoPath = null;

  //初始化状态
  protected SurfaceView mSurfaceView;
  protected ImageView ivCoverPhoto;
  protected VideoSeekBar mVideoSeekBar;

  /**
   * Created in onCreatingView and set to null in onDestroy. Background tasks read it through the
   * owner reference.
   */
  MediaPlayerUtil mMediaPlayerUtil;
  String mEditId;
  /**
   * When true, OK returns the captured frame path to VideoFrameChooseActivity and no video is
   * synthesized.
   */
  boolean isOnlyChooseVideoFrame = false;// 封面截图是否提供给外部调用

  /* 数据分析相关 */
  AnalyticsEntity mAnalyticsEntity;
  /**
   * Taken from the intent extra, or from the time the view was created if the extra is absent.
   */
  long mInitEditTime;

  public VideoFrameChooseFragment() {
  }

  final void closeLoadDialog() {
    // Every dialog call checks the host activity first, because worker callbacks may arrive after
    // it has gone.
    if (getActivity() != null && !getActivity().isFinishing()) {// activity有销毁的可能性
      ((VideoFrameChooseActivity) getActivity()).closeLoadingDialog();
    }
  }

  final void ffmpegAddVideoCover(final String videoPath, final String imagePath) {
    // Taken on the calling thread, so the measured save time includes the worker-thread hop.
    final long startTime = System.currentTimeMillis();
    ThreadUtils.runOnWorkThread(() -> {
      // getActivity() is called on the worker thread here. The name is built as media directory +
      // "cover_" + timestamp + ".mp4".
      String coverFrameVideoPath = StoragePaths.getMediaDirectory(getActivity())
          + "cover_" + DateUtils.nowString() + ".mp4";
      // Creates the output file before GDMediaUtil writes into it.
      FileUtils.createFile(new File(coverFrameVideoPath));
      GDMediaUtil.setVideoCover(videoPath, imagePath, coverFrameVideoPath,
          new VideoFrameChooseFragment$3(this, startTime, videoPath, coverFrameVideoPath));
    });
  }

  //截取当前帧并合成封面
  private void ffmpegOneFrame(final boolean isFromPhoto) {
    // The dialog stays open until VideoFrameChooseFragment$2 fails or VideoFrameChooseFragment$3
    // finishes.
    showLoadDialog(getString(R.string.video_frame_synthesis));

    ThreadUtils.runOnWorkThread(new VideoFrameChooseFragment$2(this, isFromPhoto));
  }

  private void openImageEditFragment(String path) {
    // A picture picked after the player is released is ignored, because the editor needs the video
    // width and height.
    if (mMediaPlayerUtil == null) {
      return;
    }
    ((VideoFrameChooseActivity) getActivity())
        .showImageEditFragment(path, mMediaPlayerUtil.videoWidth, mMediaPlayerUtil.videoHeight);
  }

  public static VideoFrameChooseFragment newInstance() {
    return new VideoFrameChooseFragment();
  }

  //载入加载对话框
  private void showLoadDialog(String msg) {
    // If the activity is missing or finishing, no dialog is opened. An empty msg uses the
    // no-argument variant; otherwise the dialog gets max 100 and progress 0.
    if (getActivity() != null && !getActivity().isFinishing()) {// activity有销毁的可能性
      if (TextUtils.isEmpty(msg)) {
        ((VideoFrameChooseActivity) getActivity()).openLoadingDialog();
      } else {
        ((VideoFrameChooseActivity) getActivity()).openLoadingDialog(100, 0, msg);
      }
    }
  }

  //对进度进行：重绘
  final void showLoadDialogProgress(String progress, String msg) {
    // progress must be a decimal integer string. It is capped at 99, so the dialog never reaches
    // 100 while still shown.
    int value = Math.min(99, Integer.parseInt(progress));
    if (getActivity() != null && !getActivity().isFinishing()) {// activity有销毁的可能性
      ((VideoFrameChooseActivity) getActivity()).openLoadingDialog(100, value, msg);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.videoedit_fragment_video_frame_choose;
  }

  @Override
  protected void initView(@NonNull View view) {
    super.initView(view);

    mSurfaceView = view.findViewById(R.id.surfaceView);
    ivCoverPhoto = view.findViewById(R.id.iv_coverPhoto);
    mVideoSeekBar = view.findViewById(R.id.video_progress);

    view.findViewById(R.id.left).setOnClickListener(this::onCancelClicked);
    view.findViewById(R.id.srb_export).setOnClickListener(this::onOkClicked);
    view.findViewById(R.id.picture_select).setOnClickListener(this::onPictureSelectClicked);
  }

  public void onCancelClicked(View view) {
    onClickCancel();
  }

  public void onOkClicked(View view) {
    onClickOk();
  }

  /**
   * 选择图片后，打开编辑图片界面
   *
   * @param activity      {@link Activity}
   * @param selectedPaths 选中的图片
   * @param throwable     选择时产生的错误
   * @return {@link Unit}
   */
  public Unit onPictureSelected(Activity activity, List<String> selectedPaths, @Nullable Throwable throwable) {
    // 获取时出错
    if (throwable != null) {
      // A picker error is dropped silently and nothing opens.
      return Unit.INSTANCE;
    }

    // 未选择图片
    if (selectedPaths.size() <= 0) {
      return Unit.INSTANCE;
    }

    // 选择图片成功，打开编辑图片界面
    String selectedPath = selectedPaths.get(0);

    // Only the first selected path is used.
    openImageEditFragment(selectedPath);
    return Unit.INSTANCE;
  }

  public void onPictureSelectClicked(View view) {
    onClickPictureSelect();
  }

  public void onClickCancel() {
    _mActivity.finish();
  }

  public void onClickOk() {
    VideoClipAnalytics.trackCoverSaveStart(mEditId);

    //视频的处理:获取到拖拽的视频的参数,然后进行视频的处理，
    if (TextUtils.isEmpty(mPhotoPath) || ivCoverPhoto.getVisibility() != View.VISIBLE) {//拖动的
      // Editor cover code: "0" for a frame at position 0, "1" for any other frame, "2" for a
      // photo.
      if (mMediaPlayerUtil.getCurrentPosition() == 0) {
        mAnalyticsEntity.setEditorCover("0");
      } else {
        mAnalyticsEntity.setEditorCover("1");
      }
      ffmpegOneFrame(false);
    } else {
      mAnalyticsEntity.setEditorCover("2");
      ffmpegOneFrame(true);
    }
  }

  public void onClickPictureSelect() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    // The picker writes into the same temp dir that VideoFrameChooseFragment$2 uses for frames,
    // and returns through onPictureSelected.
    GalleryKt.openSingleChooseGallery(
        activity, false, VideoClipStorage.INSTANCE.getTempDir(), this::onPictureSelected
    );
  }

  @Override
  protected void onCreatingView(@Nullable Bundle savedInstanceState) {
    super.onCreatingView(savedInstanceState);

    // A path set with setVideoPath before this point wins over the intent extra.
    if (TextUtils.isEmpty(mVideoPath)) {
      mVideoPath = getActivity().getIntent().getStringExtra("edit_video_file_path");
    }

    mStartActivityIndex = getActivity().getIntent()
        .getIntExtra("start_activity_index", 4);
    mEditId = getActivity().getIntent().getStringExtra("video_edit_id");
    mInitEditTime = getActivity().getIntent()
        .getLongExtra("key_analytics_init_time", System.currentTimeMillis());

    // 初始化MediaPlayer
    mMediaPlayerUtil = new MediaPlayerUtil();
    // setup only registers the surface callback; the MediaPlayer itself is built when the surface
    // is created.
    mMediaPlayerUtil.setup(mSurfaceView, mVideoPath);

    // 初始化视频封面seekBar
    mVideoSeekBar.setVideoPath(mVideoPath);
    mVideoSeekBar.setSeekListener(new VideoSeekBar.SeekListener() {
      @Override
      public void onSeek(float position) {
        // Hiding the overlay makes the next OK use the video frame instead of the photo.
        if (ivCoverPhoto.getVisibility() == View.VISIBLE) {
          ivCoverPhoto.setVisibility(View.GONE);
        }
        // Seeks snap down to tenths of a second. For example, duration 12345 and position 0.33
        // give round(4073.85)=4074, so 4.074 s becomes 4.0 and the seek goes to 4000 ms.
        // Float.toString keeps BigDecimal on the decimal text rather than the binary float
        // expansion.
        float duration =
            (float) Math.round(mMediaPlayerUtil.getDuration() * position) / 1000;
        BigDecimal bigDecimal = new BigDecimal(Float.toString(duration));
        duration = bigDecimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        int seekMillis = Math.round(duration * 1000);

        mMediaPlayerUtil.seekTo(seekMillis);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Releasing and then nulling makes later getCurrentPosition calls fail;
    // VideoFrameChooseFragment$2 catches that failure.
    if (mMediaPlayerUtil != null) {
      mMediaPlayerUtil.release();
      mMediaPlayerUtil = null;
    }
  }

  public void setAnalyticsEntity(AnalyticsEntity analyticsEntity) {
    this.mAnalyticsEntity = analyticsEntity;
  }

  public void setOnlyChooseVideoFrame(boolean onlyChooseVideoFrame) {
    isOnlyChooseVideoFrame = onlyChooseVideoFrame;
  }

  public void setVideoPath(String videoPath) {
    this.mVideoPath = videoPath;
  }

  public void showCoverFromPhoto(String path) {
    mPhotoPath = path;

    // BitmapFactory.decodeFile returns null when the file cannot be decoded.
    Bitmap b = BitmapFactory.decodeFile(mPhotoPath);
    ivCoverPhoto.setImageBitmap(b);
    ivCoverPhoto.setVisibility(View.VISIBLE);
  }

  /**
   * Wraps the fragment's MediaPlayer. It creates the player lazily once the surface exists, keeps
   * it paused on a frame, and sizes the SurfaceView to the video's aspect ratio. videoWidth and
   * videoHeight stay 0 until onPrepared runs.
   */
  class MediaPlayerUtil {

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private int videoWidth;
    private int videoHeight;
    private String videoPath;

    /**
     * 初始化SurfaceView相关的回调
     */
    private void initSurfaceCallback() {
      SurfaceHolder holder = surfaceView.getHolder();
      holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置surfaceview

      holder.addCallback(new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
          // preparePlayer resets the player and sets its data source; the display is attached
          // before preparation starts.
          preparePlayer();
          mediaPlayer.setDisplay(holder);
          try {
            // If prepareAsync throws, start and pause are tried directly to get a frame drawn.
            mediaPlayer.prepareAsync();
          } catch (Exception e) {
            mediaPlayer.start();
            mediaPlayer.pause();
          }

          // 播放该视频缩约图
          int currentPosition = mediaPlayer.getCurrentPosition();
          // Seeks to the player's own current position to redraw that frame.
          mediaPlayer.seekTo(currentPosition);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
      });

    }

    /**
     * A recreated surface reuses the existing player. The old position is saved before reset and
     * restored in onPrepared. A new player starts at 0.
     */
    private void preparePlayer() {
      int position = 0;
      if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
      } else {
        position = mediaPlayer.getCurrentPosition();
      }
      // reset returns the player to the idle state, which setDataSource requires.
      mediaPlayer.reset();
      final int finalPosition = position;
      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          videoWidth = mp.getVideoWidth();
          videoHeight = mp.getVideoHeight();

          final int containerWidth = surfaceView.getWidth();
          final int containerHeight = surfaceView.getHeight();
          // Fits the video inside the container using the larger ratio. For example, a 1920x1080
          // video in a 1080x1080 view gives rates 1.78 and 1.0, so the size becomes 1080x608 (ceil
          // of 607.5).
          float widthRate = (float) videoWidth / containerWidth;
          float heightRate = (float) videoHeight / containerHeight;
          float rate = Math.max(widthRate, heightRate);
          int width = (int) Math.ceil(videoWidth / rate);
          int height = (int) Math.ceil(videoHeight / rate);

          FrameLayout.LayoutParams layoutParams =
              (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
          layoutParams.width = width;
          layoutParams.height = height;
          surfaceView.setLayoutParams(layoutParams);

          // 播放缩约图
          mp.start();
          mp.pause();

          mp.seekTo(finalPosition);
        }
      });
      // Errors are only printed. The player is then left without a source, and the failure shows
      // up at the prepare call.
      try {
        mediaPlayer.setDataSource(videoPath);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    public int getDuration() {
      return mediaPlayer.getDuration();
    }

    public void seekTo(int millis) {
      mediaPlayer.seekTo(millis);
    }

    public void setup(SurfaceView surfaceView, String videoPath) {
      this.surfaceView = surfaceView;
      this.videoPath = videoPath;
      initSurfaceCallback();
    }

    /**
     * Throws NullPointerException once the player is released or before the surface has created
     * it.
     */
    public int getCurrentPosition() {
      return mediaPlayer.getCurrentPosition();
    }

    public void release() {
      if (mediaPlayer != null) {
        // Detaches the surface before stopping and releasing.
        mediaPlayer.setDisplay(null);
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }
      surfaceView = null;
    }
  }

}

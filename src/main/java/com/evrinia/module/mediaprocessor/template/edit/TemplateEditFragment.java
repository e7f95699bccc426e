/*
 * Runs a template video editing screen. It reads the capture model, template entity and frame
 * ratio from the host activity's intent, builds the views, and passes editing work to a
 * TemplateEditPresenter, which calls back through the VideoEditView2 methods. After the editor
 * container's first layout pass it measures the free space, sizes the jigsaw editing area and asks
 * the presenter to parse key frames; onFrameParseFinish then sizes the time scale and asks for
 * storage permissions. A single PickerBottomBehavior sheet holds either the album picker or an
 * audio view supplied from outside, and album slide offsets resize the editing area. The flags
 * mIsAudioPanel, mIsInPreview, mIsOpeningAlbum and mIsFastMode decide how panels and arrows react,
 * and mSliderStrategy is rebuilt each time fast import is switched on or off.
 */
package com.evrinia.module.mediaprocessor.template.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.permissions.EasyPermissions;
import com.ixsatix.foundations.sdk.core.ActionThrottle;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.DateUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.uikit.widget.GDGuideView;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.picker.behavior.PickerBottomBehavior;
import com.ixsatix.module.imagepicker.picker.panel.ImagePickerPanelView;
import com.ixsatix.module.tools.base.videotemplate.WaterMark;
import com.ixsatix.module.tools.base.videotemplate.WaterMarkView;
import com.ixsatix.module.ttxs.video.template.activities.NewTemplateEditActivity;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.views.ExportTemplateDialog;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.TemplateEntity;
import com.ixsatix.videokit.VideoKit;
import com.ixsatix.videokit.template.entity.CaptureModel;
import com.ixsatix.videokit.template.entity.KeyFramesData;
import com.ixsatix.videokit.template.gesture.GestureEntity;
import com.ixsatix.videokit.template.thumbnail.ThumbnailAdapter;
import com.ixsatix.videokit.template.thumbnail.ThumbnailModel;
import com.ixsatix.videokit.template.widget.JigsawModelLayout;
import com.ixsatix.videokit.util.RectAdaptiveUtil;
import com.evrinia.module.base.mvp.BaseMvpFragment;
import com.evrinia.module.events.EventListener;
import com.evrinia.module.events.EventManager;
import com.evrinia.module.mediaprocessor.MediaProcessListener;
import com.evrinia.module.mediaprocessor.commonview.SquareProgressView;
import com.evrinia.module.mediaprocessor.template.audiolist.AudioEditListView;
import com.evrinia.module.mediaprocessor.template.audiolist.entity.MediaEntity;
import com.evrinia.module.mediaprocessor.template.edit.pager.ArrowPairController;
import com.evrinia.module.mediaprocessor.template.edit.pager.PagerDelegate;
import com.evrinia.module.mediaprocessor.template.edit.pager.SlideTransition;
import com.evrinia.module.mediaprocessor.template.edit.pager.TabStripController;
import com.evrinia.module.mediaprocessor.template.callback.ExportCallback;
import com.evrinia.module.mediatoolkit.videoplayer.PreVideoPlayerView;
import com.evrinia.module.widget.GDSpotView;
import com.evrinia.module.widget.HScrollView;
import com.evrinia.module.widget.LoadingDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 模板视频编辑页
 */
public class TemplateEditFragment extends BaseMvpFragment<VideoEditView2, TemplateEditPresenter> implements View.OnClickListener, EasyPermissions.PermissionCallbacks, WaterMarkView.OnLogoClickListener, VideoEditView2, PreVideoPlayerView.ProgressListener {

    /**
     * Width of each side arrow column in dp. onPreDraw converts it to pixels and subtracts it from
     * the container width, so the editor area is narrower than its container by this amount.
     */
    private final static int SLIDER_WIDTH = 74;//左右切换按钮的宽度
    private static final String TAG = TemplateEditFragment.class.getSimpleName();
    /**
     * Seek bar scale. A seek bar progress is treated as a percentage of the player duration, and
     * the progress view is set to this value when a render completes.
     */
    private final static int FULL_PERCENT = 100;//百分比满值
    /**
     * Height in dp of the album title row placed in the picker's drag bar. openAlbum also adds it
     * to half the screen height to size the sliding container.
     */
    private static final int ALBUM_TITLE_HEIGHT = 44; //相册的顶部布局的高度
    private PreVideoPlayerView mPlayerView;//预览播放器
    private RelativeLayout mRlTitleGroup;//顶部标题栏
    private HScrollView mSportScroll;//视频时间刻度滚动条
    private TextView mTvFrameDuration;
    private GDSpotView mVFrameSport;
    private RecyclerView mRvFrames;//关键帧列表
    private ViewGroup mFramePanelContainer;//关键帧面板容器
    private SquareProgressView mProgressView;//弹窗进度条
    private TemplateEntity mTemplateEntity;//视频模板实体
    private CaptureModel mCaptureModel;//模板的全局数据
    /**
     * Width-to-height ratio from the intent, defaulting to 1. On the first resize the fixed editor
     * height is the fitted width divided by this value.
     */
    private float mRatio; //模板的宽高比
    private TextView mVPanelMask;//预览过程中上方的遮罩条
    private ViewGroup mBottomPreviewPanel;//预览面板
    private SeekBar mSkPreview;
    private TextView mTvPosition, mTvDuration;
    private ImageView mIvPlay;
    private FrameLayout mPreViewCover;//预览蒙层
    private TextView mTvPreViewCancel;
    private RelativeLayout mEditorContainer;//编辑器区域容器
    private JigsawModelLayout mEditableArea, mThModelLayout;//拼图模板编辑区域
    private FrameLayout mFlAudioCover;//声音编辑区的封面，在声音编辑时覆盖到拼图区域之上
    private int mEditorHeight;//编辑器高
    /**
     * Factor applied to each frame-list scroll delta before the time scale scrolls by it. It stays
     * 0 until onFrameParseFinish sets it, so earlier frame-list scrolls do not move the time
     * scale.
     */
    private float mRcyRatioScroll;
    private ExportTemplateDialog mFVTemplateDialog; // 消除水印的dialog
    private ViewGroup mSlidingMenuContainer;//侧划菜单容器
    private ImagePickerPanelView mAlbumPanelView;
    private RelativeLayout mAlbumTitleView;//相册顶部布局
    private PickerBottomBehavior<View> mPickerBottomBehavior;
    private ImageView mIvLeftSlider, mIvRightSlider, mIvFastLeftSlider, mIvFastRightSlider;//切换按钮
    /**
     * Set to true when the user starts dragging the preview seek bar.
     */
    private AtomicBoolean mIsSeeking = new AtomicBoolean(false);
    private ViewGroup mPreviewMask;//预览播放时的遮罩
    private MediaProcessListener mDemoUICallback;
    protected TextView mContextTxt;//底部菜单-内容
    protected TextView mAudioTxt;//底部菜单-声音
    private AudioEditListView mAudioListView;//音频编辑列表
    /**
     * True between openAlbum and closeAlbum or openMusicOnline. While it is true, sheet slides
     * resize the editor, and a tap on the editor area confirms the album choice instead of showing
     * tips.
     */
    private boolean mIsOpeningAlbum;//正在打开相册的状态
    /**
     * Width and height of the editing area in pixels. They are fixed by the first resizeEditorArea
     * call that finds either entry at 0 or below. Later calls only scale and translate the views
     * to this size.
     */
    private int[] mEditorAreaWH = new int[2];
    private RelativeLayout mModelEditMenus, mRlLeftSlider, mRlRightSlider;
    private ViewGroup mBtnMute, mGroupMute;  //静音按钮
    private ViewGroup mGroupMatting;
    private ImageView mIvMenuMute;
    private ViewGroup mBottomMenus;
    protected ImageView mContentImage;
    protected ImageView mAudioImage;
    private TextView mTvMatting;
    private RelativeLayout mRlCaptureView;
    private ImageView mIvCaptureView;
    private Switch mFastSwitch;
    private TextView mTvFastAdd, mTvLastTip;
    /**
     * Audio selection view supplied by the host through addAudioSelectedView. selectAudioItem puts
     * it into the sliding container, and closeAudioSliding acts only while it is that container's
     * first child.
     */
    private ViewGroup mExtAudioSelectedView;//区别于历史的音频编辑view，而是使用扩展的view
    private ViewGroup mExtBottomMenuView;//扩展的底部工具栏
    /**
     * Height of the external audio view. It is used as both the sheet height and the peek height
     * when the audio view opens, and openMusicOnline subtracts it from the container height.
     */
    private int mExtViewDisplayHeight;//扩展的view显示高度
    private ExportCallback mOnExportListener;
    private int mExtTitleBarHeight;//扩展的标题栏高度
    /**
     * When this view is non-null, the presenter's isPreviewing returns true and
     * intExtSetDataAndView swaps it into the title group. It must therefore be supplied before
     * onCreatingView.
     */
    private ViewGroup mExtTitleBarView;//扩展的标题栏view
    /**
     * Measured once in onPreDraw. showTitleGroup uses it as the editor top margin, so it is 0
     * before the first draw.
     */
    private int mTitleHeight;
    private int mBottomMenusDisplayHeight;
    private WaterMark mWaterMarkData;
    private int mEditorWidth;
    /**
     * Same intent key as mRatio but with a default of 0. resizeEditorArea uses it as the frame
     * width-to-height ratio, so a missing extra gives a zero-width frame.
     */
    private float mVideoRatio;
    private RelativeLayout mTemplateContainer;
    private boolean mIsInPreview;
    private int mEditorContainerWidth;
    private ImageView mIvAudioPreview;
    private ImageView mIvCover;
    /**
     * Adapter position that was selected when an arrow was clicked. add2Group reads the thumbnail
     * at this position to load the source and background images.
     */
    private int mLastPosition;
    /**
     * Real thumbnail count from onFrameParseFinish. Every arrow update passes mItemCount - 1 as
     * the last frame index.
     */
    private int mItemCount;
    private boolean mIsFastMode;
    /**
     * True while the audio menu is active. It decides which bottom panel comes back when the
     * preview panel closes, and which reset a preview cancel performs.
     */
    private boolean mIsAudioPanel;
    /**
     * Arrow strategy. It is replaced by a new PagerDelegate on every fast-import toggle, so
     * callers read the field each time instead of keeping a reference.
     */
    private PagerDelegate mSliderStrategy;

    /**
     * Bottom menu modes. CONTENT shows the key-frame panel, AUDIO shows the audio list, and IDLE
     * leaves both hidden.
     */
    @IntDef({MenuType.CONTENT, MenuType.AUDIO, MenuType.IDLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MenuType {
        int CONTENT = 0, AUDIO = 1, IDLE = 2;
    }

    /**
     * Slide direction passed to addFrameToGroup and SlideTransition: LEFT for a move to an earlier
     * frame, RIGHT for a move to a later one.
     */
    @IntDef({SliderAnimation.NONE, SliderAnimation.RIGHT, SliderAnimation.LEFT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SliderAnimation {
        int NONE = 0, RIGHT = 1, LEFT = 2;
    }

    /**
     * Mode restored by changeMenuSelected(mCurrentMenusMode) when the album, the edit menus or the
     * audio sheet close.
     */
    private @MenuType
    int mCurrentMenusMode = MenuType.CONTENT;


    /**
     * Takes no arguments: onCreatingView reads the inputs from the host activity's intent.
     */
    public static TemplateEditFragment newInstance() {
        return new TemplateEditFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_template_edit;
    }

    @Override
    protected VideoEditView2 getThis() {
        return this;

    }

    /**
     * 获取播放器
     */
    @Override
    public PreVideoPlayerView getPreviewPlayer() {
        return mPlayerView;
    }

    /**
     * 获取区域编辑器
     */
    @Override
    public JigsawModelLayout getModelArea() {
        return mEditableArea;
    }

    /**
     * Returns an anonymous presenter subclass that overrides three callbacks. mCaptureModel and
     * mOnExportListener are passed by their values at this moment, so reassigning those fields
     * later does not change what this call passed.
     */
    @Override
    protected TemplateEditPresenter createPresenter() {
        return new TemplateEditPresenter(_mActivity, mCaptureModel, mOnExportListener) {
            // Forwards an album panel refresh to the host callback's onCameraStart.
            @Override
            public void refreshView() {
                mDemoUICallback.onCameraStart();
            }

            // Reports preview mode exactly when a title bar view has been supplied from outside.
            @Override
            public boolean isPreviewing() {
                return null != mExtTitleBarView;
            }

            /**
             * 选择音乐编辑
             * @param selectedIndex 当前选中的音乐项序号
             */
            @Override
            public void selectAudioItem(int selectedIndex) {

                // Replaces the sliding container's content with the external audio view.
                // addAudioSelectedView must have been called first, or a null view is added.
                mSlidingMenuContainer.removeAllViews();
                mSlidingMenuContainer.addView(mExtAudioSelectedView);
                ViewGroup.LayoutParams layoutParams = mSlidingMenuContainer.getLayoutParams();
                // The container height and the peek height are both set to the audio view's
                // display height. Together with setSkipCollapsed(true), this keeps the sheet at
                // its full audio height rather than a partial state.
                layoutParams.height = mExtViewDisplayHeight;
                mPickerBottomBehavior.setPeekHeight(mExtViewDisplayHeight);
                mSlidingMenuContainer.setLayoutParams(layoutParams);

                mPickerBottomBehavior.setSkipCollapsed(true);
                // Replaces the album callback installed by updateSlidingWithAlbumView, so album
                // slide resizing stops while the audio view is shown. The sheet is hideable only
                // once it has reached STATE_HIDDEN.
                mPickerBottomBehavior.setBottomSheetCallback(new PickerBottomBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        if (newState == PickerBottomBehavior.STATE_HIDDEN) {
                            mPickerBottomBehavior.setHideable(true);
                        } else {
                            mPickerBottomBehavior.setHideable(false);
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });
                mPickerBottomBehavior.setState(PickerBottomBehavior.STATE_EXPANDED);
                // Tells the host that the audio selector is open. closeAudioSliding sends the
                // matching onAudioSelectHide.
                mDemoUICallback.onAudioSelectShow();
            }
        };
    }

    @Override
    protected void onCreatingView(Bundle savedInstanceState) {
        // The model, the template entity and the ratio are read before super.onCreatingView runs.
        mCaptureModel = (CaptureModel) getActivity().getIntent().getSerializableExtra("key_config_model");
        mTemplateEntity = (TemplateEntity) getActivity().getIntent().getSerializableExtra(VideoEditConfig.templetEntityKey);
        mRatio = getActivity().getIntent().getFloatExtra("key_frame_ratio", 1f);
        super.onCreatingView(savedInstanceState);
        // Order matters here. initView binds the views and creates mThModelLayout.
        // intExtSetDataAndView then uses mPresenter. The default tab-strip arrow strategy is built
        // last, from arrow views that initView has already found.
        initView();
        intExtSetDataAndView();
        mSliderStrategy = new PagerDelegate(new TabStripController(mIvLeftSlider, mIvRightSlider, mTvLastTip));
    }

    /**
     * Hands the current watermark to the presenter, which may be null if setWaterMarkData has not
     * run yet. In preview mode it also swaps the external title bar into the title group.
     */
    private void intExtSetDataAndView() {

        mPresenter.setWaterMark(mWaterMarkData);
        if (mPresenter.isPreviewing()) {
            // removeAllViews runs before addView, which keeps the external title as the group's
            // only child.
            mRlTitleGroup.removeAllViews();
            mRlTitleGroup.addView(mExtTitleBarView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The template entity is passed only after the view exists, because the presenter works on
        // views created in initView.
        mPresenter.setTemplateEntity(mTemplateEntity);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Finds and wires every view. It registers an OnPreDrawListener that does the sizing after
        // the first layout, and a frame-list scroll listener that drives the time scale.
        mRlTitleGroup = mContainer.findViewById(R.id.rl_title_group);

        mContainer.findViewById(R.id.ll_template_preview).setOnClickListener(v -> {
            //防止快速点击
            if (ActionThrottle.isRapidCall(500)) {
                return;
            }
            mPresenter.startPreview();
        });

        mFramePanelContainer = mContainer.findViewById(R.id.rl_key_frame_view);
        mRvFrames = mContainer.findViewById(R.id.rv_frames);
        mSportScroll = mContainer.findViewById(R.id.hsv_template_frame_container);
        mTvFrameDuration = mContainer.findViewById(R.id.tv_template_frame_duration);
        mVFrameSport = mContainer.findViewById(R.id.sv_template_frame_point);
        // The time scale cannot be scrolled by the user. It only follows the frame list through
        // the scroll listener below.
        mSportScroll.setEnableScrolling(false);

        mRvFrames.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // State 0 is RecyclerView's idle state. When scrolling settles, the time scale
                // snaps to its start if the first item is fully visible, or to its right end if
                // the last item is. This removes drift from the int-truncated deltas.
                if (newState == 0) {
                    int firstVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();

                    if (firstVisibleItemPosition == 0) {
                        mSportScroll.smoothScrollTo(0, 0);
                    } else if (lastVisibleItemPosition == mRvFrames.getAdapter().getItemCount() - 1) {
                        mSportScroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Each delta is multiplied by mRcyRatioScroll and truncated. Example: with a
                // factor of 1.0, dx 37 scrolls the time scale by 37 px.
                dx = (int) (dx * mRcyRatioScroll);
                mSportScroll.smoothScrollBy(dx, 0);
            }
        });


        mVPanelMask = mContainer.findViewById(R.id.v_template_preview_panel_mask);
        // When either bridge check is true, the preview mask keeps its view but shows no text.
        if (ShadowManager.getContainerBridge().isFocoVideo()
                || ShadowManager.getContainerBridge().isPelviVia()) {
            mVPanelMask.setText("");
        }
        mPreViewCover = mContainer.findViewById(R.id.fl_preview_cover);
        mTvPreViewCancel = mContainer.findViewById(R.id.tv_template_cancel_preview);
        mTvPreViewCancel.setOnClickListener(this);

        mSlidingMenuContainer = mContainer.findViewById(R.id.fl_sliding_layout);


        mTemplateContainer = mContainer.findViewById(R.id.rl_editor_area);
        mTemplateContainer.setOnClickListener(this);
        // The album panel comes from the layout through another module's resource ids.
        // updateSlidingWithAlbumView inflates a new one only if this lookup left the field null.
        mAlbumPanelView = mContainer.findViewById(com.ixsatix.video.R.id.bottom_sheet_album);

        // Every open, close and height change of the sliding sheet, for both the album and the
        // audio view, goes through this one behaviour.
        mPickerBottomBehavior = PickerBottomBehavior.from(mSlidingMenuContainer);

        mContainer.findViewById(R.id.rl_editor_area).setOnClickListener(this);
        mEditableArea = mContainer.findViewById(R.id.jml_editor_area);
        mEditableArea.setOnClickListener(this);
        mFlAudioCover = mContainer.findViewById(R.id.fl_template_audio_frame_mask);
        mIvAudioPreview = mContainer.findViewById(R.id.iv_template_audio_preview);
        mIvAudioPreview.setOnClickListener(this);
        mFlAudioCover.setOnClickListener(this);
        mEditorContainer = mContainer.findViewById(R.id.rl_editor_container);
        // An off-screen JigsawModelLayout created in code. onPreDraw adds it to the editor
        // container, and getThumbBuffers returns it to the presenter.
        mThModelLayout = new JigsawModelLayout(_mActivity);
        mThModelLayout.setVisibility(View.INVISIBLE);

        mRlLeftSlider = mContainer.findViewById(R.id.rl_template_import_left_slider);
        mRlRightSlider = mContainer.findViewById(R.id.rl_template_import_right_slider);
        mIvLeftSlider = mContainer.findViewById(R.id.iv_template_edit_front_icon);
        mIvRightSlider = mContainer.findViewById(R.id.iv_template_edit_next_icon);
        mIvFastLeftSlider = mContainer.findViewById(R.id.iv_template_fast_edit_front_icon);
        mIvFastRightSlider = mContainer.findViewById(R.id.iv_template_fast_edit_next_icon);
        mTvLastTip = mContainer.findViewById(R.id.tv_template_last_tip);
        mRlCaptureView = mContainer.findViewById(R.id.rl_template_import_capture);
        mIvCaptureView = mContainer.findViewById(R.id.iv_template_import_capture);

        mIvLeftSlider.setOnClickListener(this);
        mIvRightSlider.setOnClickListener(this);
        mIvFastLeftSlider.setOnClickListener(this);
        mIvFastRightSlider.setOnClickListener(this);
        mModelEditMenus = mContainer.findViewById(R.id.rl_model_edit_menus);
        mContainer.findViewById(R.id.rl_close).setOnClickListener(this);
        mBtnMute = mContainer.findViewById(R.id.ll_btn_mute);
        mGroupMute = mContainer.findViewById(R.id.ll_mute);
        mGroupMatting = mContainer.findViewById(R.id.ll_matting);
        mTvMatting = mContainer.findViewById(com.ixsatix.video.R.id.tv_matting);
        mGroupMatting.setOnClickListener(this);
        mBtnMute.setOnClickListener(this);
        mIvMenuMute = mContainer.findViewById(R.id.iv_menu_mute);
        mContainer.findViewById(R.id.ll_btn_change).setOnClickListener(this);
        mContainer.findViewById(R.id.ll_btn_edit).setOnClickListener(this);
        //底部菜单
        ViewGroup btnContent = mContainer.findViewById(R.id.ll_btn_content);
        ViewGroup btnAudio = mContainer.findViewById(R.id.ll_btn_audio);
        btnContent.setOnClickListener(this);
        btnAudio.setOnClickListener(this);
        mBottomMenus = mContainer.findViewById(R.id.rl_bottom_menus);
        mContentImage = mContainer.findViewById(R.id.iv_bottom_menus_content_image);
        mAudioImage = mContainer.findViewById(R.id.iv_bottom_menus_audio_image);
        //底部预览面板
        mBottomPreviewPanel = mContainer.findViewById(R.id.vg_template_preview_panel);
        mContainer.findViewById(R.id.tv_template_preview_panel_close).setOnClickListener(this);
        mIvPlay = mContainer.findViewById(R.id.iv_template_preview_panel_play);
        mIvPlay.setOnClickListener(this);
        mTvPosition = mContainer.findViewById(R.id.tv_template_preview_panel_position);
        mTvDuration = mContainer.findViewById(R.id.tv_template_preview_panel_duration);
        mSkPreview = mContainer.findViewById(R.id.sk_template_preview_panel_seek);
        mSkPreview.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback pauses as soon as dragging starts, so the player does not advance while
                // the thumb moves.
                mIsSeeking.set(true);
                mPresenter.pausePlayback();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress is read as a percentage of the duration. Example: duration 20000 and
                // progress 25 gives a seek position of 20000 * 25 / 100 = 5000.
                int seekPosition = (int) (mPlayerView.getDuration() * progress / FULL_PERCENT);
                mPresenter.seekPreview(seekPosition);
                mIvPlay.setImageResource(R.drawable.ic_mockup_preview_pause);
            }
        });
        mContextTxt = mContainer.findViewById(R.id.iv_bottom_menus_content_text);
        mAudioTxt = mContainer.findViewById(R.id.iv_bottom_menus_audio_text);
        mAudioListView = mContainer.findViewById(R.id.asv_audio_list);

        mVideoRatio = getActivity().getIntent().getFloatExtra("key_frame_ratio", 0);

        // Runs once, on the first draw after layout, when the real sizes are known.
        mEditorContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first. Without this, every draw would measure again
                // and add mThModelLayout again, and adding a child that already has a parent
                // throws IllegalStateException.
                mEditorContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                int marginWidth = DensityUtils.dp2px(_mActivity, SLIDER_WIDTH);
                mEditorContainerWidth = mEditorContainer.getMeasuredWidth();
                // Example: a container 1080 px wide at density 3 loses 74 dp = 222 px, which
                // leaves an editor width of 858 px.
                mEditorWidth = mEditorContainerWidth - marginWidth;
                mTitleHeight = mRlTitleGroup.getHeight();
                // The editor height is the root height minus the title, key-frame panel and bottom
                // menu heights measured in this pass.
                mEditorHeight = mContainer.getHeight() - mTitleHeight - mFramePanelContainer.getHeight() - mBottomMenus.getHeight();
                resizeEditorArea(mEditorHeight);
                // Index 1 places the off-screen layout above the container's first child.
                mEditorContainer.addView(mThModelLayout, 1);

                // 布局完成后再开始解析关键帧
                mThModelLayout.post(this::parseFrames);

                // Returning true lets this first frame draw.
                return true;
            }

            private void parseFrames() {
                mPresenter.startFrameParse();
            }
        });

        initRvFrames();

        mEditableArea.setOnPopupSelectListener(mOnItemClickListener);
        mEditableArea.setOnTextTouchListener(mOnTextTouchListener);
        mPreviewMask = mContainer.findViewById(R.id.rl_preview_mask);

        mPlayerView = mContainer.findViewById(R.id.pre_video_player);
        // When playback completes, the presenter seeks back to the start.
        mPlayerView.setCompletionListener(() -> mPresenter.seekToStart());
        mPlayerView.setProgressUpdateListener(this);
        mProgressView = mContainer.findViewById(com.ixsatix.ab.R.id.progress);
        mIvCover = mContainer.findViewById(R.id.iv_cover);
        // The logo listener is attached in a post, so it is set after the messages already queued
        // for the editable area.
        mEditableArea.post(() -> mEditableArea.setOnLogoClickListener(this));

        initMenus();
    }

    private void initMenus() {
        // Add and replace both go to chooseMusic with the row position. Volume, edit and mute
        // actions also go to the presenter, keyed by that position.
        mAudioListView.setOnChangeListener(new AudioEditListView.AudioEditListener() {
            @Override
            public void onVolumeChanged(float volume) {
                mPresenter.setBackgroundVolume(volume);
            }

            @Override
            public void onAddClicked(int position) {
                mPresenter.chooseMusic(position);
            }

            @Override
            public void onReplaceClicked(int position) {
                mPresenter.chooseMusic(position);
            }

            @Override
            public void onEditClicked(int position) {
                mPresenter.openItemEditor(position);
            }

            @Override
            public void onMuteClicked(int position) {
                mPresenter.muteItem(position);
            }

            @Override
            public void onUnmuteClicked(int position) {
                mPresenter.restoreItemVolume(position);
            }
        });
    }

    @Override
    public void updateMediaData(List<MediaEntity> entities) {
        // The audio list rows are rebuilt from the entities the presenter sends.
        mAudioListView.setItems(entities);
    }

    private void initRvFrames() {
        // The frame list scrolls horizontally, with 3 dp between thumbnails.
        LinearLayoutManager llm = new LinearLayoutManager(_mActivity);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvFrames.setLayoutManager(llm);
        mRvFrames.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(_mActivity, 3)));
    }

    @Override
    public void setRvFramesAdapter(RecyclerView.Adapter adapter) {
        // onFrameParseFinish, the arrow clicks and add2Group all cast this adapter to
        // ThumbnailAdapter, so the presenter must pass one.
        mRvFrames.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Releases the audio list and stops the player, then clears both fields. The null checks
        // in successVExecute and onCancelExecute depend on this clearing.
        super.onDestroyView();
        if (null != mAudioListView) {
            mAudioListView.release();
            mAudioListView = null;
        }
        if (null != mPlayerView) {
            mPlayerView.stopPlayback();
            mPlayerView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPresenter) {
            // The presenter is destroyed after the base fragment's own teardown, and only if one
            // was created.
            mPresenter.onDestroy();
        }
    }

    @Override
    public void successVExecute() {
        // Does nothing once the view has been destroyed. Otherwise it fills the progress to 100,
        // removes the processing overlays and notifies the host.
        if (null != mPlayerView) {
            mProgressView.setCurrentProgress(FULL_PERCENT);
            showProcessTip(false);
            mPreViewCover.setVisibility(View.GONE);
            mVPanelMask.setVisibility(View.GONE);
            mDemoUICallback.onSuccessAVexecute();
            // The preview panel opens only when the presenter is not exporting. After an export,
            // the panel stays closed.
            if (!mPresenter.isExporting()) setPreviewPanelVisible(true);
        }
    }

    /**
     * Stores a host-supplied bottom menu view and its height.
     */
    public void addBottomMenuView(ViewGroup view, int displayHeight) {
        mExtBottomMenuView = view;
        mBottomMenusDisplayHeight = displayHeight;
    }

    /**
     * Must be called before the presenter's selectAudioItem, which adds this view to the sliding
     * container and uses its height.
     */
    public void addAudioSelectedView(ViewGroup view, int displayHeight) {
        mExtAudioSelectedView = view;
        mExtViewDisplayHeight = displayHeight;
    }

    /**
     * Must be called before onCreatingView for the title swap and the presenter's preview flag to
     * take effect.
     */
    public void addTitleBarView(ViewGroup view, int titleHeight) {
        mExtTitleBarView = view;
        mExtTitleBarHeight = titleHeight;
    }

    @Override
    public void errorVExecute() {
        // Error and cancel share onCancelExecute's UI reset and differ only in the host callback
        // they fire.
        onCancelExecute();
        mDemoUICallback.onErrorAVexecute();
    }

    @Override
    public void canceledVExecute() {
        onCancelExecute();
        mDemoUICallback.onCanceledAVexecute();
    }

    //模板添加封面
    public void onAddCoverProgress(int progress) {
        // Cover-adding progress goes to the presenter rather than to the progress view directly.
        mPresenter.setCoverProgress(progress);
    }

    public void onAddCoverStart() {
    }

    public void onAddCoverFinish() {
        // successVExecute runs while the presenter may still report exporting, so the preview
        // panel can stay hidden. Cover progress and the exporting flag are reset only afterwards.
        successVExecute();
        mPresenter.setCoverProgress(0);
        mPresenter.setExporting(false);
    }

    //==============================================================================================

    /**
     * 音乐编辑，取消  关闭音乐编辑
     */
    @Override
    public void closeAudioSliding() {
        // Acts only when the external audio view is the sheet's current content, so a call while
        // the album is showing changes nothing.
        if (mSlidingMenuContainer.getChildAt(0) != null && mSlidingMenuContainer.getChildAt(0) == mExtAudioSelectedView) {
            showTitleGroup(true);
            changeMenuSelected(mCurrentMenusMode);
            // Hiding is posted so the title and menu changes above are applied before the sheet
            // changes state. It runs only if the sheet is not already hidden.
            mContainer.post(() -> {
                if (null != mPickerBottomBehavior && mPickerBottomBehavior.getState() != PickerBottomBehavior.STATE_HIDDEN) {
                    mPickerBottomBehavior.setState(PickerBottomBehavior.STATE_HIDDEN);
                }
            });
            mDemoUICallback.onAudioSelectHide();
        }
    }

    /**
     * 重置音频编辑数据
     */
    @Override
    public void resetAudioEditData() {
        // Audio range data is reset by the presenter, not by this view.
        mPresenter.resetAudioRange();
    }


    @Override
    public void setPreViewGroupVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Only the preview mask changes. The player and editor visibility are left to the callers.
        mPreviewMask.setVisibility(visibility);
    }

    @Override
    public void showProcessTip(boolean isShow) {
        // The cover is tinted with a translucent black each time, before it is shown or hidden.
        mIvCover.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.black_99000000));
        // The two branches mirror each other: processing shows the progress view and the cover and
        // hides the player, and hiding reverses all three.
        if (isShow) {
            mProgressView.setVisibility(View.VISIBLE);
            mIvCover.setVisibility(View.VISIBLE);
            mPlayerView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.GONE);
            mIvCover.setVisibility(View.GONE);
            mPlayerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 进度条右侧提示语
     */
    @Override
    public void setProcessTip(int processTip) {
        mProgressView.setTipText(processTip);
    }

    /**
     * @param progress 进度
     * @param capped   是否截断为90
     */
    @Override
    public void setProgress(int progress, boolean capped) {
        // The view changes only when the value changes. With capped set, anything from 90 up shows
        // as 90 and hides the cancel button. Example: 95 capped shows 90 with no cancel, while 95
        // uncapped shows 95.
        if (mProgressView.getCurrentProgress() != progress) {
            if (capped && progress >= 90) {
                mProgressView.setCurrentProgress(90);
                mTvPreViewCancel.setVisibility(View.GONE);
            } else {
                mProgressView.setCurrentProgress(progress);
            }
        }
    }

    @Override
    public void beforePreview() {
        // Arrows are hidden and the player replaces the editable area. The pause icon is shown
        // because playback is about to start.
        mSliderStrategy.hideArrows();
        showProcessTip(false);
        mPlayerView.setVisibility(View.VISIBLE);
        mEditableArea.setVisibility(View.GONE);
        setPreviewPanelVisible(true);
        mIvPlay.setImageResource(R.drawable.ic_mockup_preview_pause);
    }

    @Override
    public void startVExecute() {
        // The editable area stays visible under the preview cover while processing runs. The
        // progress restarts at 0 and the cancel button is offered.
        mSliderStrategy.hideArrows();
        mPlayerView.setVisibility(View.GONE);
        mEditableArea.setVisibility(View.VISIBLE);
        mProgressView.setCurrentProgress(0);
        mPreViewCover.setVisibility(View.VISIBLE);
        mTvPreViewCancel.setVisibility(View.VISIBLE);
        mVPanelMask.setVisibility(View.VISIBLE);
        mDemoUICallback.onStartAVexecute();
    }

    @Override
    public void onFrameParseFinish() {
        // Sizes the time scale to match the thumbnail strip. It then enables the next arrow,
        // starts the album scan, may show the cover guide and asks for storage permissions.
        mTvFrameDuration.setText(DateUtils.formatShortDuration(mCaptureModel.duration));

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mVFrameSport.getLayoutParams();
        int total = ((ThumbnailAdapter) mRvFrames.getAdapter()).getRealItemCount();
        mItemCount = total;
        // Thumbnail width is 76 dp scaled by the capture width/height ratio, capped at 200 dp.
        // Example: density 3 and a 1080×1920 capture give 228 * 0.5625 = 128 px.
        int item = (int) (DensityUtils.dp2px(_mActivity, 76) * ((0.0f + mCaptureModel.width) / mCaptureModel.height));
        item = Math.min(DensityUtils.dp2px(_mActivity, 200), item);
        // Strip width is item * (total + 1) plus 6 dp gaps times (total - 2). Example: 128 px
        // items, total 5 and 18 px gaps give 768 + 54 = 822 px. When total is 1, the gap term is
        // negative.
        int w = item * (total + 1) + DensityUtils.dp2px(_mActivity, 6) * (total - 2);
        int timeWidth = (int) mTvFrameDuration.getPaint().measureText(mTvFrameDuration.getText() + "");
        int space = DensityUtils.dp2px(_mActivity, 7) * 2;
        // The time label width and 14 dp of padding are removed so the dotted track and the label
        // together span the strip width.
        int tileWidth = w - timeWidth - space;
        llp.width = tileWidth;
        mVFrameSport.setLayoutParams(llp);
        mSportScroll.setVisibility(View.VISIBLE);
        // tileWidth is w minus timeWidth and space, so the numerator adds back up to w. The factor
        // is therefore 1 whenever w is non-zero.
        mRcyRatioScroll = (tileWidth + timeWidth + space + 0.0f) / w;

        // The next arrow appears only when there is more than one frame to move to.
        if (total > 1) mIvRightSlider.setVisibility(View.VISIBLE);

        mAlbumPanelView.startScanDefault();


        //根据是否需要上传封面，来提示用户设置封面
        if (mPresenter.shouldShowCoverGuide()) {
            // The guide circle is centred on the cover tile's window position, moved up by the
            // status bar height because the guide sits inside the fragment layout. The radius is
            // 51 dp, and the guide removes itself when dismissed.
            RelativeLayout coverLayout = ((ThumbnailAdapter) mRvFrames.getAdapter()).getCoverLayout();
            if (coverLayout != null) {
                int[] location = new int[2];
                coverLayout.getLocationInWindow(location);
                final float coverGuideCenterX = location[0] + coverLayout.getWidth() / 2f;
                final float coverGuideCenterY = location[1] + coverLayout.getHeight() / 2f - DensityUtils.getStatusBarHeight(_mActivity);
                final GDGuideView view = new GDGuideView(_mActivity);
                view.setHighlightCircle(coverGuideCenterX, coverGuideCenterY, DensityUtils.dp2px(_mActivity, 51));
                view.setTextContent(getResources().getString(R.string.video_template_cover_guide));
                mTemplateContainer.addView(view);
                view.show();
                view.setOnGuideDismissListener(() -> mTemplateContainer.removeView(view));
            }
        }

        // If neither storage permission is held, both are requested with code 125. Otherwise only
        // the missing one is asked for: read with 125, or write with 124.
        if (!EasyPermissions.hasPermissions((Context) getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}) && !EasyPermissions.hasPermissions((Context) getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            EasyPermissions.requestPermissions(this, 125, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            if (!EasyPermissions.hasPermissions((Context) getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                EasyPermissions.requestPermissions(this, 125, Manifest.permission.READ_EXTERNAL_STORAGE);
            } else if (!EasyPermissions.hasPermissions((Context) getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                EasyPermissions.requestPermissions(this, 124, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        mAlbumPanelView.startScanDefault();
    }

    @Override
    public void onLogoClickListener() {
        // The VIP page takes priority. The logo is removed directly only when that is allowed and
        // the host is a NewTemplateEditActivity.
        if (VideoEditConfig.getInstance().getCallback().needOpenVip()) {
            ShadowManager.getPlatformBridge().openUserVipPage(getContext());
        } else if (VideoEditConfig.getInstance().getCallback().canRemoveLogo() && getActivity() instanceof NewTemplateEditActivity) {
            ((NewTemplateEditActivity) getActivity()).removeLogo();
        }
    }

    @Override
    public JigsawModelLayout getThumbBuffers() {
        return mThModelLayout;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

        // Only request code 125 carries the read permission. Once read access is held, the album
        // is scanned again so it can list media.
        if (requestCode == 125 && EasyPermissions.hasPermissions((Context) getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
            mAlbumPanelView.startScanDefault();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    private void onClickPanelClose() {
        // Closing the preview panel restores the bottom menus and discards any audio choice that
        // was being previewed.
        setPreviewPanelVisible(false);
        mPresenter.cancelAudioSelection();
        mDemoUICallback.onClosePreviewPanel();
    }

    private void onClickPanelPreview() {
        // The button follows the player's actual state. The icon shows the action now available,
        // and the presenter changes playback.
        if (mPlayerView.isPlaying()) {
            mIvPlay.setImageResource(R.drawable.ic_mockup_preview_play);
            mPresenter.pausePlayback();
        } else {
            mIvPlay.setImageResource(R.drawable.ic_mockup_preview_pause);
            mPresenter.resumePlayback();
        }
    }

    private void onClickCancelPreview() {
        mTvPreViewCancel.setVisibility(View.GONE);
        // From the audio panel, a cancelled render resets the audio selection. From the content
        // panel, it cancels that selection instead.
        if (mIsAudioPanel) {
            mPresenter.resetAudioSelection();
        } else {
            mPresenter.cancelAudioSelection();
        }
    }

    private void onCancelExecute() {
        // Does nothing after onDestroyView has cleared the player. Otherwise it returns to editing
        // and refreshes the arrows for the current frame.
        if (null == mPlayerView) return;
        mPlayerView.setVisibility(View.GONE);
        showProcessTip(false);
        setPreviewPanelVisible(false);
        mEditableArea.setVisibility(View.VISIBLE);
        mPreViewCover.setVisibility(View.GONE);
        mVPanelMask.setVisibility(View.GONE);
        mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
    }

    @Override
    public void onCancelPreview() {
        setPreviewPanelVisible(false);
        mDemoUICallback.onClosePreviewPanel();
        mIsInPreview = false;
        // Arrows are restored only in content mode, because audio mode keeps them hidden.
        if (!mIsAudioPanel) {
            mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
        }
    }


    // 文字触摸回调
    private JigsawModelLayout.OnFrameTextTouchListener mOnTextTouchListener = new JigsawModelLayout.OnFrameTextTouchListener() {

        @Override
        public void onTouchText() {
            // 触摸文字区域时，如果按钮已显示，则需要隐藏
            mSliderStrategy.hideArrows();
        }
    };


    // 弹窗菜单回调
    private JigsawModelLayout.OnItemClickListener mOnItemClickListener = (position, type, modelIndex, url, isText) -> {
        // Only type 0 is handled. A null url or a text item opens the album. Otherwise the edit
        // menus open, with mute for a video source or matting for an image. Arrows are hidden only
        // while the sheet is closed.
        if (type == 0) {
            if (url == null || isText) {
                // 打开相册
                openAlbum();
            } else {
                showMenuButton(MediaUtils.isVideo(url));
                showModeEditMenus(true);
                showKeyFrames(false);
                mRlTitleGroup.setVisibility(View.GONE);
                mAudioListView.setVisibility(View.GONE);
                refreshMuteButtonStatus(mEditableArea.isMute());
                if (mPickerBottomBehavior.getState() == PickerBottomBehavior.STATE_HIDDEN) {
                    mSliderStrategy.hideArrows();
                }
            }
            // Both paths close the keyboard and drop the album's over-mask hint.
            closeSoftInput();
            mAlbumPanelView.setOverMaskVisible(false);
        }
    };

    private void doAlbumConfirm() {    //点击区域编辑关闭滑动抽屉，并进入打开模板编辑界面状态
        mEditableArea.selectUpdate(-1); // 取消选定
        mFastSwitch.setChecked(false); // 每次跳出选择图片，都默认将快速导入关掉
        // Arrows are refreshed for the current frame before closeAlbum restores the saved menu
        // mode.
        mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
        closeAlbum();
    }

    //点击编辑区域
    private void onClickContainer() {
        // Taps are ignored during preview. Otherwise the last selection is restored and the arrows
        // refreshed. Then the first matching case wins: an open keyboard closes, an open album
        // confirms, open edit menus with a hidden sheet close, and in any other case tips are
        // shown.
        if (mIsInPreview) return;
        mEditableArea.selectUpdate(mEditableArea.getLastSelection());
        mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);

        if (isSoftInputShow()) {// 如果文字键盘显示，则需要关闭文字键盘，退出文字输入状态
            closeSoftInput();
            mEditableArea.selectUpdate(mEditableArea.getLastSelection());
        } else if (mIsOpeningAlbum) {//确认相册操作
            doAlbumConfirm();
        } else if (mModelEditMenus.getVisibility() == View.VISIBLE && mPickerBottomBehavior.getState() == PickerBottomBehavior.STATE_HIDDEN) {//隐藏切换画面区域
            changeMenuSelected(mCurrentMenusMode);
        } else {
            mEditableArea.showTips();
        }
    }


    //点击底部 内容 或 声音 侧边栏
    private void onClickMainMenu(int selectedMenuType) {
        // A tap on the menu that is already active does nothing. mIsAudioPanel is the state that
        // says which menu is active.
        if (selectedMenuType == MenuType.AUDIO && mIsAudioPanel) return;
        if (selectedMenuType == MenuType.CONTENT && !mIsAudioPanel) return;
        changeMenuSelected(selectedMenuType);
    }

    /**
     * 底部左侧侧边栏的显示与隐藏
     *
     * @param menuType 底部菜单的点击类型
     */
    private void changeMenuSelected(@MenuType int menuType) {
        //早先设置为暗灰色 重置图标和文字颜色
        mContextTxt.setTextColor(VideoKit.getApplication().getResources().getColor(R.color.black_5D6675));
        mAudioTxt.setTextColor(VideoKit.getApplication().getResources().getColor(R.color.black_5D6675));
        mContentImage.setBackground(VideoKit.getApplication().getResources().getDrawable(R.drawable.ic_mockup_content));
        mAudioImage.setBackground(VideoKit.getApplication().getResources().getDrawable(R.drawable.ic_mockup_audio));
        // Both panels, the edit menus and the last selection are cleared first. Then only the
        // chosen mode turns its own panel back on, and IDLE leaves them all off.
        mAudioListView.setVisibility(View.GONE);
        mFramePanelContainer.setVisibility(View.GONE);
        showTitleGroup(true);
        showModeEditMenus(false);
        mEditableArea.setLastSelection(-1);
        // The mode is saved before the switch, so later restores reuse it. IDLE does not change
        // mIsAudioPanel.
        mCurrentMenusMode = menuType;
        switch (menuType) {
            case MenuType.IDLE:
                break;
            case MenuType.CONTENT: // 内容
                mFramePanelContainer.setVisibility(View.VISIBLE);
                mContentImage.setBackground(VideoKit.getApplication().getResources().getDrawable(R.drawable.ic_mockup_content_d));
                mContextTxt.setTextColor(VideoKit.getApplication().getResources().getColor(com.ixsatix.ab.R.color.black_212832));
                resizeEditorArea(mEditorHeight);
                mIsAudioPanel = false;
                mFlAudioCover.setVisibility(View.GONE);
                // Arrows come back for the current frame only in content mode. Audio mode hides
                // them and puts the audio cover over the jigsaw area.
                mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
                break;
            case MenuType.AUDIO://声音
                mAudioListView.setVisibility(View.VISIBLE);//显示声音编辑列表
                mAudioImage.setBackground(VideoKit.getApplication().getResources().getDrawable(R.drawable.ic_mockup_audio_d));
                mAudioTxt.setTextColor(VideoKit.getApplication().getResources().getColor(com.ixsatix.ab.R.color.black_212832));
                resizeEditorArea(mEditorHeight);
                mIsAudioPanel = true;
                mFlAudioCover.setVisibility(View.VISIBLE);
                mSliderStrategy.hideArrows();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Each branch calls one helper or presenter method, and the
        // arrow branches also store the starting position in mLastPosition.
        int i = v.getId();
        if (i == R.id.ll_btn_change) {
            openAlbum();
        } else if (i == R.id.ll_btn_edit) {
            mPresenter.openMediaEditor();
        } else if (i == R.id.ll_btn_mute) {
            processMuteClick();
        } else if (i == R.id.ll_matting) {// 抠图
            String modelPath;
            // If the layer has no origin url yet, its current path is stored as the origin, so
            // later matting starts from the same source. Pending area changes are saved before the
            // bridge call.
            if (StringUtils.isEmpty(mEditableArea.getCurModelOriginUrl())) {
                modelPath = mEditableArea.getCurModelPath();
                mEditableArea.getCurLayerResModel().setOriginUrl(modelPath);
            } else {
                modelPath = mEditableArea.getCurModelOriginUrl();
            }
            mEditableArea.saveChangeData();
            ShadowManager.getPhotoEditBridge().onClickMatting(_mActivity, modelPath, mEditableArea.getCurModelMattingId());
        } else if (i == R.id.rl_close) {
            // Closing the edit menus refreshes the arrows and restores the saved menu mode.
            mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
            changeMenuSelected(mCurrentMenusMode);
        } else if (i == R.id.ll_btn_audio) {
            onClickMainMenu(MenuType.AUDIO);
        } else if (i == R.id.ll_btn_content) {
            onClickMainMenu(MenuType.CONTENT);
            mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
        } else if (i == R.id.rl_editor_area) {
            onClickContainer();
        } else if (i == R.id.tv_template_cancel_preview) {
            onClickCancelPreview();
        } else if (i == R.id.tv_template_preview_panel_close) {
            onClickPanelClose();
        } else if (i == R.id.iv_template_preview_panel_play) {
            onClickPanelPreview();
        } else if (i == R.id.iv_template_edit_front_icon) {
            // A normal arrow first closes an open album, then asks for the previous adapter
            // position with a LEFT slide. Example: selected 3 gives 2.
            if (mPickerBottomBehavior.getState() != PickerBottomBehavior.STATE_HIDDEN) {
                closeAlbum();
            }
            mLastPosition = ((ThumbnailAdapter) mRvFrames.getAdapter()).getSelectedPos();
            int front = mLastPosition - 1;
            mPresenter.addFrameToGroup(front, SliderAnimation.LEFT);
        } else if (i == R.id.iv_template_edit_next_icon) {
            if (mPickerBottomBehavior.getState() != PickerBottomBehavior.STATE_HIDDEN) {
                closeAlbum();
            }
            mLastPosition = ((ThumbnailAdapter) mRvFrames.getAdapter()).getSelectedPos();
            int next = mLastPosition + 1;
            mPresenter.addFrameToGroup(next, SliderAnimation.RIGHT);
        } else if (i == R.id.iv_template_fast_edit_front_icon) {
            // Fast-mode arrows leave the album open and let the presenter skip frozen frames,
            // starting its search next to the selected position.
            mAlbumPanelView.setOverMaskVisible(false);
            mLastPosition = ((ThumbnailAdapter) mRvFrames.getAdapter()).getSelectedPos();
            int front = mPresenter.findPrevUnfrozenFrame(mLastPosition - 1);
            mPresenter.addFrameToGroup(front, SliderAnimation.LEFT);
        } else if (i == R.id.iv_template_fast_edit_next_icon) {
            mLastPosition = ((ThumbnailAdapter) mRvFrames.getAdapter()).getSelectedPos();
            int next = mPresenter.findNextUnfrozenFrame(mLastPosition + 1);
            mPresenter.addFrameToGroup(next, SliderAnimation.RIGHT);
        } else if (i == R.id.tv_template_fast_import_add) {
            // Tapping the label flips the switch, which runs the same checked listener as a direct
            // toggle.
            mFastSwitch.setChecked(!mFastSwitch.isChecked());
        } else if (i == R.id.iv_template_audio_preview) {
            mIvAudioPreview.setVisibility(View.GONE);
            mPresenter.startPreview();
        } else if (i == R.id.fl_template_audio_frame_mask) {
            // The audio cover resets the audio selection only while the sheet is showing.
            if (mPickerBottomBehavior != null && mPickerBottomBehavior.getState() != PickerBottomBehavior.STATE_HIDDEN) {
                mPresenter.resetAudioSelection();
            }
        }
    }

    /**
     * 准备视频资源, 点击预览
     */
    @Override
    public void prepareVideoRes(String dirPath) {
        // Any running playback stops first. An empty path opens nothing but still marks preview
        // mode, hides the arrows and notifies the host.
        if (mPlayerView.isPlaying()) {
            mPlayerView.stop();
        }
        if (!TextUtils.isEmpty(dirPath)) {
            Uri sourceUri = Uri.parse(dirPath);
            mPlayerView.open(sourceUri, true);
        }
        mIsInPreview = true;
        mSliderStrategy.hideArrows();
        mDemoUICallback.onPreview();
    }

    @Override
    public void onVideoVolumeChange(float volume, int modelIndex) {
        // Keeps the audio list row for that layer in step with a volume change made elsewhere.
        mAudioListView.setItemVolume(volume, modelIndex);
    }

    public void onPickCoverFinish(String dirPath, long coverTime) {
        // When a cover tile exists, it is marked complete and the key frames are flagged as
        // changed. Otherwise nothing happens.
        RelativeLayout coverLayout = ((ThumbnailAdapter) mRvFrames.getAdapter()).getCoverLayout();
        if (coverLayout != null) {
            coverLayout.findViewById(R.id.iv_cover_complete).setVisibility(View.VISIBLE);
            mPresenter.keyFramesData.setChange(true);
        }
    }

    @Override
    public void onCaptureSrcLoad(Bitmap bitmap) {
        mIvCaptureView.setImageBitmap(bitmap);
    }

    @Override
    public void onCaptureBgLoad(Drawable drawable) {
        mRlCaptureView.setBackground(drawable);
    }

    @Override
    public void onLastImageReplace() {
        // Shows the over-mask hint for the last image on top of the album panel.
        mAlbumPanelView.getOverMaskHintTextView()
                .setText(getString(R.string.video_template_add_lase_image));
        mAlbumPanelView.setOverMaskVisible(true);
    }

    public void onMattingFinish(String path, int modelIndex) {
        // The matted image replaces the layer's material, and the label switches to the
        // edit-matting text.
        mPresenter.replaceMaterial(path, modelIndex, true);
        mTvMatting.setText(R.string.video_template_sectional_edit_drawing);
    }

    @Override
    public boolean isInFastMode() {
        return mIsFastMode;
    }

    @Override
    public boolean isInPreview() {
        return mIsInPreview;
    }

    public void startExport() {
        // The preview shows the play icon and playback pauses before an export starts.
        mIvPlay.setImageResource(R.drawable.ic_mockup_preview_play);
        mPresenter.pausePlayback();
    }

    @Override
    public void onProgressUpdate(long currentPosition, long videoDuration) {
        mTvPosition.setText(DateUtils.formatShortDuration(currentPosition));
        mTvDuration.setText(DateUtils.formatShortDuration(videoDuration));
        if (videoDuration != 0) {
            int progress = (int) (currentPosition * 100 / videoDuration);
            mSkPreview.setProgress(progress);
        }
    }

    @Override
    public void onTakePicture() {
        mAlbumPanelView.startScanDefault();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        GestureEntity gestureEntity;
        int startTime, cutTime, endTime;
        float volume;
        // Results from the editor screens. 101 is an image gesture, 102 is a video cut that needs
        // a start, a cut and a gesture, 103 is an audio range needing 0 <= start < end with volume
        // defaulting to 1, and 104 is a layer volume.
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    gestureEntity = (GestureEntity) data.getSerializable("key_gesture_entity");
                    if (gestureEntity != null) {
                        mPresenter.applyImageGesture(gestureEntity);
                    }
                }
                break;
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    gestureEntity = (GestureEntity) data.getSerializable("key_gesture_entity");
                    startTime = data.getInt("key_video_start_time", -1);
                    cutTime = data.getInt("key_video_cut_time", -1);

                    if (startTime != -1 && cutTime != -1 && gestureEntity != null) {
                        mPresenter.updateVideoCut(startTime, cutTime, gestureEntity);
                    }
                }
                break;
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    startTime = data.getInt("key_audio_start_time", -1);
                    endTime = data.getInt("key_audio_end_time", -1);
                    volume = data.getFloat("key_audio_volume", 1f);

                    if (startTime < endTime && startTime >= 0) {
                        mPresenter.setAudioRange(startTime, endTime, volume);
                    }
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    volume = data.getFloat("key_video_volume", 1f);
                    mPresenter.setSelectedVolume(volume);
                }
                break;
            default:
                break;
        }
    }

    // region-public -------------------------------------------------------------------------------

    public void setOnExportListener(ExportCallback listener) {
        mOnExportListener = listener;
    }

    public void setEventListener(EventListener eventListener) {
        EventManager.getInstance().addListener(eventListener);
    }

    public void processMuteClick() {
        // Flips the current layer's mute state, then mirrors it on the menu icon and on the audio
        // list row as volume 0 or 1.
        boolean isCurModelMute = !mEditableArea.isMute();
        mEditableArea.setCurrentSelectMute(isCurModelMute);//设置：是否处于静音状态
        refreshMuteButtonStatus(isCurModelMute);
        float volume = isCurModelMute ? 0 : 1;
        mAudioListView.setItemVolume(volume, mPresenter.findSelectedLayerIndex());
    }

    private void setPreviewPanelVisible(boolean isVisible) {
        // Showing the panel hides the other bottom panels. It does not set mIsInPreview;
        // prepareVideoRes does that.
        if (isVisible) {
            mBottomPreviewPanel.setVisibility(View.VISIBLE);
            mFramePanelContainer.setVisibility(View.GONE);
            mBottomMenus.setVisibility(View.GONE);
            mAudioListView.setVisibility(View.GONE);
        } else {
            // Hiding restores the bottom menus and the panel of the active mode, and clears the
            // preview flag.
            mBottomPreviewPanel.setVisibility(View.GONE);
            mBottomMenus.setVisibility(View.VISIBLE);
            if (mIsAudioPanel) { //声音面板
                mAudioListView.setVisibility(View.VISIBLE);
                mIvAudioPreview.setVisibility(View.VISIBLE);
            } else {//内容面板
                mFramePanelContainer.setVisibility(View.VISIBLE);
            }
            mIsInPreview = false;
        }
    }

    public void setWaterMarkData(WaterMark data) {
        // The watermark is always stored. It is pushed to the presenter only when one exists;
        // otherwise intExtSetDataAndView pushes it.
        mWaterMarkData = data;
        if (null != mPresenter) {
            mPresenter.setWaterMark(mWaterMarkData);
            mPresenter.refreshWaterMark();
        }
    }

    @Override
    public void add2Group(KeyFramesData groupData, int start, int direction) {
        // The load listener is registered before loadFrameData, so the callback for this load
        // finds it already in place. The loading dialog stays up until the callback has swapped
        // the frame views in.
        showLoading();
        mEditableArea.setLoadChangeListner((frameViews, groupCount) -> {
            mEditableArea.removeAllViews();
            for (int i = 0; i < frameViews.size(); i++) {
                mEditableArea.addView((View) frameViews.get(i));
            }
            mPresenter.sortFrameViews(frameViews);
            // In fast mode, the first view the presenter reports as controlled, searching from
            // index 0, is selected.
            if (mIsFastMode) {
                int pos = mPresenter.findNextControlledView(0, frameViews);
                mEditableArea.selectUpdate(pos);
            }
            ThumbnailAdapter adapter = (ThumbnailAdapter) mRvFrames.getAdapter();
            // The presenter is asked to load the images of the thumbnail at mLastPosition, the
            // frame that was selected before the arrow click.
            ThumbnailModel from = adapter.getThumbnailModel(mLastPosition);
            mPresenter.loadSourceImage(from.getImgUrl());
            mPresenter.loadBackgroundImage(from.getBgUrl());
            showModeEditMenus(false);
            dismissLoading();
            // The slide animation starts only after the new frame views are in place.
            onSwitchSlider(start, direction);
        });
        mEditableArea.loadFrameData(groupData, start);
    }

    private void onSwitchSlider(int adapterPos, @SliderAnimation int direction) {
        // During the slide, the capture view is shown, the arrows are disabled and the editor uses
        // show mode 1. When the slide ends, the selection and the list move to adapterPos and the
        // normal state returns.
        ViewSlider.SlideListener listener = new ViewSlider.SlideListener() {
            @Override
            public void onSlideStart() {
                mRlCaptureView.setVisibility(View.VISIBLE);
                mSliderStrategy.setArrowsEnabled(false);
                mEditableArea.setShowMode(1);
            }

            @Override
            public void onSlideEnd() {
                mRlCaptureView.setVisibility(View.GONE);
                ((ThumbnailAdapter) mRvFrames.getAdapter()).setSelectedPos(adapterPos);
                mRvFrames.smoothScrollToPosition(adapterPos);
                mSliderStrategy.setArrowsEnabled(true);
                mEditableArea.setShowMode(0);
            }
        };

        // The transition gets the current frame position and the last frame index, so the strategy
        // can decide the arrows after the slide.
        mSliderStrategy.slide(new SlideTransition(mEditableArea.getCurFramePos(), mItemCount - 1, direction, mEditableArea, mRlCaptureView, listener));
    }

    /**
     * 设置编辑器坐标信息
     */
    private void setEditorAreaTransform(float scale, float transX, float transY) {
        // The editable area, the preview mask and the capture view get the same scale and offset
        // so they stay exactly on top of each other.
        mEditableArea.setScaleX(scale);
        mEditableArea.setScaleY(scale);
        mEditableArea.setTranslationX(transX);
        mEditableArea.setTranslationY(transY);
        mPreviewMask.setScaleX(scale);
        mPreviewMask.setScaleY(scale);
        mPreviewMask.setTranslationX(transX);
        mPreviewMask.setTranslationY(transY);
        mRlCaptureView.setScaleX(scale);
        mRlCaptureView.setScaleY(scale);
        mRlCaptureView.setTranslationX(transX);
        mRlCaptureView.setTranslationY(transY);

        // 左右切换按钮需要保持和编辑器的Y轴一致
        mRlLeftSlider.setTranslationY(transY);
        mRlRightSlider.setTranslationY(transY);
    }

    private void setEditorAreaWithoutTitle(int height) {
        showTitleGroup(false);
        resizeEditorArea(height);
    }

    /**
     * 重新设置编辑器大小
     */
    public void resizeEditorArea(int editorHeight) {
        // Fits a frame of ratio mVideoRatio into the editor width and the given height with
        // RectAdaptiveUtil. The first call fixes the layout size, and later calls only scale and
        // translate to the new fit.
        float[] frameSize = {mVideoRatio * editorHeight, editorHeight}; // 表框尺寸
        float[] frameContainer = {mEditorWidth, editorHeight * 1.0f}; // 容器尺寸
        float[] adaptiveArea = RectAdaptiveUtil.getAdaptiveArea(frameSize, frameContainer);
        boolean firstResize = mEditorAreaWH[0] <= 0 || mEditorAreaWH[1] <= 0;
        if (firstResize) {
            mEditorAreaWH[0] = (int) adaptiveArea[0];
            // Example: a fit of 675×1200 with mRatio 0.5625 fixes the area at 675×1200. That size
            // is applied to all four overlapping views.
            mEditorAreaWH[1] = (int) (mEditorAreaWH[0] / mRatio);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(mEditorAreaWH[0], mEditorAreaWH[1]);
            mPreviewMask.setLayoutParams(rlp);
            mEditableArea.setLayoutParams(rlp);
            mThModelLayout.setLayoutParams(rlp);
            mRlCaptureView.setLayoutParams(rlp);

            // Arrows are centred vertically against the fixed area height.
            int sliderTopMargin = (mEditorAreaWH[1] - mRlLeftSlider.getHeight()) / 2;
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mRlLeftSlider.getLayoutParams();
            lParams.topMargin = sliderTopMargin;
            mRlLeftSlider.setLayoutParams(lParams);
            RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) mRlRightSlider.getLayoutParams();
            rParams.topMargin = sliderTopMargin;
            rParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mRlRightSlider.setLayoutParams(rParams);
        }

        // Scaling uses the default centre pivot, so the translations centre the scaled area.
        // Example: a container 1080 wide, a fixed 675×1200 area and a later fit of 450×800 give
        // scale 0.667, transX 202.5 and transY -200.
        int extra = (int) ((editorHeight - adaptiveArea[1]) * 0.5f);
        float transX = (mEditorContainerWidth - mEditorAreaWH[0]) * 0.5f;
        float transY = (adaptiveArea[1] - mEditorAreaWH[1]) * 0.5f + extra;

        float scaleY = adaptiveArea[1] * 1.0f / mEditorAreaWH[1];
        // When both heights are 0, the division gives NaN and the transform is skipped.
        if (!Float.isNaN(scaleY)) {
            setEditorAreaTransform(scaleY, transX, transY);
        }
    }

    public void setCallback(MediaProcessListener demoUICallback) {
        // Host callback. Nearly every state change reports to it, and those calls assume it has
        // been set.
        mDemoUICallback = demoUICallback;
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        // The peek height is 270 dp, and the container is half the screen plus the title row. The
        // sheet moves to collapsed only from hidden, so an already open album keeps its state.
        mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
        showModeEditMenus(false);
        mIsOpeningAlbum = true;
        int peekHeight = DensityUtils.dp2px(VideoKit.getApplication(), 270);
        updateSlidingWithAlbumView();
        int containerHeight = DensityUtils.getScreenHeight(VideoKit.getApplication()) / 2 + DensityUtils.dp2px(getContext(), ALBUM_TITLE_HEIGHT);
        ViewGroup.LayoutParams layoutParams = mSlidingMenuContainer.getLayoutParams();
        layoutParams.height = containerHeight;
        mSlidingMenuContainer.setLayoutParams(layoutParams);
        mPickerBottomBehavior.setPeekHeight(peekHeight);
        mPickerBottomBehavior.setSkipCollapsed(false);
        showTitleGroup(false);
        if (mPickerBottomBehavior != null && mPickerBottomBehavior.getState() == PickerBottomBehavior.STATE_HIDDEN) {
            mPickerBottomBehavior.setState(PickerBottomBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * 关闭相册
     */
    public void closeAlbum() {
        // The saved menu mode and the title come back at once. Hiding the sheet is posted, and
        // only happens if it is still showing.
        changeMenuSelected(mCurrentMenusMode);
        mIsOpeningAlbum = false;
        mContainer.post(() -> {
            if (mPickerBottomBehavior != null && mPickerBottomBehavior.getState() != PickerBottomBehavior.STATE_HIDDEN) {
                mPickerBottomBehavior.setState(PickerBottomBehavior.STATE_HIDDEN);
            }
        });
    }

    /**
     * 打开在线音乐
     */
    @Override
    public void openMusicOnline() {
        // When the sheet is hidden, the editor is resized to the container height minus the
        // external audio view, without a title. The template background is darkened.
        mIsOpeningAlbum = false;
        int sliderHeight = mContainer.getMeasuredHeight() - mExtViewDisplayHeight;

        if (mPickerBottomBehavior.getState() == PickerBottomBehavior.STATE_HIDDEN) {
            setEditorAreaWithoutTitle(sliderHeight);
        }
        mTemplateContainer.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), R.color.black_151920));
    }

    /**
     * 隐藏选择
     */
    @Override
    public void onHideAudioSelected() {
        // Stops and hides the player and returns to the editable area. The light background comes
        // back only outside fast mode.
        mPlayerView.stop();
        mPlayerView.setVisibility(View.GONE);
        showProcessTip(false);
        setPreViewGroupVisible(false);
        mEditableArea.setVisibility(View.VISIBLE);
        if (!mIsFastMode) {
            mTemplateContainer.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.ixsatix.video.R.color.gray_EDEFF3));
        }
    }

    // 将相册面板放入滑动容器
    private void updateSlidingWithAlbumView() {
        // If the album is already the sheet's first child, only its title row is attached again.
        // Otherwise the sheet is emptied, the album panel is inflated if missing, added and
        // rescanned.
        if (mSlidingMenuContainer.getChildAt(0) != null && mSlidingMenuContainer.getChildAt(0) == mAlbumPanelView) {
            initAlbumTitle();
        } else {
            mSlidingMenuContainer.removeAllViews();
            if (mAlbumPanelView == null) {
                mAlbumPanelView = (ImagePickerPanelView) LayoutInflater.from(_mActivity).inflate(R.layout.view_album_show_picker, null);
            }
            initAlbumTitle();   // 初始化相册顶部view
            mSlidingMenuContainer.addView(mAlbumPanelView, 0);
            mAlbumPanelView.startScanDefault();
        }

        mAlbumPanelView.setAlbumOperateListener(new ImagePickerPanelView.AlbumOperateListener() {
            @Override
            public void onPanelRefresh() {
                mPresenter.refreshView();
            }

            @Override
            public void onItemSelected(int position, String imgUrl, MediaItem item) {
                mPresenter.replaceMaterial(imgUrl, 0, false);
                mEditableArea.setCurrentSelectMute(false);
                refreshMuteButtonStatus(false);
                // The shared selection list is emptied after each pick, so the next pick starts
                // with no selected items.
                SelectedImages.getInstance().getSelectedList().clear();
            }

            @Override
            public void onAlbumConfirm(View view) {
                doAlbumConfirm();
            }
        });

        // Installed on every call, replacing the audio callback set by selectAudioItem.
        mPickerBottomBehavior.setBottomSheetCallback(new PickerBottomBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == PickerBottomBehavior.STATE_HIDDEN) {
                    mPickerBottomBehavior.setHideable(true);
                } else {
                    mPickerBottomBehavior.setHideable(false);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Only slides while the album is open resize the editor. Example: a panel 1000 px
                // tall at offset 0.9 is 900 px high. At or above the peek height, the editor gets
                // the container height minus 900 px.
                if (!mIsOpeningAlbum) return;
                mAlbumPanelView.setDragProgress(slideOffset);
                int height = (int) (slideOffset * mAlbumPanelView.getMeasuredHeight());
                if (height >= mPickerBottomBehavior.getPeekHeight()) {
                    int areaHeight = mContainer.getMeasuredHeight() - height;
                    setEditorAreaWithoutTitle(areaHeight);
                }
            }
        });

    }


    private void initAlbumTitle() {
        // The title row and its fast-import switch are built only once and reused when the album
        // is shown again.
        if (mAlbumTitleView == null) {
            mAlbumTitleView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.template_album_title, null);
            mAlbumTitleView.setBackgroundColor(ResourceUtils.getColor(IxsatixApplication.getContext(), com.ixsatix.video.R.color.white_FFFFFF));
            mFastSwitch = mAlbumTitleView.findViewById(R.id.sc_template_fast_import_switch);
            mTvFastAdd = mAlbumTitleView.findViewById(R.id.tv_template_fast_import_add);
            mTvFastAdd.setOnClickListener(this);
            // hideArrows runs on the old strategy. The toggle then builds a new one, so the theme
            // and arrow updates that follow use the strategy for the new mode.
            mFastSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mSliderStrategy.hideArrows();
                if (isChecked) onOpenFastImport();
                else onCloseFastImport();
                mSliderStrategy.applyTheme(mTemplateContainer, mAlbumTitleView, mTvFastAdd);
                mSliderStrategy.updateArrows(mEditableArea.getCurFramePos(), mItemCount - 1);
            });

        }
        ViewGroup extend = mAlbumPanelView.getDragBarExtendView();
        extend.setVisibility(View.VISIBLE);
        // The row is removed before it is added, so a repeat call does not add a child that
        // already has a parent.
        extend.removeView(mAlbumTitleView);
        extend.addView(mAlbumTitleView, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), ALBUM_TITLE_HEIGHT));
    }

    private void onOpenFastImport() {
        // Fast mode uses the fast arrow pair with presenter-driven frame skipping, and fully
        // expands the album sheet.
        mIsFastMode = true;
        mSliderStrategy = new PagerDelegate(new ArrowPairController(mIvFastLeftSlider, mIvFastRightSlider, mPresenter));
        mEditableArea.setIsFastMode(true);
        if (mPickerBottomBehavior.getState() != PickerBottomBehavior.STATE_EXPANDED) {
            mPickerBottomBehavior.setState(PickerBottomBehavior.STATE_EXPANDED);
        }
        closeSoftInput();
        mEditableArea.selectUpdate(mEditableArea.getLastSelection());
    }

    /**
     * 关闭快速导入模式功能
     */
    private void onCloseFastImport() {
        mIsFastMode = false;
        // The default tab-strip arrows and the last-frame tip come back, and any album over-mask
        // hint is hidden.
        mSliderStrategy = new PagerDelegate(new TabStripController(mIvLeftSlider, mIvRightSlider, mTvLastTip));
        mEditableArea.setIsFastMode(false);
        mAlbumPanelView.setOverMaskVisible(false);
    }

    private void showFVExportDialog(boolean hasWaterMark) {
        // The dialog is created only when the context is an Activity that is not finishing. The
        // context is cast to Activity for that check.
        if (getContext() != null && !((Activity) getContext()).isFinishing()) {
            mFVTemplateDialog = new ExportTemplateDialog(getContext(), hasWaterMark);
            mFVTemplateDialog.setOnTemplateDialogListener(new ExportTemplateDialog.TemplateDialogListener() {
            });
            mFVTemplateDialog.show();
        }
    }

    public void hideRemoveLogoDialog() {
        // Dismisses the dialog only when one exists and is currently showing.
        if (null != mFVTemplateDialog && mFVTemplateDialog.isShowing()) {
            mFVTemplateDialog.dismiss();
        }
    }

    public void showRemoveLogo(boolean visible) {
        mEditableArea.showRemoveLogo(visible);
    }

    @Override
    public void setAndShowWaterMark(WaterMark waterMarkData) {
        mEditableArea.setWaterMark(waterMarkData);
    }

    @Override
    public void saveAreaDataChange() {
        mEditableArea.saveChangeData();
    }

    @Override
    public void addCoverProgress(int progress) {
        // The first update, while the progress view is still gone, switches the screen into the
        // processing state. Unlike setProgress, the value is not capped, and each change hides the
        // cancel button.
        if (mProgressView.getVisibility() == View.GONE) {
            startVExecute();
            setPreViewGroupVisible(true);
            showProcessTip(true);
        }
        if (mProgressView.getCurrentProgress() != progress) {
            mProgressView.setCurrentProgress(progress);
            mTvPreViewCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDefaultLoading() {
        // The loading dialog is created once, cannot be cancelled, and is reused by later calls.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(_mActivity);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.showLoading();
    }

    /**
     * 显示或隐藏关键帧编辑菜单
     */
    public void showKeyFrames(boolean isVisible) {
        mFramePanelContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或隐藏音量和抠图
     */
    public void showMenuButton(boolean isShow) {
        // Video layers show mute and image layers show matting. The matting label depends on
        // whether a matting id is set, and matting is always hidden when the package name contains
        // the string checked below.
        mGroupMute.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mGroupMatting.setVisibility(isShow ? View.GONE : View.VISIBLE);
        int matRes = mEditableArea.getCurModelMattingId() != 0 ? R.string.video_template_sectional_edit_drawing : R.string.video_template_sectional_drawing;
        mTvMatting.setText(matRes);
        PackageInfo app = AppUtils.getPackageInfo(IxsatixApplication.getApplication());
        if (app != null && app.packageName.contains("focovideo")) {
            mGroupMatting.setVisibility(View.GONE);   //focovideo 版本隐藏抠图功能
        }
    }

    /**
     * 显示或隐藏编辑菜单
     */
    public void showModeEditMenus(boolean isVisible) {
        // INVISIBLE keeps the menu's layout space, so hiding it does not shift the views around
        // it.
        mModelEditMenus.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 刷新静音按钮状态
     */
    private void refreshMuteButtonStatus(boolean isMute) {
        mIvMenuMute.setSelected(isMute);
    }

    /**
     * The editor top margin follows the title's visibility, so the editing area moves up into the
     * space of a hidden title.
     */
    public void showTitleGroup(boolean isShow) {
        mRlTitleGroup.setVisibility(isShow ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams editorParams = (RelativeLayout.LayoutParams) mEditorContainer.getLayoutParams();
        if (isShow) {
            editorParams.topMargin = mTitleHeight;
        } else {
            editorParams.topMargin = 0;
        }
        mEditorContainer.setLayoutParams(editorParams);
    }


}

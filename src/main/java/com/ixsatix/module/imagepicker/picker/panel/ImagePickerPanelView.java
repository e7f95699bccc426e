/*
 * Album panel for picking media: it loads media folders through a background task, shows the
 * current folder's items as a grid with a slide-in folder list, and passes user actions on to an
 * AlbumOperateListener. startScanTask hides the grid behind a spinner and runs a MergedListTask
 * under the executor group "ImagePicker". The task reports back through onFoldersLoaded, which
 * posts to mainHandler and refills folderList and selectedImages in place. Both lists are shared
 * by reference with folderView and imagesView, so every change is followed by refresh.
 * releaseHandler, which also runs on detach, cancels scans and drops late results.
 */
package com.ixsatix.module.imagepicker.picker.panel;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.data.MediaFolder;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.loader.task.MergedListTask;
import com.ixsatix.module.imagepicker.picker.adapter.ImageFoldersAdapter;
import com.ixsatix.module.imagepicker.picker.adapter.ImagePickerAdapter;
import com.ixsatix.module.imagepicker.picker.callback.FolderListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片选择移动端窗口（手机端使用）
 */
public class ImagePickerPanelView extends RelativeLayout implements ImageFoldersAdapter.OnImageFolderChangeListener,
        ImagePickerAdapter.OnItemClickListener, FolderListListener {

    /**
     * Subclasses must supply onItemSelected, onPanelRefresh and onAlbumConfirm. By default a
     * camera click triggers onPanelRefresh and onItemSelect forwards to onItemSelected.
     */
    public abstract static class AlbumOperateListener implements ImagePickerAdapter.OnItemClickListener {
        /**
         * Called through onItemSelect, which the panel forwards only after SelectedImages accepted
         * the path.
         */
        public abstract void onItemSelected(int pos, String path, MediaItem item);

        @Override
        public void onVisitClick(View view, int position, String url) {

        }

        public abstract void onPanelRefresh();

        /**
         * By default a camera click is treated as a request to refresh the panel.
         */
        @Override
        public void onCameraClick(View view, int position) {
            this.onPanelRefresh();
        }

        @Override
        public void onItemDeselect(View view, int pos, String path, MediaItem item) {
            //do nothing, 默认不处理
        }

        /**
         * Reached when the cancel button is clicked.
         */
        public void onAlbumCancel(View view) {
            //do nothing, 默认不处理
        }

        /**
         * Reached when the confirm menu is clicked.
         */
        public abstract void onAlbumConfirm(View view);

        @Override
        public void onItemSelect(View view, int pos, String path, MediaItem item) {
            this.onItemSelected(pos, path, item);
        }
    }

    private ViewGroup overMaskLayout;
    private TextView overMaskHint;
    private RelativeLayout dragBar;
    private FrameLayout dragBarExtend;
    private ImageView dragBarIcon;

    private ViewGroup videoFilterLayout;
    private ImageView videoFilterLogo;
    private ViewGroup openGallery;
    private ImageView galleryArrow;
    private TextView galleryNameText;
    private ViewGroup bottomMenus;
    private View menuConfirm;
    private ImageView cancelButton;

    private ImagesPickerView imagesView;
    /**
     * Items shown in the grid, not the user's selection; the same instance is given to imagesView
     * and refilled in place.
     */
    private List<MediaItem> selectedImages;
    private ImageFoldersView folderView;
    /**
     * Shared by reference with folderView; onFoldersLoaded clears and refills it.
     */
    private List<MediaFolder> folderList;
    private MaterialProgressBar progressBar;

    // 是否只显示视频
    private boolean onlyVideo = false;
    /**
     * Flipped only by toggleFolderPanel and reset to false by startScanTask; calling
     * hideFolderPanel on its own leaves it unchanged.
     */
    private boolean folderPanelExpanded = false;
    /**
     * Index into folderList of the folder shown in the grid; onFoldersLoaded clamps it when fewer
     * folders arrive.
     */
    private int currentFolderIndex = 0;
    /**
     * Last offset from setDragProgress, reused when the mask hint is shown later.
     */
    private float dragOffsetPx;
    /**
     * Chooses GONE rather than VISIBLE for the bottom menu once folders load.
     */
    private boolean bottomMenuGone;

    /**
     * Set to null by releaseHandler, which makes onFoldersLoaded drop results; startScanTask
     * recreates it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlbumOperateListener albumListener;

    // -----------------------构造函数------------------------

    public ImagePickerPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes this view the root of the inflated layout.
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.picker_view_album_panel, this, true);
        dragBar = contentView.findViewById(R.id.rl_drag_bar);
        dragBarExtend = contentView.findViewById(R.id.fl_drag_extend);
        dragBarIcon = contentView.findViewById(R.id.iv_drag_bar);
        overMaskLayout = contentView.findViewById(R.id.rl_over_mask);
        overMaskHint = contentView.findViewById(R.id.tv_over_mask_hint);
        bottomMenus = contentView.findViewById(R.id.v_bottom_menus);
        menuConfirm = contentView.findViewById(R.id.rl_menu_confirm);
        cancelButton = contentView.findViewById(R.id.template_close_button);
        videoFilterLayout = contentView.findViewById(R.id.ll_video_filter);
        videoFilterLogo = contentView.findViewById(R.id.iv_video_filter_logo);
        galleryArrow = contentView.findViewById(R.id.iv_gallery_arrow);
        openGallery = contentView.findViewById(R.id.rl_open_gallery);

        imagesView = contentView.findViewById(R.id.v_album_images);
        progressBar = contentView.findViewById(R.id.pb_loading);
        // One 3dp width, converted to pixels, is used for both the bar and its rim.
        int width = DensityUtils.dp2px(context, 3.0F);
        progressBar.setBarWidth(width);
        progressBar.setRimWidth(width);
        progressBar.setBarColor(Color.parseColor("#33383E"));
        progressBar.setRimColor(Color.parseColor("#E2E4E6"));

        folderView = contentView.findViewById(R.id.v_album_folders);

        // An empty list is handed over now, so later in-place refills appear after refresh without
        // another setItems.
        selectedImages = new ArrayList<>();
        imagesView.setItems(selectedImages);
        imagesView.refresh();

        // 初始化图片文件夹列表
        folderList = new ArrayList<>();
        folderView.setFolders(folderList);
        folderView.refresh();

        galleryNameText = contentView.findViewById(R.id.tv_gallery_name);
        //初始化布局的显示和隐藏
        bottomMenus.setVisibility(View.INVISIBLE);
        // The menus and grid stay hidden behind the spinner until onFoldersLoaded reveals them.
        imagesView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        //初始化逻辑
        videoFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOnlyVideo();
            }
        });
        //当前相册文件夹的收起／展开
        openGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFolderPanel();
            }
        });
        //卡片窗口确认
        menuConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListener != null) {
                    albumListener.onAlbumConfirm(v);
                }
            }
        });
        // The panel receives folder and item callbacks itself and relays item actions to
        // albumListener.
        folderView.setFolderChoseListener(this);
        imagesView.setImagePickerListener(this);
        imagesView.setNestedChildScrollingEnabled(true);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (albumListener != null) {
                    albumListener.onAlbumCancel(v);
                }
            }
        });

        // Clears the shared selection singleton so a new panel does not start with an earlier
        // panel's picks.
        SelectedImages.getInstance().clear();
    }

    /**
     * Returns early when no folders are loaded; otherwise refills the grid from the folder at
     * currentFolderIndex, with videos only when the argument is true.
     */
    private void refreshImages(boolean onlyVideo) {
        if (folderList == null || folderList.isEmpty()) {
            return;
        }
        selectedImages.clear();
        if (onlyVideo) {
            selectedImages.addAll(folderList.get(currentFolderIndex).getVideos());
        } else {
            selectedImages.addAll(folderList.get(currentFolderIndex).getItems());
        }
        //更新folderView
        imagesView.refresh();
        // The folder rows get the field value; both callers pass that same value as the argument.
        folderView.setOnlyVideo(this.onlyVideo);
        folderView.refresh();
    }

    /**
     * 切换显示类型
     */
    private void toggleOnlyVideo() {
        // The radio icon and the grid are both updated from the new flag value.
        onlyVideo = !onlyVideo;
        int radioDrawableId = onlyVideo ? R.drawable.picker_ic_import_radio_sel : R.drawable.picker_ic_import_radio_sel_empty;
        videoFilterLogo.setBackgroundResource(radioDrawableId);

        refreshImages(onlyVideo);
    }

    /**
     * 展示图集文件夹列表
     */
    private void showFolderPanel() {

        // Made visible before the slide-in starts so the animation is seen; the grid is set GONE
        // only when the animation ends.
        folderView.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_show);
        animation.setFillAfter(false);
        folderView.clearAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (imagesView.getVisibility() != View.GONE) {
                    imagesView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        folderView.startAnimation(animation);

        //选项按钮旋转
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        // fillAfter keeps the arrow in its rotated pose until the rotate-down animation replaces
        // it.
        rotate.setFillAfter(true);
        galleryArrow.clearAnimation();
        galleryArrow.startAnimation(rotate);
        //图片列表滑动禁止
        imagesView.setNestedChildScrollingEnabled(false);
    }


    /**
     * 显示取消按钮并隐藏视频筛选
     */
    public void showCancelButton() {
        cancelButton.setVisibility(View.VISIBLE);
        videoFilterLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 选择面板拖动时更新动画进度
     *
     * @param progress 当前拖动更新百分比
     */
    public void setDragProgress(float progress) {
        // The offset is the panel's measured height times progress: a height of 1000 and a
        // progress of 0.6 give 600, so a 120px-tall bottom menu gets translationY 480.
        float dragOffsetPx = getMeasuredHeight() * progress;
        this.dragOffsetPx = dragOffsetPx;
        //底部菜单上移
        bottomMenus.setTranslationY(dragOffsetPx - bottomMenus.getMeasuredHeight());
        if (progressBar.getVisibility() == View.VISIBLE) {
            // Centres the spinner in the space left: with a 40px drag bar and a 48px spinner, (600
            // - 120 + 40 - 48) / 2 = 236.
            progressBar.setTranslationY((dragOffsetPx - bottomMenus.getMeasuredHeight() + dragBar.getMeasuredHeight() - progressBar.getMeasuredHeight()) / 2);
        }
        if (overMaskHint.getVisibility() == View.VISIBLE) {
            overMaskHint.setTranslationY((dragOffsetPx - bottomMenus.getMeasuredHeight() + dragBar.getMeasuredHeight() - overMaskHint.getMeasuredHeight()) / 2);
        }
    }

    /**
     * 全局扫描任务
     *
     * @param millis              扫描延时
     * @param currentSelectedList 已选列表
     */
    public void startScanTask(long millis, long durationLimit, boolean loadImage, String[] currentSelectedList,
                              boolean loadVideo) {
        // Recreated after releaseHandler so a new scan can still deliver its results.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        //先隐藏所有之前可能展示的UI，等待
        bottomMenus.setVisibility(View.INVISIBLE);
        // Returns to the loading state until onFoldersLoaded reveals the grid again.
        imagesView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // An open folder list is closed without animation and the flag is reset, so the next
        // toggle opens it.
        if (folderPanelExpanded) {
            // 恢复到刚开始打开的状态
            folderView.setVisibility(View.GONE);
            galleryArrow.clearAnimation();
            imagesView.setNestedChildScrollingEnabled(true);
            folderPanelExpanded = false;
        }
        // The panel itself is the task's FolderListListener.
        final MergedListTask task = new MergedListTask(getContext(), this, true, loadImage, durationLimit,
                currentSelectedList, loadVideo);
        // A delay of zero or less runs the task at once. releaseHandler discards a delayed post
        // that has not run yet. Either way the task is registered under the group that
        // releaseHandler cancels.
        if (millis > 0) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskExecutor.getInstance().execute("ScannerTask", "ImagePicker", task, true);
                }
            }, millis);
        } else {
            TaskExecutor.getInstance().execute("ScannerTask", "ImagePicker", task, true);
        }
    }

    /**
     * Images only: no video and no duration limit (-1).
     */
    public void startScanDelayed(long millis, String[] currentSelectedList) {
        startScanTask(millis, -1, true, currentSelectedList, false);
    }

    @Override
    public void onFolderClick(View view, int position) {
        // Out-of-range positions and an empty folder list are ignored.
        if (folderList != null && !folderList.isEmpty() && position >= 0 && position < folderList.size()) {
            currentFolderIndex = position;
            galleryNameText.setText(folderList.get(position).getName());
            // The click comes from the open folder list, so the toggle closes it.
            toggleFolderPanel();
            refreshImages(onlyVideo);
        }
    }

    @Override
    public void onFoldersLoaded(final List<MediaFolder> folders) {
        //文件夹加载完毕(Loader需要切换到主线程更新UI)
        //handler为null时不加载结果到UI上
        final Handler handler = mainHandler;
        // The handler is read once; null means the panel was released, and the results are
        // dropped.
        if (handler == null) {
            return;
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread. The loading state ends even when no folders came
                    // back, but an empty result leaves the old folders and grid in place.
                    bottomMenus.setVisibility(bottomMenuGone ? View.GONE : View.VISIBLE);
                    imagesView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (!folders.isEmpty()) {
                        //防止列表被多次重复加载
                        folderList.clear();
                        folderList.addAll(folders);
                        int size = folders.size();
                        // Example: index 4 with three folders becomes 2, the last folder.
                        if (currentFolderIndex >= size) {
                            currentFolderIndex = size - 1;
                        }
                        MediaFolder currentFolder = folders.get(currentFolderIndex);
                        selectedImages.clear();
                        if (onlyVideo) {
                            selectedImages.addAll(currentFolder.getVideos());
                        } else {
                            selectedImages.addAll(currentFolder.getItems());
                        }
                        imagesView.setItems(selectedImages);
                        imagesView.refresh();
                        folderView.setFolders(folderList);
                        folderView.refresh();
                        //更新标题
                        galleryNameText.setText(currentFolder.getName());
                    }
                }
            });
        }

    }

    public void setDragBarIconVisible(boolean visible) {
        dragBarIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same as startScanDelayed with no delay.
     */
    public void startScanNow(String[] currentSelectedList) {
        startScanDelayed(0, currentSelectedList);
    }

    /**
     * Immediate image-only scan with no earlier selection.
     */
    public void startScanDefault() {
        startScanDelayed(0, null);
    }

    @Override
    public void onCameraClick(View view, int pos) {
        if (albumListener != null) {
            albumListener.onCameraClick(view, pos);
        }
    }

    @Override
    public void onItemDeselect(View view, int pos, String path, MediaItem item) {
        if (albumListener != null) {
            albumListener.onItemDeselect(view, pos, path, item);
        }
    }

    @Override
    public void onItemSelect(View view, int pos, String path, MediaItem item) {
        // The shared selection is emptied first, so at most one path is held after each select.
        SelectedImages.getInstance().getSelectedList().clear();
        // The item's isSelected flag picks addVideo over addImage, passing the item's duration
        // plus 180000 and 1800000 ms (3 and 30 minutes). The grid and listener are updated only
        // when the add returns true and a listener is set.
        if (item.isSelected() ? SelectedImages.getInstance().addVideo(path, item.getDuration(), 3 * 60 * 1000L,
                30 * 60 * 1000L) : SelectedImages.getInstance().addImage(path)) {
            if (albumListener != null) {
                imagesView.refresh();
                albumListener.onItemSelect(view, pos, path, item);
            }
        }
    }

    /**
     * Skips images; videos load only when the flag is true, with no duration limit and no earlier
     * selection.
     */
    public void startScanWithFlag(boolean loadVideo) {
        startScanTask(0, -1L, false, null, loadVideo);
    }

    /**
     * Cancels every task in the ImagePicker group, drops pending posts including a delayed scan
     * start, and nulls the handler so late onFoldersLoaded calls do nothing.
     */
    public void releaseHandler() {
        TaskExecutor.getInstance().cancel("ImagePicker");
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /**
     * 设置蒙版显示
     */
    public void setOverMaskVisible(boolean visible) {
        // Focusable and clickable, the visible mask takes touches meant for the views beneath it.
        if (visible) {
            overMaskLayout.setVisibility(View.VISIBLE);
            overMaskLayout.setFocusable(true);
            overMaskLayout.setClickable(true);
            overMaskHint.setVisibility(View.VISIBLE);
            // Placed with the offset stored by setDragProgress, using the same centring as there.
            overMaskHint.setTranslationY((dragOffsetPx - bottomMenus.getMeasuredHeight() + dragBar
                    .getMeasuredHeight() - overMaskHint.getMeasuredHeight()) / 2);
        } else {
            overMaskLayout.setVisibility(View.GONE);
            overMaskHint.setVisibility(View.GONE);
        }
    }

    /**
     * 切换相册列表显示
     */
    public boolean toggleFolderPanel() {
        // Returns the new state: true when the folder list is now open.
        if (folderPanelExpanded) {
            hideFolderPanel();
        } else {
            showFolderPanel();
        }
        folderPanelExpanded = !folderPanelExpanded;
        return folderPanelExpanded;
    }

    /**
     * 隐藏相册列表显示
     */
    public void hideFolderPanel() {
        //避免重复显示
        if (imagesView.getVisibility() != View.VISIBLE) {
            // The grid was set GONE when the list opened, so it is restored first.
            imagesView.setVisibility(View.VISIBLE);
        }

        // Hides the folder list, then starts the slide-out animation on it and rotates the arrow
        // back.
        folderView.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_dismiss);
        animation.setFillAfter(false);
        folderView.clearAnimation();
        folderView.startAnimation(animation);

        //选项按钮还原
        Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
        rotate.setFillAfter(true);
        galleryArrow.clearAnimation();
        galleryArrow.startAnimation(rotate);

        imagesView.setNestedChildScrollingEnabled(true);
    }

    /**
     * The getters below return the internal views themselves, so hosts can adjust them directly.
     */
    public ViewGroup getBottomMenusView() {
        return bottomMenus;
    }

    public ImageView getCancelButton() {
        return cancelButton;
    }

    public FrameLayout getDragBarExtendView() {
        return dragBarExtend;
    }

    public RelativeLayout getDragBarView() {
        return dragBar;
    }

    public ImageFoldersView getImageFoldersView() {
        return folderView;
    }

    public ImagesPickerView getImagesPickerView() {
        return imagesView;
    }

    /**
     * Returns the live list, which onFoldersLoaded clears and refills.
     */
    public List<MediaFolder> getMediaFolderList() {
        return folderList;
    }

    public ViewGroup getOpenGallery() {
        return openGallery;
    }

    public TextView getOverMaskHintTextView() {
        return overMaskHint;
    }

    public ViewGroup getOverMaskLayout() {
        return overMaskLayout;
    }

    /**
     * Detaching releases the handler and cancels scans, so no result reaches a removed view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseHandler();
    }

    /**
     * Item callbacks from the grid are relayed to albumListener only when one is set.
     */
    @Override
    public void onVisitClick(View view, int position, String url) {
        if (albumListener != null) {
            albumListener.onVisitClick(view, position, url);
        }
    }

    public void setAlbumOperateListener(AlbumOperateListener albumListener) {
        this.albumListener = albumListener;
    }

    /**
     * Read when folders load, so set it before a scan completes.
     */
    public void setBottomMenuVisibleGone(boolean bottomMenuGone) {
        this.bottomMenuGone = bottomMenuGone;
    }

    public void setHiddenVisitView(boolean enable) {
        imagesView.setHiddenVisitView(enable);
    }

    /**
     * Passed straight to the grid view.
     */
    public void setSelectMode(int mode) {
        imagesView.setSelectMode(mode);
    }

}

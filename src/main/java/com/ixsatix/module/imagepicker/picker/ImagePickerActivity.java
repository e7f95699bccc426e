/*
 * Shows the device's media in a four-column grid grouped into folders, lets the user pick images
 * and videos into the shared SelectedImages singleton, and hands the chosen paths back through a
 * callback or a result intent. setupViews reads the PickerManager options and builds the views,
 * then setupData asks for permissions and loads folders, which FoldersLoadListener puts into the
 * grid on the UI thread. Grid taps, camera captures, preview results and strip taps all change
 * SelectedImages and then refresh the confirm text, the empty hint and the strip. The selection is
 * saved in onStop and after each result, restored in onResume, and cleared with the options in
 * onDestroy.
 */
package com.ixsatix.module.imagepicker.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.foundation.imagepicker.R;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.imagepicker.core.PickerManager;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.core.SelectedImages;
import com.ixsatix.module.imagepicker.data.MediaFolder;
import com.ixsatix.module.imagepicker.data.MediaItem;
import com.ixsatix.module.imagepicker.picker.adapter.GridSpacingItemDecoration;
import com.ixsatix.module.imagepicker.picker.adapter.ImageFoldersAdapter;
import com.ixsatix.module.imagepicker.picker.adapter.ImagePickerAdapter;
import com.ixsatix.module.imagepicker.picker.adapter.ImagesSelectAdapter;
import com.ixsatix.module.imagepicker.picker.adapter.SpaceDecoration;
import com.ixsatix.module.imagepicker.picker.callback.FolderListListener;
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener;
import com.ixsatix.module.imagepicker.picker.callback.SelectResultListener;
import com.ixsatix.module.imagepicker.picker.panel.ImageFoldersView;
import com.ixsatix.module.imagepicker.preview.ImagePreActivity;
import com.ixsatix.module.imagepicker.util.FileTypeUtils;
import com.ixsatix.module.imagepicker.util.MediaUtils;
import com.ixsatix.module.imagepicker.util.PermissionHelper;
import com.ixsatix.module.imagepicker.util.SelectionHolder;
import com.ixsatix.module.imagepicker.view.PickerTitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePickerActivity extends IxsatixActivity implements ImageFoldersAdapter.OnImageFolderChangeListener, ImagePickerAdapter.OnItemClickListener, ImagesSelectAdapter.OnItemClickListener {
    /**
     * Upper limit on the selection, taken from the options' getPageSize in initPicker, passed to
     * SelectedImages and shown in the confirm text and the limit toast.
     */
    private int maxCount = 1;
    private PickerOptions pickerConfig;
    private LinearLayout videoFilterLayout;
    private MaterialProgressBar progressBar;
    private View openGalleryView;
    private TextView galleryName;
    private ImageFoldersView folderView;
    private ImageView galleryArrow;
    private ImageView filterLogo;
    private ViewGroup folderContainer;
    private ImagePickerAdapter imageAdapter;
    private RecyclerView imagesRecycler;
    private ImagesSelectAdapter selectAdapter;
    private RecyclerView selectedRecycler;
    private TextView emptyHint;
    /**
     * Backing list of the grid adapter, which receives this same instance in setupViews; it is
     * cleared and refilled in place when the folder or filter changes, so the adapter must be
     * notified after each change.
     */
    private List<MediaItem> images;
    /**
     * Copy of the loaded folder list; it stays null until loading finishes, so every reader checks
     * for null or a size first.
     */
    private List<MediaFolder> folders;
    /**
     * Index into folders of the folder whose items the grid shows; addNewImage compares it with
     * folder indexes to decide whether a capture appears at once.
     */
    private int currentFolder = 0;
    /**
     * Video filter state: when true, and compress is enabled in the options, the grid shows only
     * the current folder's videos.
     */
    private boolean showAll = false;
    private PickerTitleBarView titleBar;
    private CameraPickerHelper pickerHelper;
    private RelativeLayout mainBottom;
    /**
     * Set in onStop, so onResume restores the saved selection only after the activity has been
     * stopped at least once.
     */
    private boolean restored = false;
    /**
     * Snapshot of SelectedImages state taken in onStop and onActivityResult and passed back to
     * SelectedImages.restore in onResume.
     */
    private Map<String, Integer> savedSelected = new HashMap<>();
    private ArrayList<String> savedPaths = new ArrayList<>();
    /**
     * Holds SelectedImages.getTotalDuration at snapshot time, not a clock time, and goes back in
     * as the last argument of restore.
     */
    private long selectTimestamp;

    /**
     * Linear search of the visible grid list by exact path; returns -1 for an empty path, an
     * unloaded or empty list, or a path that is not in the current folder view.
     */
    private int indexOfImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        if (images == null || images.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < images.size(); i++) {
            if (path.equals(images.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Grid selection handler for both directions: select adds the item to SelectedImages and then
     * either finishes at once or updates the UI, while deselect removes the last matching path.
     */
    private void toggleSelect(View view, int position, boolean select) {
        MediaItem media = imageAdapter.getItem(position);
        if (media == null) return;
        String path = media.getPath();
        // With getShowOriginal on, one selection may not mix images and videos: the type of the
        // first selected path decides, and a grid item counts as a video when its duration is
        // nonzero.
        if (pickerConfig.getShowOriginal()) {
            if (select) {
                ArrayList<String> selectedList = SelectedImages.getInstance().getSelectedList();
                if (!selectedList.isEmpty()) {
                    String lastPath = selectedList.get(0);
                    boolean isLastVideo = FileTypeUtils.isVideo(lastPath);
                    if (!isLastVideo && media.getDuration() != 0) {
                        ToastUtils.show(R.string.picker_single_type_choose);
                        return;
                    }
                    if (isLastVideo && media.getDuration() == 0) {
                        ToastUtils.show(R.string.picker_single_type_choose);
                        return;
                    }
                }
            }
        }

        // The item's isSelected flag picks the addVideo path, which also checks the per-video and
        // total duration limits; addNewImage sets this flag on video files.
        if (select) {
            int selectMode = pickerConfig.getPickType();
            // Pick types 0 and 1 finish the picker on the first successful add, and the select
            // callback is notified after finishWithResult has run.
            if (selectMode == 0 || selectMode == 1) {
                if (media.isSelected()) {
                    if (SelectedImages.getInstance().addVideo(path, media.getDuration(), pickerConfig.getMaxVideoDuration(), pickerConfig.getMaxTotalDuration())) {
                        finishWithResult();
                        notifySelectChange(true, this, SelectedImages.getInstance().getSelectedList(), media.isSelected(), path);
                    }
                } else {
                    if (SelectedImages.getInstance().addImage(path)) {
                        finishWithResult();
                        notifySelectChange(true, this, SelectedImages.getInstance().getSelectedList(), media.isSelected(), path);
                    }
                }
            } else {
                // The remaining pick types keep the picker open, so each successful add refreshes
                // the confirm text, the hint, the grid cell and the strip.
                boolean selected = false;
                if (media.isSelected()) {
                    selected = SelectedImages.getInstance().addVideo(path, media.getDuration(), pickerConfig.getMaxVideoDuration(), pickerConfig.getMaxTotalDuration());
                } else {
                    selected = SelectedImages.getInstance().addImage(path);
                }
                if (selected) {
                    refreshState();
                    imageAdapter.notifyItemChanged(position);
                    if (pickerConfig != null && pickerConfig.getShowTimeline()) {
                        int lastIndex = SelectedImages.getInstance().getSelectedList().size() - 1;
                        // The first entry uses a full refresh because the strip goes from empty to
                        // non-empty; later entries are inserted at the end and scrolled to, e.g.
                        // the third pick inserts at index 2.
                        if (lastIndex > 0) {
                            selectAdapter.notifyItemInserted(lastIndex);
                            selectedRecycler.scrollToPosition(lastIndex);
                        } else {
                            selectAdapter.notifyDataSetChanged();
                        }
                    }
                    // This branch calls onItemSelect directly with the live selected list, unlike
                    // notifySelectChange, which passes a copy.
                    if (pickerConfig != null && pickerConfig.getSelectCallback() != null) {
                        pickerConfig.getSelectCallback().onItemSelect(this, SelectedImages.getInstance().getSelectedList(), media.isSelected(), media.getPath());
                    }
                }
            }
        } else {
            // Deselecting redraws the grid cell first; the selection itself only changes when the
            // path is found in SelectedImages.
            imageAdapter.notifyItemChanged(position);
            ArrayList<String> selectedList = SelectedImages.getInstance().getSelectedList();
            // lastIndexOf removes the most recent entry for the path, and that same index is used
            // for the strip's removal notification.
            int removedIndex = selectedList.lastIndexOf(path);
            if (removedIndex != -1) {
                SelectedImages.getInstance().removeAt(removedIndex);
                updateConfirmText();
                if (pickerConfig.getShowTimeline()) {
                    // Removing the last entry needs a full refresh; otherwise only the removed
                    // position is animated out.
                    if (SelectedImages.getInstance().getSelectedList().isEmpty()) {
                        selectAdapter.notifyDataSetChanged();
                    } else {
                        selectAdapter.notifyItemRemoved(removedIndex);
                    }
                }
                // The hint and strip visibility switch is delayed 300 ms after the adapter
                // notification instead of running at once.
                selectedRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateEmptyHint();
                    }
                }, 300);
                notifySelectChange(false, this, SelectedImages.getInstance().getSelectedList(),
                        media.isSelected(), media.getPath());
            }
        }
    }

    /**
     * Passes a new ArrayList copy of the selection to the select callback, so the receiver gets a
     * list that later changes in SelectedImages do not touch; select picks onItemSelect or
     * onItemUnSelect.
     */
    private void notifySelectChange(boolean select, android.app.Activity activity, List<String> selectedList, boolean video, String path) {
        if (pickerConfig != null && pickerConfig.getSelectCallback() != null) {
            ArrayList<String> resultList = new ArrayList<>(selectedList);
            if (select) {
                pickerConfig.getSelectCallback().onItemSelect(activity, resultList, video, path);
            } else {
                pickerConfig.getSelectCallback().onItemUnSelect(activity, resultList, video, path);
            }
        }
    }

    /**
     * Inserts a captured file at the front of the matching folders and, when one of them is shown,
     * at the front of the grid; it does nothing if folders have not loaded yet.
     */
    private void addNewImage(String imagePath) {
        MediaItem newItem = new MediaItem();
        newItem.setDateTaken(System.currentTimeMillis());
        newItem.setPath(imagePath);
        boolean isVideo = FileTypeUtils.isVideo(imagePath);
        // Video captures get the selected flag, which the grid code reads as the video marker, and
        // a duration read from the file.
        if (isVideo) {
            newItem.setSelected(true);
            newItem.setDuration(MediaUtils.getVideoDuration(imagePath));
        }


        // First, find corresponding image folder
        File imageFile = new File(imagePath);
        File folderFile = imageFile.getParentFile();
        // Matching is by the parent directory's short name against folder names, so a file in a
        // root directory gives a null name.
        String folderName = folderFile == null ? null : folderFile.getName();
        if (folders == null || folders.isEmpty()) {
            return;
        }
        // Folder with id -1 takes every item, id -2 takes videos and is only looked up for videos,
        // and the name match is the file's own folder.
        int allImages = -1;
        int allVideos = -1;
        int targetFolder = -1;
        MediaFolder defaultFolder = null;
        MediaFolder videoFolder = null;
        MediaFolder candidateFolder = null;
        for(int i = 0;i < folders.size();i++){
            MediaFolder mf = folders.get(i);
            if (mf.getId() == -1) {
                defaultFolder = mf;
                allImages = i;
            } else if (isVideo && mf.getId() == -2) {
                videoFolder = mf;
                allVideos = i;
            }
            // Target folder
            if (TextUtils.equals(mf.getName(), folderName)) {
                candidateFolder = mf;
                targetFolder = i;
            }
            // The loop stops early only when all three are found; for an image allVideos stays -1,
            // so every folder is scanned and the last name match wins.
            if (allImages != -1 && allVideos != -1 && targetFolder != -1) {
                break;
            }
        }
        // Folders without an item list are skipped; otherwise the new item becomes the cover and
        // goes first in items and in the videos or images sub-list.
        if (candidateFolder != null ) {
            if ( candidateFolder.getItems() != null) {
                int bucketId = candidateFolder.getId();
                String bucketName = candidateFolder.getName();
                newItem.setBucketId(bucketId);
                newItem.setBucketName(bucketName);
                candidateFolder.setCoverPath(newItem.getPath());
                candidateFolder.getItems().add(0,newItem);
                // Also add the new item to the folder's video or image list
                if(isVideo){
                    candidateFolder.getVideos().add(0,newItem);
                }else {
                    candidateFolder.getImages().add(0,newItem);
                }
            }
        }
        if ( defaultFolder != null) {
            if (defaultFolder.getItems() != null) {
                defaultFolder.setCoverPath(newItem.getPath());
                defaultFolder.getItems().add(0,newItem);
                if(isVideo){
                    defaultFolder.getVideos().add(0,newItem);
                }else {
                    defaultFolder.getImages().add(0,newItem);
                }
            }
        }
        if(isVideo){
            // Video
            if ( videoFolder != null) {
                if (videoFolder.getItems() != null) {
                    videoFolder.setCoverPath(newItem.getPath());
                    videoFolder.getItems().add(0, newItem);
                    videoFolder.getVideos().add(0, newItem);
                }
            }
        }
        if (images == null) {
            return;
        }
        // The grid shows the capture only if its current folder got it, e.g. folders [all (id -1),
        // videos (id -2), a folder named like the capture's directory] with currentFolder 1 and a
        // video capture.
        if ( currentFolder == allImages || currentFolder == allVideos || currentFolder == targetFolder) {
            images.add(0,newItem);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Makes the panel visible and clears leftover animations before starting new ones, since the
     * rotation uses fillAfter and would otherwise keep its previous end state.
     */
    private void showFolderPanel() {
        folderContainer.setVisibility(View.VISIBLE);
        // fillAfter false on the fade lets the container return to its normal look when the fade
        // ends, while the slide and the rotation hold their final frames.
        Animation dismissAlpha = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        dismissAlpha.setFillAfter(false);
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_show);
        slideIn.setFillAfter(true);
        Animation rotateUp = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        rotateUp.setFillAfter(true);
        galleryArrow.clearAnimation();
        folderView.clearAnimation();
        folderContainer.clearAnimation();
        // The arrow's rotation is attached with setAnimation rather than startAnimation, unlike
        // the other two views here and the arrow in hideFolderPanel.
        galleryArrow.setAnimation(rotateUp);
        folderContainer.startAnimation(dismissAlpha);
        folderView.startAnimation(slideIn);
    }

    /**
     * Selects a camera capture by its path type rather than a grid item, using the same type-mix
     * check as toggleSelect; the duration is read from the file for the limit checks.
     */
    private void selectNewImage(String image) {
        boolean video = FileTypeUtils.isVideo(image);

        ArrayList<String> selectedList = SelectedImages.getInstance().getSelectedList();
        if (pickerConfig.getShowOriginal()) {
            if (!selectedList.isEmpty()) {
                String lastPath = selectedList.get(0);
                boolean isLastVideo = FileTypeUtils.isVideo(lastPath);
                if (!isLastVideo && video) {
                    ToastUtils.show(R.string.picker_single_type_choose);
                    return;
                }
                if (isLastVideo && !video) {
                    ToastUtils.show(R.string.picker_single_type_choose);
                    return;
                }
            }
        }
        // A false result from SelectedImages (limit or duration rule) stops here with no callback
        // and no UI change.
        boolean added = video
                ? SelectedImages.getInstance().addVideo(image, MediaUtils.getVideoDuration(image), pickerConfig.getMaxVideoDuration(), pickerConfig.getMaxTotalDuration())
                : SelectedImages.getInstance().addImage(image);
        if (!added) {
            return;
        }
        ArrayList<String> listItem = new ArrayList<>(SelectedImages.getInstance().getSelectedList());
        notifySelectChange(true, this, listItem, video, image);
        // Every pick type except 2 and 3 completes at once; without a completion listener the
        // paths go out under "selectItems" and the singleton is cleared before finishing.
        if (pickerConfig.getPickType() != 3 && pickerConfig.getPickType() != 2) {
            SelectCompleteListener listener = pickerConfig.getPickCallback();
            if (listener != null) {
                listener.completeSelect(this, listItem);
            } else {
                Intent data = new Intent();
                data.putStringArrayListExtra("selectItems", listItem);
                setResult(RESULT_OK, data);
                SelectedImages.getInstance().clear();
                finish();
            }
        } else {
            // Multi-pick types refresh the strip and scroll it after layout, since a post runs
            // once the new item count has been applied.
            if (pickerConfig.getShowTimeline()) {
                selectAdapter.notifyDataSetChanged();
                selectedRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedRecycler.smoothScrollToPosition(selectAdapter.getItemCount());
                    }
                });
            }
            refreshState();
        }
    }


    /**
     * Hides the container at once, then clears old animations and plays the slide-out, fade and
     * arrow rotation.
     */
    private void hideFolderPanel() {
        folderContainer.setVisibility(View.GONE);
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_dismiss);
        slideOut.setFillAfter(true);
        Animation showAlpha = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        showAlpha.setFillAfter(false);
        Animation rotateDown = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        rotateDown.setFillAfter(true);
        galleryArrow.clearAnimation();
        folderView.clearAnimation();
        folderContainer.clearAnimation();
        folderView.startAnimation(slideOut);
        folderContainer.startAnimation(showAlpha);
        galleryArrow.startAnimation(rotateDown);
    }

    /**
     * Handles the path sent back by the preview screen: it notifies the select callback only for a
     * non-empty path, then either keeps picking (types 2 and 3) or finishes.
     */
    private void handlePreSelect(String imagePath) {
        if (pickerConfig != null && StringUtils.isNotEmpty(imagePath)) {
            notifySelectChange(true, this, new ArrayList<>(SelectedImages.getInstance().getSelectedList()), FileTypeUtils.isVideo(imagePath), imagePath);
        }
        if (pickerConfig != null && (pickerConfig.getPickType() == 3 || pickerConfig.getPickType() == 2)) {
            if (pickerConfig.getShowTimeline()) {
                selectAdapter.notifyDataSetChanged();
                selectedRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedRecycler.smoothScrollToPosition(selectAdapter.getItemCount());
                    }
                });
            }
            refreshState();
        } else {
            finishWithResult();
        }
    }

    /**
     * Loading runs in PickerManager; FoldersLoadListener moves its result onto the UI thread.
     */
    private void loadImages() {
        PickerManager.getInstance().loadImages(this, new FoldersLoadListener());
    }

    /**
     * Only acts when the timeline strip is enabled: an empty selection shows the hint text in
     * place of the strip, a non-empty one shows the strip.
     */
    private void updateEmptyHint() {
        int size = SelectedImages.getInstance().getSelectedList().size();
        if (pickerConfig.getShowTimeline()) {
            if (size <= 0) {
                emptyHint.setVisibility(View.VISIBLE);
                selectedRecycler.setVisibility(View.GONE);
            } else {
                emptyHint.setVisibility(View.GONE);
                selectedRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only in single-select mode: enables the right title action once something is chosen and
     * formats the label with the selected count and maxCount, e.g. 2 of 9.
     */
    private void updateConfirmText() {
        int size = SelectedImages.getInstance().getSelectedList().size();
        if (pickerConfig.getSingleSelect()) {
            titleBar.setRightTextEnable(size > 0);
            // With getMaxCount of -1 the built-in confirm string is used; otherwise the
            // getMaxCount value itself is passed to getString as the resource id.
            int stringRes = pickerConfig.getMaxCount() == -1 ? R.string.picker_confirm_msg : pickerConfig.getMaxCount();
            titleBar.setRightText(String.format(getString(stringRes), size, maxCount));
        }
    }

    /**
     * Called after each selection change so the title action and the empty hint match
     * SelectedImages.
     */
    private void refreshState() {
        updateConfirmText();
        updateEmptyHint();
    }

    private void openPicker() {
        pickerHelper.startCamera(this);
    }

    /**
     * Receives the loaded folders; the callback may arrive off the main thread, so all view work
     * is posted with runOnUiThread.
     */
    private class FoldersLoadListener implements FolderListListener {

        @Override
        public void onFoldersLoaded(final List<MediaFolder> folders) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ends the loading state set in setupViews even when no folders came back,
                    // leaving an empty grid.
                    progressBar.setVisibility(View.GONE);
                    imagesRecycler.setVisibility(View.VISIBLE);
                    mainBottom.setVisibility(View.VISIBLE);
                    if (!folders.isEmpty()) {
                        // Folder 0 is shown first; its items are appended to the still-empty grid
                        // list and the folders are copied for the panel and later lookups.
                        currentFolder = 0;
                        images.addAll(folders.get(0).getItems());
                        imageAdapter.notifyDataSetChanged();
                        ImagePickerActivity.this.folders = new ArrayList<>(folders);
                        folderView.setFolders(ImagePickerActivity.this.folders);
                        folderView.refresh();
                        refreshState();
                    }
                }
            });
        }
    }

    /**
     * Returns a copy of the current selection, either to the completion listener, which keeps the
     * activity open, or as a RESULT_OK intent under "selectItems" before finishing.
     */
    private void finishWithResult() {
        ArrayList<String> listItem = new ArrayList<>(SelectedImages.getInstance().getSelectedList());
        SelectCompleteListener listener = pickerConfig.getPickCallback();
        if (listener != null) {
            listener.completeSelect(this, listItem);
        } else {
            Intent data = new Intent();
            data.putStringArrayListExtra("selectItems", listItem);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picker_activity_imagepicker;
    }

    /**
     * Must run before any pickerConfig use in setupViews: it reads the options, sets up the camera
     * helper and resets SelectedImages to the preset paths with the maxCount limit.
     */
    protected void initPicker() {
        pickerConfig = PickerManager.getInstance().getOptions();
        maxCount = pickerConfig.getPageSize();

        // Initialize camera manager
        pickerHelper = new CameraPickerHelper();
        pickerHelper.setCallback(pickerConfig.getCameraLauncher());

        // Preselected paths
        List<String> presetList = PickerManager.getInstance().getOptions().getSelectedPaths();
        // The singleton is cleared first so no selection from an earlier picker session carries
        // over before the presets are added.
        SelectedImages.getInstance().clear();
        SelectedImages.getInstance().setMaxCount(maxCount);
        if (presetList != null && !presetList.isEmpty()) {
            SelectedImages.getInstance().addAll(presetList);
        }
    }

    @Override
    public void onFolderClick(View view, int position) {
        if(this.folders == null || position >= folders.size()){
            return;
        }
        currentFolder = position;
        MediaFolder mediaFolder = this.folders.get(position);
        String name = mediaFolder.getName();
        if (!TextUtils.isEmpty(name)) {
            galleryName.setText(name);
        }
        images.clear();
        // Keeps the video filter in force across folder changes: with compress on and showAll set,
        // only the folder's videos are listed.
        if(pickerConfig != null && pickerConfig.getCompress()){
            if(showAll){
                images.addAll(mediaFolder.getVideos());
            }else {
                images.addAll(mediaFolder.getItems());
            }
        }else {
            images.addAll(mediaFolder.getItems());
        }
        imageAdapter.notifyDataSetChanged();
        hideFolderPanel();
    }

    @Override
    public void onItemSelect(View view, int position, String path, MediaItem media) {
        toggleSelect(view, position, true);
    }

    /**
     * Wires the video filter, the title bar actions, the folder panel and its toggle; it needs all
     * views from setupViews to be assigned first.
     */
    protected void bindListeners() {
        videoFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The grid list is cleared before the folder check, so a toggle before loading
                // leaves it empty and only flips showAll.
                images.clear();
                showAll  = !showAll;
                if(folders != null && currentFolder < folders.size()){
                    if(showAll){
                        images.addAll(folders.get(currentFolder).getVideos());
                        filterLogo.setImageResource(R.drawable.picker_ic_import_radio_sel);
                    }else {
                        images.addAll(folders.get(currentFolder).getItems());
                        filterLogo.setImageResource(R.drawable.picker_ic_import_radio_sel_empty);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back in the title bar tells the preview callback, if present, and cancels
                // without returning paths.
                if (pickerConfig.getPreviewCallback() != null) {
                    pickerConfig.getPreviewCallback().onLeftClick();
                }
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pickerConfig.getPreviewCallback() != null) {
                    pickerConfig.getPreviewCallback().onRightClick();
                }
                // Callback handling
                finishWithResult();
            }
        });
        // Set click callback for the folder list panel
        folderView.setFolderChoseListener(this);
        // Click to show / hide the folder panel
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderContainer.getVisibility() != View.VISIBLE) {
                    showFolderPanel();
                } else {
                    hideFolderPanel();
                }
            }
        };
        folderContainer.setOnClickListener(clickListener);
        openGalleryView.setOnClickListener(clickListener);
    }

    @Override
    public void onCameraClick(View view, int position) {
        if (!SelectedImages.getInstance().canAddMore()) {
            ToastUtils.show(String.format(getString(R.string.picker_select_image_max), maxCount));
            return;
        }
        openPicker();
    }

    @Override
    public void onItemDeselect(View view, int position, String path, MediaItem media) {
        toggleSelect(view, position, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        List<String> selectedList = SelectedImages.getInstance().getSelectedList();
        if (selectedList == null || position >= selectedList.size()) {
            return;
        }
        int indexOfImage = indexOfImage(selectedList.get(position));
        SelectedImages.getInstance().removeAt(position);
        updateConfirmText();
        if (indexOfImage >= 0) {
            // An adapter with more items than the list has a leading camera cell, so the grid cell
            // sits one further, e.g. list index 4 is adapter position 5.
            if (imageAdapter.getItemCount() > images.size()) {
                imageAdapter.notifyItemChanged(indexOfImage + 1);
            } else {
                imageAdapter.notifyItemChanged(indexOfImage);
            }
            if (pickerConfig.getShowTimeline()) {
                if (SelectedImages.getInstance().getSelectedList().isEmpty()) {
                    selectAdapter.notifyDataSetChanged();
                } else {
                    selectAdapter.notifyItemRemoved(position);
                }
                selectedRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateEmptyHint();
                    }
                }, 300);
            }
            // The callback gets the grid item's flag and path, which is why this branch needs
            // indexOfImage to be found; paths outside the current folder only update the strip.
            MediaItem mediaItem = images.get(indexOfImage);
            if (mediaItem != null) {
                notifySelectChange(false, this, SelectedImages.getInstance().getSelectedList(),
                        mediaItem.isSelected(), mediaItem.getPath());
            }
        } else {
            if (pickerConfig.getShowTimeline()) {
                if (SelectedImages.getInstance().getSelectedList().isEmpty()) {
                    selectAdapter.notifyDataSetChanged();
                } else {
                    selectAdapter.notifyItemRemoved(position);
                }
                selectedRecycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateEmptyHint();
                    }
                }, 300);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String imagePath = pickerHelper.onActivityResult(this, requestCode, resultCode, data);
            // Camera
            if (!TextUtils.isEmpty(imagePath)) {
                addNewImage(imagePath);
                selectNewImage(imagePath);
            }
            // Request code 1 is the preview started in onVisitClick.
            if (requestCode == 1) {
                // Get returned selected picture path
                String preSelectImagePath = data.getStringExtra("preSelectPath");
                handlePreSelect(preSelectImagePath);
            }
            // The snapshot is retaken here because onResume, which runs after this, restores from
            // it once restored is set.
            savedSelected = new HashMap<>(SelectedImages.getInstance().getSelectedCounts());
            savedPaths = new ArrayList<>(SelectedImages.getInstance().getSelectedList());
            selectTimestamp = SelectedImages.getInstance().getTotalDuration();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        // Callback handling
        if (pickerConfig.getPreviewCallback() != null) {
            pickerConfig.getPreviewCallback().onLeftClick();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PickerManager.getInstance().clearOptions();
        SelectedImages.getInstance().clear();
        try {
            PickerManager.getInstance().getImageLoader().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            if (grantResults.length >= 1) {
                boolean cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean storageGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (!cameraGranted || !storageGranted) {
                    ToastUtils.show(R.string.picker_permission_tip);
                    finish();
                } else {
                    loadImages();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset Manager config
        PickerManager.getInstance().setOptions(pickerConfig);
        if (restored) {
            SelectedImages.getInstance().restore(savedSelected, savedPaths, maxCount, selectTimestamp);
            selectAdapter.setImages(savedPaths);
        }
        // Redraws the grid and the title so the cells match the restored selection.
        imageAdapter.notifyDataSetChanged();
        refreshState();
    }

    @Override
    protected void onStop() {
        super.onStop();
        restored = true;
        savedSelected = new HashMap<>(SelectedImages.getInstance().getSelectedCounts());
        savedPaths = new ArrayList<>(SelectedImages.getInstance().getSelectedList());
        selectTimestamp = SelectedImages.getInstance().getTotalDuration();
    }

    @Override
    public void onVisitClick(View view, int position, String path) {
        if (images == null) return;
        SelectionHolder.getInstance().setItems(images);
        Intent intent = new Intent(ImagePickerActivity.this, ImagePreActivity.class);
        // With the camera cell first, adapter positions are one ahead of list indexes, e.g.
        // position 3 opens list item 2.
        if (pickerConfig.getShowCamera()) {
            intent.putExtra("imagePosition", position - 1);
        } else {
            intent.putExtra("imagePosition", position);
        }
        intent.putExtra("auto_play", pickerConfig.getVideoCapture());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void setupData() {
        if (PickerManager.getInstance().getOptions() == null) return;
        if (!PermissionHelper.checkPermissions(this)) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    3);
        } else {
            loadImages();
        }
    }

    @Override
    protected void setupViews() {
        if (PickerManager.getInstance().getOptions() == null) {
            finish();
            return;
        }
        fitImmersionBar(false);
        initPicker();
        titleBar = (PickerTitleBarView) findViewById(R.id.picker_title);
        // The left title part shows when there is text from getCacheDir or an icon from
        // getEnableCrop, and each shows only if its own value is set.
        String leftTextStr = pickerConfig.getCacheDir();
        boolean showLeftIcon = pickerConfig.getEnableCrop();
        if (TextUtils.isEmpty(leftTextStr) && !showLeftIcon) {
            titleBar.setShowLeft(false);
        } else {
            titleBar.setShowLeft(true);
            if (!TextUtils.isEmpty(leftTextStr)) {
                titleBar.setLeftText(leftTextStr);
            } else {
                titleBar.setShowLeftText(false);
            }
            titleBar.setShowLeftIcon(showLeftIcon);
        }
        // The getColumnCount value is used as a color int: nonzero tints the title bar and status
        // bar, zero falls back to the resource color.
        int backgroundColor = pickerConfig.getColumnCount();
        if (backgroundColor != 0) {
            titleBar.setBackgroundColor(backgroundColor);
            getImmersionBar().statusBarDarkFont(true, 0.2f)
                    .statusBarColorInt(backgroundColor).fitsSystemWindows(true).init();
        } else {
            getImmersionBar().statusBarDarkFont(true, 0.2f)
                    .statusBarColor(R.color.picker_white_edeff3).fitsSystemWindows(true).init();
        }
        // An empty string from getOutputPath hides the centre title; otherwise it becomes the
        // title text.
        String titleStr = pickerConfig.getOutputPath();
        if (TextUtils.isEmpty(titleStr)) {
            titleBar.setShowCenter(false);
        } else {
            titleBar.setTitleText(titleStr);
        }
        // The right action exists only in single-select mode, starting with a count of 0 until
        // updateConfirmText runs.
        if (pickerConfig.getSingleSelect()) {
            int stringRes = pickerConfig.getMaxCount() == -1 ? R.string.picker_confirm_msg : pickerConfig.getMaxCount();
            titleBar.setRightText(String.format(getString(stringRes), 0, maxCount));
        } else {
            titleBar.setShowRight(false);
        }
        mainBottom = (RelativeLayout) findViewById(R.id.rl_main_bottom);
        // The bottom bar stays hidden until FoldersLoadListener reveals it with the grid.
        mainBottom.setVisibility(View.GONE);
        RelativeLayout rlMenuConfirm = (RelativeLayout) findViewById(R.id.rl_menu_confirm);
        rlMenuConfirm.setVisibility(View.GONE);
        boolean previewEnabled = pickerConfig.getPreviewEnabled();
        String showPreviewHintStr = pickerConfig.getTitle();
        ViewGroup rlSingleHint = (ViewGroup) findViewById(R.id.rl_single_hint);
        TextView tvPreviewHint = (TextView) findViewById(R.id.tv_single_hint);
        if (previewEnabled) {
            rlSingleHint.setVisibility(View.VISIBLE);
            tvPreviewHint.setText(showPreviewHintStr);
        } else {
            rlSingleHint.setVisibility(View.GONE);
        }
        boolean showTimeline = pickerConfig.getShowTimeline();
        String timelineTitle = pickerConfig.getConfirmText();
        FrameLayout flSelectedPhotosContainer = (FrameLayout) findViewById(R.id.fl_select_photos_container);
        emptyHint = (TextView) findViewById(R.id.tv_selected_photos_empty_hint);
        selectedRecycler = (RecyclerView) findViewById(R.id.rv_selected_photos);
        if (showTimeline) {
            flSelectedPhotosContainer.setVisibility(View.VISIBLE);
            emptyHint.setText(timelineTitle);
        } else {
            flSelectedPhotosContainer.setVisibility(View.GONE);
        }
        View canvasCanCreate = findViewById(R.id.rl_add_new_canvas);
        // The extra action shows only when getShowVideo is set, and gets a click handler only when
        // a load callback exists, which then receives the current selection.
        canvasCanCreate.setVisibility(PickerManager.getInstance().getOptions().getShowVideo() ? View.VISIBLE : View.GONE);
        final SelectResultListener selectResultListener = pickerConfig.getLoadCallback();
        if (selectResultListener != null) {
            canvasCanCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectResultListener.onSelectResult(ImagePickerActivity.this, SelectedImages.getInstance().getSelectedList());
                }
            });
        }
        videoFilterLayout = (LinearLayout) findViewById(R.id.ll_video_filter);
        // The video filter toggle is only offered when compress is enabled, matching the check in
        // onFolderClick.
        if (pickerConfig.getCompress()) {
            videoFilterLayout.setVisibility(View.VISIBLE);
        } else {
            videoFilterLayout.setVisibility(View.GONE);
        }
        progressBar = (MaterialProgressBar) findViewById(R.id.pb_loading);
        int loadingSize = DensityUtils.dipToPx(IxsatixApplication.getContext(), 3.0f);
        progressBar.setBarWidth(loadingSize);
        progressBar.setRimWidth(loadingSize);
        progressBar.setBarColor(Color.parseColor("#33383E"));
        progressBar.setRimColor(Color.parseColor("#E2E4E6"));
        openGalleryView = findViewById(R.id.rl_open_gallery);
        galleryName = (TextView) findViewById(R.id.tv_gallery_name);
        folderView = (ImageFoldersView) findViewById(R.id.v_album_folders);
        folderContainer = (ViewGroup) findViewById(R.id.rl_album_folders_container);
        folderContainer.setVisibility(View.GONE);
        filterLogo = (ImageView)findViewById(R.id.iv_video_filter_logo);
        filterLogo.setImageResource(R.drawable.picker_ic_import_radio_sel_empty);
        imagesRecycler = (RecyclerView) findViewById(R.id.rv_main_images);
        // Four grid columns, matching the column count given to the spacing decoration.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        imagesRecycler.setLayoutManager(manager);
        imagesRecycler.setHasFixedSize(true);
        imagesRecycler.setItemViewCacheSize(60);
        GridSpacingItemDecoration gridset = new GridSpacingItemDecoration(4, DensityUtils.dipToPx(this, 1), DensityUtils.dipToPx(this, 45), false);
        imagesRecycler.addItemDecoration(gridset);
        images = new ArrayList<>();
        // The adapter shares the images list instance, so later in-place list changes only need
        // adapter notifications.
        imageAdapter = new ImagePickerAdapter(images, pickerConfig.getShowCamera());
        /**
         * Mode support
         */
        int selectMode = PickerManager.getInstance().getOptions().getPickType();
        // Pick type 3 maps to adapter mode 2, types 0 and 2 to mode 0, type 1 to mode 1; other
        // values leave the adapter's own default.
        if (selectMode == 3) {
            imageAdapter.setMode(2);
        } else if (selectMode == 2) {
            imageAdapter.setMode(0);
        } else if (selectMode == 0) {
            imageAdapter.setMode(0);
        } else if (selectMode == 1) {
            imageAdapter.setMode(1);
        }
        imageAdapter.setOnItemClickListener(this);
        imagesRecycler.setAdapter(imageAdapter);
        // The grid stays invisible behind the progress bar until folders arrive.
        progressBar.setVisibility(View.VISIBLE);
        imagesRecycler.setVisibility(View.INVISIBLE);
        // The strip adapter gets the list from SelectedImages at this point; onResume later
        // replaces it with the saved paths.
        selectAdapter = new ImagesSelectAdapter(this, SelectedImages.getInstance().getSelectedList());
        selectedRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRecycler.setNestedScrollingEnabled(false);
        selectedRecycler.setHasFixedSize(true);
        selectAdapter.setOnImageFolderChangeListener(this);
        SpaceDecoration spaceDecoration = new SpaceDecoration(DensityUtils.dipToPx(this, 8), DensityUtils.dipToPx(this, 4));
        selectedRecycler.setAdapter(selectAdapter);
        selectedRecycler.addItemDecoration(spaceDecoration);
        galleryArrow = (ImageView) findViewById(R.id.iv_gallery_arrow);
        // Listeners are bound last, since they use views assigned above, including galleryArrow.
        bindListeners();
    }

}

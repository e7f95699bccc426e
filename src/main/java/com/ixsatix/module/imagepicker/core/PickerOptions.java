/*
 * Mutable bag of picker settings: create(pickType) fixes the pick type, chained setters that
 * return this fill in the rest, and getters expose them to the picker. PickerManager reads
 * enableSort, enableCamera, compress, saveToGallery and minVideoDuration to choose a scan task,
 * and takes getImageLoader when it is not null. pickType has no setter, so setPageSize always
 * judges against the value given to create.
 */
package com.ixsatix.module.imagepicker.core;

import com.ixsatix.module.imagepicker.picker.callback.IPickerImageLoader;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.imagepicker.picker.callback.PickerSettings;
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener;
import com.ixsatix.module.imagepicker.picker.callback.SelectResultListener;
import com.ixsatix.module.imagepicker.picker.callback.TitleBarListener;

import java.util.ArrayList;

/**
 * 配置数据类
 */
public class PickerOptions {
    //启用图片编辑功能
    private boolean enableCrop = true;
    //单选模式
    private boolean singleSelect = false;
    //最大选择数量
    private int maxCount = -1;
    /**
     * Distinct from enableCamera below; PickerManager.loadImages reads enableCamera, not this
     * flag.
     */
    private boolean showCamera;
    //显示视频
    private boolean showVideo = false;
    //开启预览模式
    private boolean previewEnabled = false;
    //选取的路径
    private ArrayList<String> selectedPaths;
    /**
     * Stays 0 unless setColumnCount is called; no check is made on the value.
     */
    private int columnCount;
    /**
     * PickerManager.setOptions installs this loader when it is not null and otherwise keeps its
     * own.
     */
    private IPickerImageLoader imageLoader;
    private SelectCompleteListener pickCallback;
    private SelectResultListener loadCallback;
    private ItemSelectListener selectCallback;
    private TitleBarListener previewCallback;
    private String title;
    //输出文件夹路径
    private String outputPath;
    //内部文件夹
    private String cacheDir;
    //显示时间轴
    private boolean showTimeline = false;
    /**
     * enableSort and enableCamera both default to true, which makes PickerManager.loadImages pick
     * MergedListTask unless one of them is turned off.
     */
    private boolean enableSort = true;
    private boolean enableCamera = true;
    private String confirmText;
    //选图类型
    private int pickType = 0;
    //单页返回个数
    private int pageSize = 1;
    //显示原图按钮
    private boolean showOriginal;
    //启用图片压缩功能
    private boolean compress;
    //保存到图库
    private boolean saveToGallery = false;
    //视频最小时长
    private long minVideoDuration = -1;
    //最大视频时长
    private long maxVideoDuration = -1;
    //添加视频总时长限制
    private long maxTotalDuration = -1;
    /**
     * Camera entry such as XsbCameraPicker; null until setCameraLauncher is called.
     */
    private PickerSettings cameraLauncher;
    private boolean videoCapture;

    /**
     * Private, so instances come only from create.
     */
    private PickerOptions(int pickType) {
        this.pickType = pickType;
    }

    public static PickerOptions create(int pickType) {
        return new PickerOptions(pickType);
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean getShowOriginal() {
        return showOriginal;
    }

    public PickerSettings getCameraLauncher() {
        return cameraLauncher;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    /**
     * Defaults to -1. SelectedImages.toggleVideoSelection applies a minimum only when it is
     * positive, and PickerManager hands this value to the video and merged scan tasks.
     */
    public PickerOptions setMinVideoDuration(long minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
        return this;
    }

    public PickerOptions setCameraLauncher(PickerSettings cameraLauncher) {
        this.cameraLauncher = cameraLauncher;
        return this;
    }

    public PickerOptions setPickCallback(SelectCompleteListener pickCallback) {
        this.pickCallback = pickCallback;
        return this;
    }

    public PickerOptions setLoadCallback(SelectResultListener loadCallback) {
        this.loadCallback = loadCallback;
        return this;
    }

    public PickerOptions setSelectCallback(ItemSelectListener selectCallback) {
        this.selectCallback = selectCallback;
        return this;
    }

    public PickerOptions setPreviewCallback(TitleBarListener previewCallback) {
        this.previewCallback = previewCallback;
        return this;
    }

    public PickerOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Stores the caller's list object itself, so later changes to that list show through
     * getSelectedPaths.
     */
    public PickerOptions setSelectedPaths(ArrayList<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
        return this;
    }

    public PickerOptions setVideoCapture(boolean videoCapture) {
        this.videoCapture = videoCapture;
        return this;
    }

    public long getMaxTotalDuration() {
        return maxTotalDuration;
    }

    /**
     * Values below 1 are ignored and keep the current size, which starts at 1. Pick types 0 and 1
     * force 1 and other types take the value: create(2).setPageSize(9) gives 9,
     * create(0).setPageSize(9) gives 1, and setPageSize(0) changes nothing.
     */
    public PickerOptions setPageSize(int pageSize) {
        if (pageSize < 1) {
            return this;
        }
        // pick types 0 and 1 always return a single item per page
        if (this.pickType == 0 || this.pickType == 1) {
            this.pageSize = 1;
        } else {
            this.pageSize = pageSize;
        }
        return this;
    }

    /**
     * Defaults to -1. SelectedImages.addVideo enforces this only when it is positive: a limit of
     * 15000 rejects a duration of 16000 given in the same unit.
     */
    public PickerOptions setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
        return this;
    }

    public PickerOptions setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * Passed by loadImages to MergedListTask and ImageListTask.
     */
    public PickerOptions setSaveToGallery(boolean saveToGallery) {
        this.saveToGallery = saveToGallery;
        return this;
    }

    public long getMinVideoDuration() {
        return minVideoDuration;
    }

    public PickerOptions setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    /**
     * Defaults to -1. addVideo rejects a clip when the running total plus its duration would pass
     * a positive limit, for example a total of 10 plus 6 against a limit of 15.
     */
    public PickerOptions setMaxTotalDuration(long maxTotalDuration) {
        this.maxTotalDuration = maxTotalDuration;
        return this;
    }

    public PickerOptions setOutputPath(String outputPath) {
        this.outputPath = outputPath;
        return this;
    }

    public PickerOptions setPreviewEnabled(boolean previewEnabled) {
        this.previewEnabled = previewEnabled;
        return this;
    }

    public boolean getSaveToGallery() {
        return saveToGallery;
    }

    /**
     * Defaults to -1; this class sets no bound and does not check the value.
     */
    public PickerOptions setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public PickerOptions setShowTimeline(boolean showTimeline) {
        this.showTimeline = showTimeline;
        return this;
    }

    public IPickerImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Independent of maxCount; nothing here ties the two together.
     */
    public PickerOptions setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
        return this;
    }

    public ItemSelectListener getSelectCallback() {
        return selectCallback;
    }

    public PickerOptions setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public TitleBarListener getPreviewCallback() {
        return previewCallback;
    }

    public PickerOptions setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
        return this;
    }

    public SelectResultListener getLoadCallback() {
        return loadCallback;
    }

    /**
     * Read by loadImages and passed only to MergedListTask.
     */
    public PickerOptions setCompress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public SelectCompleteListener getPickCallback() {
        return pickCallback;
    }

    public PickerOptions setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public boolean getVideoCapture() {
        return videoCapture;
    }

    /**
     * Turning this off while enableCamera stays on makes loadImages scan with VideoListTask;
     * turning both off falls back to MergedListTask.
     */
    public PickerOptions setEnableSort(boolean enableSort) {
        this.enableSort = enableSort;
        return this;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Turning this off while enableSort stays on makes loadImages use ImageListTask, which
     * receives saveToGallery but not compress.
     */
    public PickerOptions setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
        return this;
    }

    public boolean getPreviewEnabled() {
        return previewEnabled;
    }

    public PickerOptions setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
        return this;
    }

    public boolean getShowTimeline() {
        return showTimeline;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public boolean getSingleSelect() {
        return singleSelect;
    }

    public boolean getEnableCrop() {
        return enableCrop;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public boolean getShowVideo() {
        return showVideo;
    }

    public boolean getCompress() {
        return compress;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public boolean getShowCamera() {
        return showCamera;
    }

    public boolean getEnableSort() {
        return enableSort;
    }

    public boolean getEnableCamera() {
        return enableCamera;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Fixed at create; 0 is also the pick type PickerManager.getOptions uses for its fallback
     * options.
     */
    public int getPickType() {
        return pickType;
    }
}

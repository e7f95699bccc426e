/*
 * Backs a media picker grid: each cell shows one TimeSpan path as an image or a video with an
 * icon, and an optional first cell opens the camera. Tapping a cell runs checkAndSelect, which
 * checks suffix or file header, size, image/video mixing, readable data and video duration, then
 * reports to a SelectCallback. That callback adds, toggles or replaces the path in the selection
 * list taken from the hosting MediaChoseActivity and calls its onPickFinished. The hideVideoMark
 * flag is shared between validation, binding and refresh and decides whether video cells are
 * covered by a mask. Limits given through the setters are read when a cell is tapped, not when it
 * is bound.
 */
package com.wq.photo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.ab.R;
import com.ixsatix.foundations.framework.toast.ToastHelper;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.evrinia.daydaytobusiness.refactor.AppConfig;
import com.elrolix.handler.wrapper.ToastUtils;
import com.wq.photo.MediaChoseActivity;
import com.wq.photo.PhotoGalleryFragment;
import com.wq.photo.mode.TimeSpan;
import com.wq.photo.widget.GalleryConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String appDir;
    private List<TimeSpan> items;
    private LayoutInflater inflater;
    private Context context;
    /**选择限制大小(kb)*/
    private long maxSizeKb = 0;
    /**
     * Videos shorter than this are rejected by checkVideoDuration; 0 lets any length pass the
     * lower bound.
     */
    private int minDurationMs = 0;

    /**
     * View type codes returned by getItemViewType; position 0 gets cameraViewType only while
     * hasCamera is true.
     */
    public static int imageViewType = 10;
    public static int cameraViewType = 11;
    //记录选中的路径
    private ArrayList<String> selectedPaths;
    String selectedTag;
    private PhotoGalleryFragment galleryFragment;

    //单个item的宽度，由屏幕宽度与每行列数计算得出
    private int itemWidth;
    /**
     * Static, so every holder created by any instance uses the size from the most recently
     * constructed adapter.
     */
    public static RecyclerView.LayoutParams itemLayoutParams;
    /**
     * 多选还是单选
     */
    public int selectMode = 0;
    int spanCount;
    int screenWidth;
    /** 是否有拍照 */
    boolean hasCamera = true;
    /**
     * Upper bound on selectedPaths.size(), checked before adding in multi mode and before opening
     * the camera; single mode replaces the selection instead.
     */
    public int maxSelectCount = 9; // 已选最多图片数量
    /**
     * Compared with the duration from MediaUtils; the failure toast divides it by 60000, so the
     * default 120000 prints as 2.0.
     */
    private int maxDurationMs = 2 * 60 * 1000;//默认2分钟，2 * 60 * 1000
    /**
     * 是否允许图片与视频混选
     */
    private boolean allowMixedTypes = true;
    /**
     * 仅选图片
     * 开启此项后，仅可选择图片，视频过滤
     */
    private boolean imageOnly = false;
    private boolean addOnly;/*仅添加模式：点击直接添加，不显示选中状态*/
    /**
     * When true, video cells show no mask; checkAndSelect clears it when mixing is disallowed and
     * the first pick is an image, and refresh or emptying the selection sets it back.
     */
    private boolean hideVideoMark = true;

    static {
        appDir = AppConfig.getInstance().tempVideoThumbDir;
    }

    /**
     * The context must be a MediaChoseActivity: it is cast to read the chosen list and the gallery
     * fragment, and any other context throws ClassCastException.
     */
    public PhotoAdapter(Context context, List<TimeSpan> items, int spanCount, int selectMode) {
        //将布局文件转化为View
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.spanCount = spanCount;
        this.items = items;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A span count of 0 makes each cell the full screen width; otherwise cells are square with
        // an integer width, e.g. 1080 px over 4 columns gives 270 px each.
        if (spanCount == 0) {
            itemWidth = screenWidth;
        } else {
            itemWidth = screenWidth / spanCount;
        }
        itemLayoutParams = new RecyclerView.LayoutParams(itemWidth, itemWidth);
        this.selectMode = selectMode;
        MediaChoseActivity activity = (MediaChoseActivity) context;
        // The adapter adds to and removes from this list directly, and calls the activity's
        // onPickFinished right after each change.
        selectedPaths = activity.getChosenList();
        this.galleryFragment = activity.getPhotoGalleryFragment();
    }

    /**
     * Reads the first two bytes, appends each as an unsigned decimal number to a string and maps
     * the parsed integer to a label through the switch; an unmatched value yields "unknown type: "
     * plus the digits. An empty file returns "", as does any open or read error after its stack
     * trace is printed; an opened stream is closed in finally.
     */
    private static String getFileType(File file) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] b = new byte[2];
            String fileType = "";
            if (inputStream.read(b) != -1) {
                for (int i = 0; i < 2; i++) {
                    // The & 0xFF mask turns the signed byte into 0..255, so a byte of -1 adds
                    // "255" rather than "-1".
                    fileType += Integer.toString(b[i] & 0xFF);
                }
                switch (Integer.parseInt(fileType)) {
                    case 255216:
                        fileType = "jpg";
                        break;
                    case 7173:
                        fileType = "gif";
                        break;
                    case 6677:
                        fileType = "bmp";
                        break;
                    case 7790:
                        fileType = "exe";
                        break;
                    case 8297:
                        fileType = "rar";
                        break;
                    case 8273:
                    case 13780:
                        fileType = "png";
                        break;
                    case 7784:
                        fileType = "midi";
                        break;
                    case 8075:
                        fileType = "zip";
                        break;
                    default:
                        fileType = "unknown type: " + fileType;
                        break;
                }
            }
            return fileType;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return "";
    }


    /**
     * Returns the field itself, so callers change the same selection the adapter reads.
     */
    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setMaxSizeKb(long maxSizeKb) {
        this.maxSizeKb = maxSizeKb;
    }

    public void setSelectedTag(String selectedTag) {
        this.selectedTag = selectedTag;
    }

    public void loadImage(String path, IxsatixImageView imageView) {
        ImageLoader.getInstance().load(path, imageView);
    }

    public void setHasCamera(boolean hasCamera) {
        this.hasCamera = hasCamera;
    }

    /**
     * Rebinds all cells; an empty selection first sets hideVideoMark back to true so video cells
     * lose their mask.
     */
    public void refresh() {
        if (selectedPaths.isEmpty()) {
            hideVideoMark = true;
        }
        notifyDataSetChanged();
    }

    public void setMaxDurationMs(int maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    public void setAddOnly(boolean addOnly) {
        this.addOnly = addOnly;
    }

    /**
     * 校验所选文件
     * @param path 文件路径
     */
    private void checkAndSelect(String path, final SelectCallback callback) {
        // 检查文件是否支持
        do {
            // The checks run in order and stop at the first failure, so each call passes exactly
            // one result to the callback, synchronously on the calling thread.
            if (!isSupportedMedia(path)) {
                callback.onResult(false);
                return;
            }

            // 检查大小
            File chckFile = new File(path);
            // The size limit applies only to files whose header marks them as png or jpg, and a
            // maxSizeKb of 0 turns it off; with maxSizeKb 500, a 600 KB image is rejected with a
            // toast naming the limit as "500K".
            if (isImageFile(path)) {
                long l = getFileSizeKb(chckFile);
                if (maxSizeKb > 0 && l > maxSizeKb) {
                    Toast toast = Toast.makeText(context, context.getString(R.string.foundation_not_support_upload) + getSizeLimitText() + context.getString(R.string.foundation_how_much_more_image), Toast.LENGTH_SHORT);
                    ToastUtils.show(toast);
                    callback.onResult(false);
                    return;
                }
            }

            // 混选图片与视频
            if (!allowMixedTypes) {
                // With mixing disallowed and a selection present, only the first selected path
                // sets the kind: an image first rejects a non-image, while a video first lets any
                // new path through this step.
                if (selectedPaths != null && !selectedPaths.isEmpty()) {
                    boolean currentIsImage = MediaUtils.isImage(selectedPaths.get(0));
                    boolean newIsImage = MediaUtils.isImage(path);

                    if (currentIsImage && !newIsImage) {
                        Toast toast = Toast.makeText(context, R.string.foundation_same_selected_image_and_video, Toast.LENGTH_SHORT);
                        ToastUtils.show(toast);
                        callback.onResult(false);
                        return;
                    }
                } else {
                    // With nothing selected yet, imageOnly rejects non-images; otherwise an image
                    // as the first pick sets hideVideoMark false, which makes bound video cells
                    // show their mask.
                    if (imageOnly) {
                        if (!MediaUtils.isImage(path)) {
                            Toast toast = Toast.makeText(context, R.string.foundation_same_selected_image_and_video, Toast.LENGTH_SHORT);
                            ToastUtils.show(toast);
                            callback.onResult(false);
                            return;
                        }
                    } else {
                        boolean isImage = MediaUtils.isImage(path);
                        if (isImage) {
                            hideVideoMark = false;
                        }
                    }
                }
            }

            // 解析数据
            if (!MediaUtils.isValidVideo(path) && !MediaUtils.isImage(path)) {
                // A path accepted by suffix alone, such as .mkv, still ends here unless MediaUtils
                // treats it as a valid video or an image.
                Toast toast = Toast.makeText(context, R.string.foundation_video_data_error, Toast.LENGTH_SHORT);
                ToastUtils.show(toast);
                callback.onResult(false);
                return;
            }

            // 检查时长
            boolean tooLong = checkVideoDuration(path);
            // checkVideoDuration returns true when the duration is out of range, so true here
            // means rejection.
            if (!tooLong) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        } while (false);
    }

    /**
     * Whole kilobytes by integer division, so a 1023-byte file counts as 0; a null or missing file
     * also gives 0.
     */
    private long getFileSizeKb(File f) {// 取得文件大小
        long size = 0;
        if (f != null && f.exists()) {
            size = f.length() / 1024;
        }
        return size;
    }

    /**
     * 检查媒体文件是否支持
     *
     * @param path 路径
     * @return 是否支持
     */
    private boolean isSupportedMedia(String path) {
        if (path ==null || path.isEmpty()) {
            return false;
        }

        // 获取后缀
        int i = path.lastIndexOf(".");
        String type = null;
        // The suffix keeps the dot and is upper-cased, so "clip.mp4" yields ".MP4"; a path with no
        // dot returns false without a toast.
        if (i >= 0) {
            type = path.substring(i, path.length()).toUpperCase();
        }
        if (type == null || type.isEmpty()) {
            return false;
        }

        // 校验视频格式
        switch (type) {
            // These four suffixes are accepted on the name alone, without reading the file.
            case ".MP4":
            case ".M4A":
            case ".3GP":
            case ".MKV":
                return true;
        }

        // 获取文件具体类型
        File file = new File(path);
        String fileType = getFileType(file);

        // 校验图片格式
        if (isImageFile(path)) {
            return true;
        }

        // Only paths that are neither a listed video suffix nor a png or jpg by header reach this
        // toast.
        Toast toast = Toast.makeText(context, R.string.foundation_not_support_media_type, Toast.LENGTH_SHORT);
        ToastUtils.show(toast);
        return false;
    }

    /**
     * 是否图片文件
     * @param path 路径
     * @return 是否图片
     */
    private boolean isImageFile(String path) {
        // Decides by file header, not by suffix: a jpg file named .png still counts, and an
        // unreadable file gives "" and so false.
        File file = new File(path);
        String fileType = getFileType(file);
        return fileType.toUpperCase().equals("PNG") || fileType.toUpperCase().equals("JPG");
    }

    /**
     * Null for positions outside the list; onBindViewHolder dereferences the result, so it relies
     * on the camera offset keeping indexes in range.
     */
    public TimeSpan getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Integer division drops fractions: 500 gives "500K", 1536 gives "1M", 2097152 gives "2G";
     * 1073741824 or more yields an empty string.
     */
    public String getSizeLimitText() {
        if (maxSizeKb < 1024) {
            return maxSizeKb + "K";
        } else if (maxSizeKb < 1024 * 1024) {
            return (maxSizeKb / 1024) + "M";
        } else if (maxSizeKb < 1024 * 1024 * 1024) {
            return (maxSizeKb / 1024 / 1024) + "G";
        }
        return "";
    }

    public void setMinDurationMs(int minDurationMs) {
        this.minDurationMs = minDurationMs;
    }

    /**
     * 验证视频时长是否超出范围
     */
    private boolean checkVideoDuration(final String videoPath) {
        // Only videos are checked, and only when the activity returned a gallery fragment;
        // everything else counts as in range.
        if (galleryFragment != null && MediaUtils.isVideo(videoPath)) {
            long duration = MediaUtils.getVideoDuration(videoPath);
            Log.d("LOG_HLG", "duration " + duration);
            if (duration > maxDurationMs) {
                // The maximum is shown in minutes, e.g. 90000 ms prints 1.5, while the minimum
                // below is shown in seconds with one decimal, e.g. 3000 ms prints 3.0.
                ToastHelper.show(context, context.getString(R.string.foundation_selected_duration_at)+maxDurationMs / 60000.0f + context.getString(R.string.foundation_minutes_video));
                return true;
            } else if (duration < minDurationMs) {
                ToastHelper.show(context, context.getString(R.string.foundation_selected_duration_at)+String.format("%.1f", minDurationMs / 1000.0f) + context.getString(R.string.foundation_seconds_more_video));
                return true;
            }
            return false;
        }
        return false;
    }

    public void setImageOnly(boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    public void setAllowMixedTypes(boolean allowMixedTypes) {
        this.allowMixedTypes = allowMixedTypes;
    }

    @Override
    public int getItemCount() {
        // The camera cell adds one row ahead of the data, e.g. 10 items give 11 rows.
        if (hasCamera) {
            return items.size() + 1;
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasCamera) {
            return cameraViewType;
        }
        return imageViewType;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        //相册
        if (getItemViewType(position) == imageViewType) {
            final ImageViewHolder holder1 = (ImageViewHolder) holder;
            //若有照相机，第一项显示拍照，其余显示相册。position需要-1
            int itemIndex = position;
            // With the camera at position 0, the data index shifts down one: position 5 binds
            // items.get(4).
            if (hasCamera) {
                itemIndex = position - 1;
            }
            final String path = getItem(itemIndex).path;//获取图片路径
            // Reset first because holders are recycled; only the video branch can make the mask
            // visible again.
            holder1.unselectedMask.setVisibility(View.GONE);

            if (MediaUtils.isImage(path)) {
                loadImage(path, holder1.imageView);
                holder1.videoIcon.setVisibility(View.INVISIBLE);
            } else if (MediaUtils.isVideo(path)) {
                //展示
                holder1.videoIcon.setVisibility(View.VISIBLE);
                holder1.imageView.setImageBitmap(null);
                holder1.imageView.setTag(R.id.Video_TumbnaiL_Path, path);

                // imageOnly always masks videos; otherwise the mask follows hideVideoMark.
                if (imageOnly) {
                    holder1.unselectedMask.setVisibility(View.VISIBLE);
                } else {
                    holder1.unselectedMask.setVisibility(hideVideoMark ? View.GONE : View.VISIBLE);
                }

                loadImage(path, holder1.imageView);
            } else {
                holder1.videoIcon.setVisibility(View.INVISIBLE);
            }

            // Click handlers are set again on every bind and capture this cell's path, so a
            // recycled view never acts on its previous item.
            if (selectMode == GalleryConstants.MODE_MULTIPLE) {
                // Add-only mode hides the check mark and appends on each valid tap; tapping a path
                // already added goes through checkAndSelect again and is appended a second time if
                // under the limit.
                if (addOnly) {
                    holder1.checkImage.setVisibility(View.INVISIBLE);
                    holder1.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkAndSelect(path, new SelectCallback() {
                                @Override
                                public void onResult(boolean valid) {
                                    if (valid) {
                                        // The limit is checked only after the file passed
                                        // validation, so an over-limit tap can still show
                                        // validation toasts first.
                                        if (selectedPaths.size() >= maxSelectCount) {
                                            Toast toast = Toast.makeText(context, context.getString(R.string.foundation_most_selected) + maxSelectCount + context.getString(R.string.foundation_how_much_picture), Toast.LENGTH_SHORT);
                                            ToastUtils.show(toast);
                                            return;
                                        }
                                        selectedPaths.add(path);
                                        MediaChoseActivity activity = (MediaChoseActivity) context;
                                        activity.onPickFinished();
                                        if (!hideVideoMark){
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    });

                    // The video icon opens a preview instead of selecting.
                    holder1.videoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediaChoseActivity activity = (MediaChoseActivity) context;
                            activity.previewMedia(path);
                        }
                    });
                } else {
                    //显示是否选中
                    if (selectedPaths.contains(path)) {
                        holder1.checkImage.setVisibility(View.VISIBLE);
                    } else {
                        holder1.checkImage.setVisibility(View.INVISIBLE);
                    }

                    // The callback toggles: a path already present is removed, otherwise it is
                    // added if the selection holds fewer than maxSelectCount paths, and the check
                    // mark is updated on this holder directly.
                    holder1.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final SelectCallback callback = new SelectCallback() {
                                @Override
                                public void onResult(boolean valid) {
                                    if (valid) {
                                        // Deselecting skips checkAndSelect, so it always happens.
                                        if (selectedPaths.contains(path)) {
                                            selectedPaths.remove(path);
                                            holder1.checkImage.setVisibility(View.INVISIBLE);
                                            // Emptying the selection sets hideVideoMark back to
                                            // true and rebinds everything, so video cells drop
                                            // their mask.
                                            if (selectedPaths.isEmpty()) {
                                                hideVideoMark = true;
                                                notifyDataSetChanged();
                                            }
                                        } else {
                                            //判断选择最大数量
                                            if (selectedPaths.size() >= maxSelectCount) {
                                                Toast toast = Toast.makeText(context, context.getString(R.string.foundation_most_selected) + maxSelectCount + context.getString(R.string.foundation_how_much_picture), Toast.LENGTH_SHORT);
                                                ToastUtils.show(toast);
                                                return;
                                            }
                                            selectedPaths.add(path);
                                            holder1.checkImage.setVisibility(View.VISIBLE);
                                        }
                                        MediaChoseActivity activity = (MediaChoseActivity) context;
                                        activity.onPickFinished();
                                        // While masks may be showing, every cell rebinds so each
                                        // video cell picks up the current hideVideoMark.
                                        if (!hideVideoMark){
                                            notifyDataSetChanged();
                                        }
                                    }
                                }
                            };
                            if (selectedPaths.contains(path)) {
                                callback.onResult(true);
                            } else {
                                checkAndSelect(path, callback);
                            }
                        }
                    });
                }
            } else {
                // Single mode hides the check mark; a valid tap replaces the whole selection with
                // this path and finishes the pick.
                holder1.checkImage.setVisibility(View.GONE);
                holder1.imageView.setClickable(true);
                holder1.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkAndSelect(path, new SelectCallback() {
                            @Override
                            public void onResult(boolean valid) {
                                if (valid) {
                                    getSelectedPaths().clear();
                                    getSelectedPaths().add(path);
                                    MediaChoseActivity activity = (MediaChoseActivity) context;
                                    activity.onPickFinished();
                                }
                            }
                        });
                    }
                });

                holder1.videoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaChoseActivity activity = (MediaChoseActivity) context;
                        activity.previewMedia(path);
                    }
                });
            }
        } else {
            //拍照
            CameraViewHolder holder1 = (CameraViewHolder) holder;
            holder1.cameraLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same limit as multi-select applies here and is checked before the
                    // activity opens the camera.
                    if (selectedPaths.size() >= maxSelectCount) {
                        Toast toast = Toast.makeText(context, context.getString(R.string.foundation_most_selected) + maxSelectCount + context.getString(R.string.foundation_how_much_picture), Toast.LENGTH_SHORT);
                        ToastUtils.show(toast);
                        return;
                    }
                    MediaChoseActivity activity = (MediaChoseActivity) context;
                    activity.openCamera();
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only cameraViewType gets the camera layout; any other type inflates the media cell.
        if (viewType == cameraViewType) {
            View view = inflater.inflate(R.layout.item_photo_camera_layout, parent, false);
            return new CameraViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_photo_image_layout, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Each holder takes the static itemLayoutParams, so cells are square at the size set by the
     * latest adapter constructor.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView checkImage;
        IxsatixImageView imageView;
        ImageView videoIcon;
        View unselectedMask;

        public ImageViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(itemLayoutParams);
            imageView = (IxsatixImageView) itemView.findViewById(R.id.iv_image);
            checkImage = (ImageView) itemView.findViewById(R.id.checkimages);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_video);
            unselectedMask  = itemView.findViewById(R.id.view_video_unselected);
        }
    }

    public static class CameraViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout cameraLayout;

        public CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(itemLayoutParams);
            cameraLayout = (LinearLayout) itemView.findViewById(R.id.camera_lin);
        }
    }

    /**
     * Receives the outcome of checkAndSelect; implementations carry out the actual selection
     * change.
     */
    interface SelectCallback {
        void onResult(boolean valid);
    }
}

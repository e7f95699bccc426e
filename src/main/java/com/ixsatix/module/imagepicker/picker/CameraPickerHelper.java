/*
 * Starts a photo capture and turns the result into a file path that is also inserted into the
 * gallery. Without PickerSettings, launchCameraIntent picks a target file, keeps it in imagePath
 * and starts the system camera with request code 2. onActivityResult then returns that stored
 * path. With PickerSettings set, startCamera hands the activity to the callback instead, and the
 * path is read from the returned Intent; the same instance must receive both the start and the
 * result calls.
 */
package com.ixsatix.module.imagepicker.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.module.imagepicker.loader.provider.ImagePickerProvider;
import com.ixsatix.module.imagepicker.picker.callback.PickerSettings;
import com.ixsatix.module.imagepicker.util.FileTypeUtils;
import com.ixsatix.module.imagepicker.util.StorageUtils;

import java.io.File;

/**
 * 类名    CameraPickerHelper
 * 包名    com.ixsatix.module.imagepicker.picker
 * 描述    处理拍摄页面的结果
 */
public class CameraPickerHelper {

    /**
     * 获取系统相机拍摄的结果
     */
    private String readCapturedFile(Activity activity, int requestCode, Intent data) {
        // Request code 2 matches launchCameraIntent. The camera writes to the file passed as
        // EXTRA_OUTPUT, so the path comes from imagePath rather than from data.
        if (requestCode == 2) {
            if (FileTypeUtils.isVideo(imagePath)) ImageUtils.insertVideoToGallery(activity,imagePath);
            else ImageUtils.insertImageToGallery(activity, imagePath);
            Logger.info("CameraPickerHelper","path = "+imagePath);
            return imagePath;
        }
        return null;
    }

    /**
     * 获取拍摄的结果,针对使用三方封装的拍摄页面
     */
    private String readResultExtra(Activity activity, int requestCode, Intent data) {
        // The request code is compared with callback.getMaxCount(), and callback.getTitle() serves
        // as the extra key holding the path; an empty key or a missing extra gives null.
        if (requestCode == callback.getMaxCount()) {
            if (TextUtils.isEmpty(callback.getTitle())) return null;
           // The extra is URI-decoded, so an escape such as %20 becomes a space before the path is
           // checked and inserted.
           String path = Uri.decode(data.getStringExtra(callback.getTitle()));
            if (TextUtils.isEmpty(path)) return null;
            if (FileTypeUtils.isVideo(path)) ImageUtils.insertVideoToGallery(activity,path);
            else ImageUtils.insertImageToGallery(activity, path);
            Logger.info("CameraPickerHelper","path = "+path);
            return path;

        }
        return null;
    }

    /**
     * 拍摄完成
     * @return 拍摄文件路径
     */
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK gives null. Which reader runs depends on whether
        // setCallback stored a non-null settings object.
        if (resultCode == Activity.RESULT_OK) {
            if (callback != null) return readResultExtra(activity, requestCode, data);
            else return readCapturedFile(activity, requestCode, data);
        }
        return null;
    }

    private String imagePath;

    public void startCamera(Activity activity) {
        if (callback != null) callback.attachActivity(activity);
        else {
            launchCameraIntent(activity);
        }
    }

    private PickerSettings callback;

    public void setCallback(PickerSettings callback) {
        this.callback = callback;
    }

    public void launchCameraIntent(Activity activity) {
        // Falls back to a Pictures folder on external storage when no DCIM directory path is
        // returned.
        String cameraPath = StorageUtils.getDcimDirectory();
        if(TextUtils.isEmpty(cameraPath))
            cameraPath = new File(Environment.getExternalStorageDirectory(), "Pictures").getAbsolutePath();
        File file = new File(cameraPath);
        if (!file.exists())file.mkdir();
        // The millisecond timestamp in the name keeps successive captures from overwriting each
        // other.
        imagePath = file.getAbsolutePath() + "/Image-" + System.currentTimeMillis() + ".jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,  Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity,ImagePickerProvider.getAuthority(activity), new File(imagePath)) : Uri.fromFile(new File(imagePath)));
        activity.startActivityForResult(cameraIntent, 2);
    }

}

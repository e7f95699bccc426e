/*
 * Connects the shadow video-work interface to this module's login flow and to the
 * VideoTemplateUploadWorker singleton. uploadVideoWork stages a work in AppConfig's workTempDir:
 * it writes the bitmap as a JPEG cover, copies the video next to it, records cover size and video
 * duration, and gives the resulting VideoJob to the worker's saveJob. initVideoWorUploadkWorker
 * hands the worker the application context, and the resume and stop methods call through to the
 * worker. Staging errors are logged and reported to the crash report bridge instead of being
 * thrown.
 */
package com.ixsatix.focoplatform.shadows;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixsatix.focoplatform.login.LoginStarter;
import com.ixsatix.focoplatform.work.upload.worker.VideoJob;
import com.ixsatix.focoplatform.work.upload.worker.VideoTemplateUploadWorker;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.shadowinterface.i18n.woker.ShadowVideoWorkBridge;
import com.ixsatix.shadowinterface.listener.GDMAccountCallbackListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 视频作品影子桥接的实现
 */
public class VideoWorkBridgeShadowImpl implements ShadowVideoWorkBridge {

    /**
     * Null or empty sources become a fixed fallback label.
     */
    private String transformSource(String source) {
        return TextUtils.isEmpty(source) ? "其他" : source;
    }

    @Override
    public void initVideoWorUploadkWorker(Context context) {
        // Passing the application context keeps the worker from holding an activity.
        VideoTemplateUploadWorker.INSTANCE.setContext((Application) context.getApplicationContext());
    }

    @Override
    public void openLoginPage(FragmentActivity activity, GDMAccountCallbackListener listener, Map<String, Object> params) {
        String source = null;
        // The source is taken from the "from" param when present, otherwise from the activity's
        // simple class name.
        if (null != params && null != params.get("from")) {
            source = (String) params.get("from");
        }
        if (source == null) {
            source = activity.getClass().getSimpleName();
        }
        LoginStarter.INSTANCE.login(activity, transformSource(source), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean isLoginSuccess) {
                if (isLoginSuccess) {
                    listener.onCallbackSuccess();
                } else {
                    // A failed login reaches the listener as code -1 with an empty message.
                    listener.onCallbackFail(-1, "");
                }
                return null;
            }
        });
    }

    @Override
    public void resumeVideoWorkUploadWorker() {
        // Subscribing is what starts the resume; its result is ignored.
        VideoTemplateUploadWorker.INSTANCE.resume().subscribe();
    }

    @Override
    public void stopVideoWorkUploadWorker() {
        VideoTemplateUploadWorker.INSTANCE.pause();
    }

    @Override
    public void testSaveVideoWork(String fileName, String vidoThumbName) {
        try {
            String dirPath = AppConfig.getInstance().workTempDir;
            // Paths are joined by plain concatenation, so workTempDir must end with a separator
            // for the files to land inside it.
            String imageFilePath = dirPath + vidoThumbName;
            String workFilePath = dirPath + fileName;

            //组装VideoJob并将其放入队列中
            VideoJob videoJob = new VideoJob(0, workFilePath, imageFilePath);

            VideoTemplateUploadWorker.INSTANCE.saveJob(videoJob).subscribe();
        } catch (Throwable throwable) {
            Logger.error("PlatformKit Shadow", throwable.getLocalizedMessage());
            ShadowManager.getCrashReportBridge().postCatchedException(throwable);
        }
    }

    @Override
    public void uploadVideoWork(int categoryId, String videoPath, Bitmap bitmap) {

        // Without a cover bitmap no job is created and nothing is written.
        if (bitmap == null) {
            return;
        }

        try {
            String dirPath = AppConfig.getInstance().workTempDir;
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            //1. 将bitmap作为视频封面保存在本地
            String imageFilePath = dirPath + UUID.randomUUID().toString() + ".jpg";
            // A failure writing the cover is only logged; the copy and queueing below still run
            // with the same image path.
            try {
                File imageFile = new File(imageFilePath);
                if (!imageFile.exists()) {
                    imageFile.createNewFile();
                }

                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    // JPEG at the highest quality on the 0–100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                Logger.error("PlatformKitImpl Shadow", e.getLocalizedMessage());
            }

            //2. 将原始视频拷贝到工作临时目录下
            String fileName = videoPath.split("/")[videoPath.split("/").length - 1];
            String workFilePath = AppConfig.getInstance().workTempDir + fileName;
            FileUtils.copyFileByPath(videoPath, workFilePath);

            //3. 组装VideoJob并将其放入队列中
            VideoJob videoJob = new VideoJob(categoryId, workFilePath, imageFilePath);

            //添加预览图宽高和视频时长
            videoJob.setPreviewHeight(bitmap.getHeight());
            videoJob.setPreviewWidth(bitmap.getWidth());
            //计算视频时长
            long videoDuration = MediaUtils.getVideoDuration(workFilePath);

            videoJob.setVideoDuration(videoDuration);

            // Cached, and queued at once while the worker runs.
            VideoTemplateUploadWorker.INSTANCE.saveJob(videoJob).subscribe();

        } catch (Throwable throwable) {
            Logger.error("PlatformKit Shadow", throwable.getLocalizedMessage());
            ShadowManager.getCrashReportBridge().postCatchedException(throwable);
        }
    }
}

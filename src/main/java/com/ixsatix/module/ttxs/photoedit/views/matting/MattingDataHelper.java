/*
 * Runs a server-side matting job for one local image. It uploads the image, creates a matting
 * record, turns the user's brush strokes into JSON content, starts an async matting task and polls
 * for the resulting mask. setImagePath starts creating the record early and tracks progress in
 * state. submitMatting either sends at once or parks the strokes in pendingLines and
 * pendingCallback, and prepareMatting's callback replays them. Each submission bumps
 * requestGeneration, and every async callback compares it with the value it captured, so results
 * from superseded submissions are dropped. Network stages run on io threads, listener callbacks
 * arrive on the Android main thread, and refreshResult later reports the final image with the last
 * submitted content.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.module.ttxs.photoedit.api.MattingRepository;
import com.ixsatix.module.ttxs.photoedit.beans.Image;
import com.ixsatix.module.ttxs.photoedit.beans.Matting;
import com.ixsatix.module.ttxs.photoedit.beans.MattingRequest;
import com.ixsatix.module.ttxs.photoedit.views.matting.step.MattingStep;
import com.ixsatix.module.ttxs.photoedit.views.matting.step.MattingStroke;
import com.ixsatix.module.ttxs.photoedit.views.matting.task.MattingTask;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 抠图数据工具类
 * 建议用法：
 * 1. 调用{@link #setImagePath} 设置图片路径
 * 2. 调用{@link #submitMatting} 进行抠图
 * 3. 调用{@link #refreshResult} 上传结果图片并回填
 */
public class MattingDataHelper {

    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateMattingStep {
        int None = -1;
        int CreateMatting = 0;
        int UploadOrCreateError = 1;
        int CreateSuccess = 2;
    }

    /**
     * Uploaded source image plus its pixel size. Once set, a later record creation reuses it
     * instead of uploading the file again.
     */
    private Image cachedImage = null;
    /**
     * Server matting record, set only inside getOrCreateMatting. While it is null, every request
     * path first uploads the image and creates the record.
     */
    private Matting matting = null;
    /**
     * Stroke content built by the latest current-generation request; refreshResult serializes it
     * again. It stays null until some request builds content.
     */
    private MattingRequest.MattingContent content = null;
    private Bitmap bitmap = null;
    private Canvas canvas = new Canvas();
    private Paint paint;
    private String imagePath;
    private String scene;
    private @CreateMattingStep
    int state = CreateMattingStep.None;// -1 未开始  0 创建中  1 上传或创建失败  2 创建成功
    /**
     * Async task of the current submission. requestMatting reuses it on retries so only the result
     * query repeats, and reset clears it so new strokes get a new task.
     */
    private Matting.MattingAsync mattingAsync = null;
    /**
     * Number of retries already scheduled for the current submission; reset sets it back to zero.
     */
    private int retryCount = 0;
    /**
     * Counter bumped once per submission. Callbacks that run later on io or main threads compare
     * it with the value they captured, and volatile makes the io-thread reads see the latest bump.
     */
    private volatile int requestGeneration = 0;
    /**
     * Strokes and listener parked while record creation is still running. prepareMatting replays
     * them, and they are cleared once the request finally succeeds or fails.
     */
    private List<MattingStep> pendingLines;
    private MattingResultListener pendingCallback;

    private boolean intelligent;

    /**
     * Builds a white, anti-aliased stroke paint with round joins and caps. With this constructor
     * scene stays null and intelligent stays false, so record creation asks for circle matting.
     */
    public MattingDataHelper() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * scene is sent with the create request, and intelligent chooses between intelligent and
     * circle matting there.
     */
    public MattingDataHelper(String scene, boolean intelligent) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        this.scene = scene;
        this.intelligent = intelligent;
    }

    /**
     * Frees the bitmap's pixel memory. Nulling the field makes a second call a no-op.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Must run before submitMatting, because record creation uploads from imagePath; calling it
     * starts that creation immediately.
     */
    public void setImagePath(String path) {
        this.imagePath = path;
        prepareMatting();
    }

    /**
     * 更新结果并统计
     */
    public void refreshResult(String filePath, int step) {
        // Uploads the finished image, then reports its URL, the last built stroke content and step
        // to the server for the current record. Both outcomes are ignored.
        CloudUploader.getInstance()
                .upload(filePath, CloudStorage.CloudStorageRequest.newMatting(filePath), null)
                .flatMap(cloudStorage -> Observable.just(cloudStorage.fileUrl))
                .map((String resultUrl) -> {
                    MattingRequest.MattingRefreshRequest refreshRequest = new MattingRequest.MattingRefreshRequest();
                    if (content != null) {
                        refreshRequest.content = DefaultJsonHelper.getInstance().toJson(content);
                    }
                    refreshRequest.resultImage = resultUrl;
                    refreshRequest.downloadCount = step;
                    return refreshRequest;
                })
                .subscribeOn(Schedulers.io())
                .flatMap((MattingRequest.MattingRefreshRequest refreshRequest) -> MattingRepository.getInstance()
                        .refreshMatting(matting.id, refreshRequest))
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                    }
                });
    }

    /**
     * 提交抠图数据
     *
     * @param lines 笔迹数据
     */
    public void submitMatting(List<MattingStep> lines, MattingResultListener listener) {

        // reset runs before the state check, so any in-flight request from an earlier submission
        // is discarded even when this one is only parked.
        reset();

        if (state == CreateMattingStep.CreateSuccess) {
            // 创建抠图任务已完成，直接发起请求
            requestMatting(lines, listener);
        } else if (state == CreateMattingStep.CreateMatting) {
            // 抠图任务创建中，先记录起来，等抠图任务创建完成后再发起请求
            this.pendingLines = lines;
            this.pendingCallback = listener;
        } else if (state == CreateMattingStep.UploadOrCreateError) {
            // 抠图任务创建失败，再次发起任务创建，再创建完成后发起请求
            requestMatting(lines, listener);
        }
    }


    // 在相邻两点之间按约 10 像素的间隔插入点
    private List<PointF> interpolatePoints(List<PointF> points) {
        // Example: for (0,0) and (25,0) the length is 25 and ceil(2.5) is 3, so points at x =
        // 6.25, 12.5 and 18.75 go between them. An empty list returns empty, and a single point is
        // returned alone.
        List<PointF> list = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            PointF point1 = points.get(i);
            list.add(point1);
            if (i == points.size() - 1) {
                break;
            }
            PointF point2 = points.get(i + 1);
            // count is zero only when the two points coincide, and then nothing is inserted.
            int count = (int) Math.ceil(PointF.length(point2.x - point1.x, point2.y - point1.y) / 10f);
            if (count <= 0) {
                continue;
            }
            for (int j = 1; j <= count; j++) {
                PointF newPoint = new PointF();
                newPoint.x = point1.x + (point2.x - point1.x) / (count + 1) * j;
                newPoint.y = point1.y + (point2.y - point1.y) / (count + 1) * j;
                list.add(newPoint);
            }
        }
        return list;
    }

    /**
     * Converts each non-null step into one server line: type 2 becomes keep, 3 becomes drop and 1
     * becomes eraser. Any other type leaves action unset.
     */
    private MattingRequest.MattingContent buildContent(List<MattingStep> lines) {

        List<MattingRequest.UserMattingLine> contentLines = new ArrayList<>();
        for (MattingStep step : lines) {
            if (step == null) {
                continue;
            }
            List<Integer[]> actionSave = new ArrayList<>();
            // Points are densified first and then converted to integer coordinates, so actionSave
            // always holds exactly one array.
            actionSave.add(MattingStroke.toIntCoordinates(interpolatePoints(step.stroke.getPoints())).toArray(new Integer[step.stroke.getPoints().size()]));
            for (Integer[] points : actionSave) {
                MattingRequest.UserMattingLine ml = new MattingRequest.UserMattingLine();
                if (step.type == 2) {
                    ml.action = "keep";
                } else if (step.type == 3) {
                    ml.action = "drop";
                } else if (step.type == 1) {
                    ml.action = "eraser";
                }
                // Width is truncated, e.g. 12.7 becomes 12.
                ml.size = (int) step.strokeWidth;
                ml.points = points;
                contentLines.add(ml);
            }
        }

        MattingRequest.MattingContent content = new MattingRequest.MattingContent();
        content.lines = contentLines;
        // Same feathering radius as the create request in getOrCreateMatting.
        content.featheringRadius = 4;
        return content;
    }

    private void requestMatting(List<MattingStep> steps, MattingResultListener listener) {
        // Captured now, because the lambdas and observers below compare against the field after
        // later submissions may have bumped it.
        final int generation = requestGeneration;
        final Matting.MattingAsync previousAsync = mattingAsync;
        getOrCreateMatting()
                .subscribeOn(Schedulers.io())
                .flatMap((Matting matting) -> {
                    // previousAsync is non-null only on a retry within the same generation, so the
                    // existing task is queried again without being recreated.
                    if (previousAsync != null) {
                        return Observable.just(previousAsync);
                    }
                    MattingRequest request = new MattingRequest();
                    MattingRequest.MattingContent built = buildContent(steps);
                    // Only the current submission may store its content, so a stale request cannot
                    // overwrite what refreshResult sends.
                    if (generation == requestGeneration) {
                        content = built;
                    }
                    request.content = DefaultJsonHelper.getInstance().toJson(built);
                    request.idFrom = matting.idFrom;
                    return MattingRepository.getInstance().createAsync(matting.id, request);
                })
                .subscribeOn(Schedulers.io())
                .flatMap((Matting.MattingAsync mattingAsync) -> {
                    if (generation == requestGeneration) {
                        this.mattingAsync = mattingAsync;
                    }
                    // Uses the field matting, which getOrCreateMatting has set before this stage
                    // runs.
                    return MattingRepository.getInstance().queryAsyncResult(this.matting.id, mattingAsync.asyncId);
                })
                .subscribeOn(Schedulers.io())
                .flatMap((Matting.MattingAsyncResult mattingAsyncResult) -> {
                    if (mattingAsyncResult != null && mattingAsyncResult.getMattingMask() != null) {
                        // The mask URL goes to MattingTask.downloadImage on the io thread, before
                        // the result reaches the main thread.
                        MattingTask.downloadImage(mattingAsyncResult.getMattingMask().maskUrl);
                    }
                    return Observable.just(mattingAsyncResult);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Matting.MattingAsyncResult>() {

                    @Override
                    public void onError(ApiException e) {
                        Logger.error("MattingDataHelper", "requestMatting：" + e.getMessage());
                        // Failures of superseded submissions are logged but never reach their
                        // listener.
                        if (generation != requestGeneration) {
                            return;
                        }
                        listener.onFailure();
                        pendingLines = null;
                        pendingCallback = null;
                    }

                    @Override
                    public void onSuccess(Matting.MattingAsyncResult data) {
                        // A later submission supersedes this request, so its result is dropped.
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (data != null && data.getMattingMask() != null) {
                            Matting.MattingMask mask = data.getMattingMask();
                            listener.onSuccess(mask);
                            pendingLines = null;
                            pendingCallback = null;
                        } else {
                            // 没有拿到蒙版时重试，最多 5 次
                            if (retryCount >= 5) {
                                listener.onFailure();
                                pendingLines = null;
                                pendingCallback = null;
                            } else {
                                retryRequest(steps, listener);
                            }
                        }
                    }
                });
    }

    /**
     * Uploads the local file once and caches its URL and size. Later calls return the cached image
     * without uploading.
     */
    private Observable<Image> loadImage() {
        if (cachedImage != null) {
            return Observable.just(cachedImage);
        } else {
            return CloudUploader.getInstance()
                    .upload(imagePath, CloudStorage.CloudStorageRequest.newMatting(imagePath), null)
                    .flatMap((CloudStorage cloudStorage) -> {
                        cachedImage = new Image();
                        cachedImage.url = cloudStorage.fileUrl;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decodes only the header, so the width and height are read without
                        // allocating pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagePath, options);
                        cachedImage.width = options.outWidth;
                        cachedImage.height = options.outHeight;
                        return Observable.just(cachedImage);
                    });
        }
    }

    // 延迟 2 秒后重新请求
    private void retryRequest(List<MattingStep> pendingLines, MattingResultListener pendingCallback) {
        // Incremented before the wait so the limit check in requestMatting counts this scheduled
        // retry.
        retryCount++;
        final int generation = requestGeneration;
        // Waits two seconds, then replays on the main thread, where the generation check and
        // requestMatting run.
        Observable.timer(2L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        // A new submission during the wait cancels this replay.
                        if (generation != requestGeneration) {
                            return;
                        }
                        requestMatting(pendingLines, pendingCallback);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The parameters shadow the fields, so the fields are cleared through the
                        // qualified names.
                        pendingCallback.onFailure();
                        MattingDataHelper.this.pendingLines = null;
                        MattingDataHelper.this.pendingCallback = null;
                    }
                });
    }

    /**
     * Returns the cached record, or uploads the image and creates the record with its URL, size,
     * feathering and matting-mode flags.
     */
    private Observable<Matting> getOrCreateMatting() {
        if (matting == null) {
            return loadImage()
                    .map((Image image) -> {
                        MattingRequest.MattingCreateContent content = new MattingRequest.MattingCreateContent();
                        content.sourceImage = image.url;
                        content.imageWidth = image.width;
                        content.imageHeight = image.height;
                        content.featheringRadius = 4;
                        // Exactly one of the two string flags is "true", chosen by intelligent.
                        if (intelligent) {
                            content.hasIntelligentMatting = "true";
                            content.hasCircleMatting = "false";
                        } else {
                            content.hasIntelligentMatting = "false";
                            content.hasCircleMatting = "true";
                        }
                        MattingRequest mattingRequest = new MattingRequest();
                        mattingRequest.content = DefaultJsonHelper.getInstance().toJson(content);
                        mattingRequest.scene = MattingDataHelper.this.scene;
                        return mattingRequest;
                    })
                    .subscribeOn(Schedulers.io())
                    .flatMap((MattingRequest mattingRequest) -> MattingRepository.getInstance().createMatting(mattingRequest))
                    .map((Matting matting) -> {
                        // Caches the record so every later call skips creation.
                        this.matting = matting;
                        return matting;
                    });
        } else {
            return Observable.just(matting);
        }
    }

    /**
     * Starts a fresh submission: a new async task, a zeroed retry budget and a new generation that
     * invalidates earlier callbacks.
     */
    private void reset() {
        this.mattingAsync = null;
        this.retryCount = 0;
        this.requestGeneration++;
    }

    /**
     * Marks creation as running, then sets the final state on the main thread and replays any
     * parked submission.
     */
    private void prepareMatting() {
        state = CreateMattingStep.CreateMatting;
        getOrCreateMatting()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Matting>() {
                    @Override
                    public void onError(ApiException e) {
                        // Even after a failure the parked submission is replayed, and since
                        // matting is still null, requestMatting retries creation itself.
                        state = CreateMattingStep.UploadOrCreateError;
                        if (pendingLines != null && pendingCallback != null) {
                            requestMatting(pendingLines, pendingCallback);
                        }
                    }

                    @Override
                    public void onSuccess(Matting matting) {
                        state = CreateMattingStep.CreateSuccess;
                        if (pendingLines != null && pendingCallback != null) {
                            requestMatting(pendingLines, pendingCallback);
                        }
                    }
                });
    }

    public interface MattingResultListener {
        void onSuccess(Matting.MattingMask matting);

        void onFailure();
    }

    /**
     * Returns an empty string until the record exists, otherwise the record id as text.
     */
    public String getMattingId() {
        if (matting == null) {
            return "";
        }
        return String.valueOf(matting.id);
    }

}

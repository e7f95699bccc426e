/*
 * Builds watermark elements, places them on the painter canvas, and records and uploads the
 * result. Applying a mark either restores a saved history layout, applies a default fit, or copies
 * the layout of the currently selected watermark, and then adds the element as selected.
 * addWatermark saves a copy to history and exports it to a PNG. After that, saveWatermarkResource
 * writes a local resource record, uploads every local image one at a time, and saves the mark to
 * the server. The server response finally overwrites the local record with remote URLs and the
 * custom ID. Logo background clearing starts another activity, and its result comes back through
 * onClearGroundingResult.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.HttpCallback;
import com.ixsatix.foundations.sdk.http.HttpResponse;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.record.CustomMarkBean;
import com.ixsatix.module.ttxs.imageedit.common.data.CustomMarkDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.imageedit.common.data.RiskCheckManager;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.imageedit.home.ActivityStateCache;
import com.ixsatix.module.ttxs.imageedit.home.ImageMarkEditorView;
import com.ixsatix.module.tools.base.photoedit.storage.StoragePaths;
import com.ixsatix.module.tools.base.photoedit.util.ImageSizeUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.activitys.ClearGroundingActivity;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.ElementTransform;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.export.ExportConfig;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkFullscreenInfo;
import com.ixsatix.painter.editor.model.watermark.WatermarkGroupElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkImageElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkLogoInfo;
import com.ixsatix.painter.editor.util.ElementLayout;
import com.ixsatix.painter.editor.util.ElementLayoutUtil;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 水印助手，封装水印功能的创建、导出和上传等操作
 */
public class WatermarkHelper {

    /**
     * 创建 LOGO 水印
     *
     * @param path LOGO 图片路径
     * @return LOGO 水印模型
     */
    static WatermarkElementModel2 createLogoWatermark(String path) {
        // Nests the image inside a group template inside the watermark, and sizes all three to the
        // image's natural size. For a 400x200 logo, each level starts at 400 wide and 200 high
        // until a layout step scales it.
        ImageBoxElementModel imageElement = new WatermarkImageElementModel();
        // The returned array is read as width at index 0 and height at index 1.
        int[] imageSize = ImageSizeUtils.getImageSize(path);
        imageElement.setUrl(path);
        imageElement.setType("image");
        imageElement.setNaturalWidth(imageSize[0]);
        imageElement.setNaturalHeight(imageSize[1]);
        imageElement.setCategory("LOGO");
        imageElement.setWidth(imageSize[0]);
        imageElement.setHeight(imageSize[1]);
        WatermarkGroupElementModel groupElement = new WatermarkGroupElementModel();
        groupElement.setWidth(imageSize[0]);
        groupElement.setHeight(imageSize[1]);
        groupElement.addElement(imageElement, 0);
        WatermarkElementModel2 watermarkElement = new WatermarkElementModel2();
        // Marked custom with water type 0, so ensureMarkLoaded skips any remote content load for
        // it. The logo info below points at the same path as the image element.
        watermarkElement.setCustom(true);
        watermarkElement.setWaterType(0);
        watermarkElement.setWidth(imageSize[0]);
        watermarkElement.setHeight(imageSize[1]);
        watermarkElement.setType("watermark");
        watermarkElement.setTemplate(groupElement);
        WatermarkLogoInfo logoInfo = new WatermarkLogoInfo();
        logoInfo.setEnable(true);
        logoInfo.setUrl(path);
        watermarkElement.setLogo(logoInfo);
        return watermarkElement;
    }

    /**
     * 生成唯一的记录 ID
     */
    public static String newRecordId() {
        // The result has the form "watermark-" followed by a random UUID, so two calls practically
        // never return the same ID.
        return "watermark-" + UUID.randomUUID().toString();
    }

    /**
     * 根据 Intent 中的 mark_id 应用水印到当前编辑的作品
     *
     * @param activity 上下文
     * @param painter  PainterEditor 实例
     * @param intent   包含水印 mark_id 的 Intent
     * @param editor   ImageMarkEditorView
     */
    public static void applyMarkFromIntent(Activity activity, PainterEditor painter, Intent intent,
                                           final ImageMarkEditorView editor) {
        if (activity == null || intent == null) {
            return;
        }
        // A missing extra reads as 0, and any value of 0 or less ends the call before anything
        // loads.
        int markId = intent.getIntExtra("mark_id", 0);
        if (markId <= 0) {
            return;
        }

        MarkMaterialManager.getInstance().loadContent(activity, markId, 0L, new MarkMaterialManager.LoadCallback() {

            @Override
            public void onPrepare() {
                editor.showLoading();
            }

            @Override
            public void onSuccess(BaseElement element) {
                editor.hideLoading();
                // Only a WatermarkElementModel2 result is applied. It goes through without history
                // and without resetting the layout, so a selected watermark's placement is carried
                // over.
                if (element instanceof WatermarkElementModel2) {
                    applyWatermarkWithHistory(painter, (WatermarkElementModel2) element, null, false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(R.string.network_error);
                editor.hideLoading();
            }
        });
    }

    /**
     * 将水印信息提交给 RiskCheckManager 处理
     *
     * @param activity  上下文
     * @param watermark 水印
     */
    public static void uploadWatermark(Activity activity, WatermarkElementModel2 watermark) {
        if (watermark == null) {
            return;
        }
        // Fully qualified because the util class has the same simple name as this one. If the font
        // ID string is empty, nothing is sent to the risk check.
        String fontIds = com.ixsatix.module.ttxs.imageedit.util.WatermarkHelper.getFontIdsString(watermark);
        if (StringUtils.isEmpty(fontIds)) {
            return;
        }

        RiskCheckManager.getInstance().checkRisk(activity, LoginUtil.getUserId(), ActivityStateCache.getIdentifier(activity), fontIds, 0, null);
    }

    /**
     * 确保水印素材已经加载完成
     *
     * @param activity  上下文
     * @param watermark 水印模型
     * @param editor    ImageMarkEditorView
     * @param callback  加载完成后的回调
     */
    public static void ensureMarkLoaded(Activity activity, WatermarkElementModel2 watermark,
                                        final ImageMarkEditorView editor, final DoneCallback callback) {
        // The watermark must not be null. The callback fires at once for custom marks, and also
        // when the group cache already holds this mark ID.
        if (watermark.isCustom()) {
            // 自定义水印无需远程加载
            callback.onDone();
        } else {
            int markId = watermark.getMarkId();
            if (WatermarkGroupCache.getInstance().hasGroups(markId)) {
                // 已加载过内容，无需再次加载
                callback.onDone();
            } else {
                // With a null activity the method returns without calling the callback, so a
                // caller waiting on onDone does not continue.
                if (activity == null) {
                    return;
                }
                MarkMaterialManager.getInstance().loadContent(activity, markId, 0L, new MarkMaterialManager.LoadCallback() {

                    @Override
                    public void onPrepare() {
                        editor.showLoading();
                    }

                    @Override
                    public void onSuccess(BaseElement element) {
                        editor.hideLoading();
                        callback.onDone();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Errors also end in onDone, so the caller carries on whether the load
                        // succeeded or failed.
                        editor.hideLoading();
                        callback.onDone();
                    }
                });
            }
        }
    }

    /**
     * 启动 LOGO 去底功能
     *
     * @param activity 上下文
     * @param path     待去底的图片路径
     */
    public static void startClearGrounding(Activity activity, String path) {
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(activity, ClearGroundingActivity.class);
        intent.putExtra("image_path", path);
        // Started for a result so the cleared image can come back. onClearGroundingResult reads
        // its clear_grounding_img_path extra.
        activity.startActivityForResult(intent, 9180);
    }

    /**
     * 保存水印历史并导出为图片
     *
     * @param painter        PainterInfo 实例
     * @param waterMarkModel 要添加的水印模型
     */
    public static void addWatermark(final PainterInfo painter, final WatermarkElementModel2 waterMarkModel) {
        if (waterMarkModel == null) {
            return;
        }

        // The record ID must be set first, because the custom-ID lookup below is keyed on it.
        if (TextUtils.isEmpty(waterMarkModel.getRecordId())) {
            // 没有记录 ID 时生成新的
            waterMarkModel.setRecordId(newRecordId());
        }
        if (waterMarkModel.getCustomId() <= 0) {
            // 自定义 ID 无效时，按记录 ID 查询
            waterMarkModel.setCustomId(getCustomIdForRecord(waterMarkModel.getRecordId()));
        }

        // 复制一份水印元素用于记录，隐藏状态设为 false 后保存到历史
        final WatermarkElementModel2 copy = waterMarkModel.clone();
        copy.setHidden(false);
        WatermarkHistoryHelper.save(painter, copy);

        // 从水印模型导出图片
        exportWatermarkImage(copy, new ExportCallback() {

            @Override
            public void onFailure() {
            }

            // A failed export ends the flow silently, so no resource record is saved and nothing
            // is uploaded.
            @Override
            public void onSuccess(String path) {
                // 保存水印资源
                saveWatermarkResource(copy, path);
            }
        });
    }

    /**
     * 根据当前画布尺寸重新设置水印的缩放和位置布局
     */
    private static void applyDefaultLayout(PainterEditor painter, WatermarkElementModel2 watermark) {
        // Only the canvas size matters here. Any earlier position or scale on the watermark is
        // overwritten by the fit below.
        float painterWidth = painter.getWidth2();
        float painterHeight = painter.getHeight2();
        if (watermark.isFullscreenWaterType()) {
            // 平铺水印：铺满画布
            fitWatermarkToCanvas(watermark, painterWidth, painterHeight);
            // 平铺水印默认透明度 60%
            watermark.setOpacity(0.6f);
        } else {
            // 普通水印：按比例适配画布
            scaleToCanvas(watermark, painterWidth, painterHeight);
            watermark.setOpacity(1f);
        }
    }

    /**
     * 应用水印到画布，并支持重置布局
     *
     * @param painter            PainterEditor 实例
     * @param watermark          要应用的水印模型
     * @param historyInfo        历史记录信息（可为 null）
     * @param resetCurrentLayout 是否重置布局（true 表示不考虑当前水印的位置和缩放）
     */
    static void applyWatermarkWithHistory(PainterEditor painter, WatermarkElementModel2 watermark,
                                          WatermarkHistoryInfoBean historyInfo, boolean resetCurrentLayout) {
        if (painter == null) {
            return;
        }

        // The branch depends only on the selection. A selected watermark is replaced through
        // restoreWatermarkLayout with addNewElement, while the other case adds the element through
        // applyHistory with addElement.
        BaseElement selectedElement = painter.getSelectedElement();
        WatermarkElementModel2 currentSvgWatermark = null;
        if (selectedElement instanceof WatermarkElementModel2) {
            currentSvgWatermark = (WatermarkElementModel2) selectedElement;
        }

        if (currentSvgWatermark != null) {
            // 当前已选中水印，需要考虑布局同步
            restoreWatermarkLayout(painter, watermark, currentSvgWatermark, historyInfo, resetCurrentLayout);
        } else {
            // 当前没有选中水印，直接添加
            applyHistory(painter, watermark, historyInfo);
        }
    }

    /**
     * 根据当前水印状态恢复新水印的布局
     *
     * @param painter            画布
     * @param newWatermark       新水印
     * @param currentSvgWatermark 当前选中的水印模型
     * @param historyInfo        历史记录信息
     * @param resetCurrentLayout 是否重置布局
     */
    private static void restoreWatermarkLayout(PainterEditor painter, WatermarkElementModel2 newWatermark,
                                               WatermarkElementModel2 currentSvgWatermark,
                                               WatermarkHistoryInfoBean historyInfo, boolean resetCurrentLayout) {
        // When resetting, the selected watermark is still used for its identify value further
        // down, but its position and scale are ignored.
        if (resetCurrentLayout) {
            // 不考虑当前水印布局
            if (historyInfo == null) {
                // 没有历史记录，使用默认布局
                applyDefaultLayout(painter, newWatermark);
            } else {
                // 有历史记录，恢复历史记录的缩放和位置
                applyHistoryTransform(painter, newWatermark, historyInfo);
            }
        } else {
            // 需要同步当前水印的布局
            float painterWidth = painter.getWidth2();
            float painterHeight = painter.getHeight2();
            boolean isCurrentFullscreen = currentSvgWatermark.isFullscreenWaterType();
            boolean isNewFullscreen = newWatermark.isFullscreenWaterType();
            if (isCurrentFullscreen) {
                if (isNewFullscreen) {
                    // 当前与新水印都为平铺水印
                    fitWatermarkToCanvas(newWatermark, painterWidth, painterHeight);
                    // 平铺水印只保留位置
                    WatermarkFullscreenInfo newInfo = newWatermark.getFullScreenInfo();
                    WatermarkFullscreenInfo curInfo = currentSvgWatermark.getFullScreenInfo();
                    newInfo.setLeft(curInfo.getLeft());
                    newInfo.setTop(curInfo.getTop());
                } else {
                    // 当前为平铺水印，新水印为常规水印，按比例适配
                    scaleToCanvas(newWatermark, painterWidth, painterHeight);
                }
            } else {
                if (isNewFullscreen) {
                    // 当前为常规水印，新水印为平铺水印，铺满画布
                    fitWatermarkToCanvas(newWatermark, painterWidth, painterHeight);
                } else {
                    // 都是常规水印，按比例适配，并保持相同的缩放倍数
                    scaleToCanvas(newWatermark, painterWidth, painterHeight);
                    // 计算当前水印相对默认适配尺寸的缩放因子
                    RectF rectF = currentSvgWatermark.getElementRectInParent(false, new RectF());
                    float centerX = rectF.centerX();
                    float centerY = rectF.centerY();
                    // Fits a clone of the current mark at default size to find how far the user
                    // has scaled it. For example, a current width of 300 against a default-fit
                    // width of 200 gives a scale of 1.5, which is then applied to the new mark.
                    WatermarkElementModel2 tempModel = currentSvgWatermark.clone();
                    scaleToCanvas(tempModel, painterWidth, painterHeight);
                    float scale = 1f * currentSvgWatermark.getWidth() / tempModel.getWidth();
                    // 根据缩放因子修改当前缩放倍数
                    newWatermark.onParentScale(scale, scale);
                    // 以原水印中心放置，并保持原始水印的变换
                    newWatermark.setLeft(centerX - newWatermark.getWidth() / 2);
                    newWatermark.setTop(centerY - newWatermark.getHeight() / 2);
                    newWatermark.setTransform(currentSvgWatermark.getTransform());
                }
            }
            // Opacity follows the new mark's type: 0.6 when tiled and 1 otherwise, whichever
            // branch ran.
            newWatermark.setOpacity(newWatermark.isFullscreenWaterType() ? 0.6f : 1f);
        }
        // 水印默认选中，并复制原水印的标识符
        newWatermark.setSelected(true);
        newWatermark.setIdentify(currentSvgWatermark.getIdentify());
        painter.addNewElement(newWatermark);
    }

    /**
     * 按画布尺寸缩放平铺水印并铺满画布
     *
     * @param watermark 水印模型
     * @param width     画布宽度
     * @param height    画布高度
     */
    private static void fitWatermarkToCanvas(WatermarkElementModel2 watermark, float width, float height) {
        // The template's longer side is scaled to a quarter of the canvas's shorter side. On a
        // 1080x1920 canvas with a 400x200 template, 1080 * 0.25 / 400 gives 0.675. The element
        // itself then spans the whole canvas with its transform cleared.
        float scale = Math.min(width, height) * 0.25f / Math.max(watermark.getTemplate().getWidth(), watermark.getTemplate().getHeight());
        watermark.onParentScale(scale, scale);
        watermark.setLeft(0);
        watermark.setTop(0);
        watermark.setWidth(width);
        watermark.setHeight(height);
        watermark.setTransform(new ElementTransform());
    }

    /**
     * 从水印模型导出图片到本地文件
     *
     * @param watermark 水印模型
     * @param callback  导出结果回调
     */
    private static void exportWatermarkImage(WatermarkElementModel2 watermark, final ExportCallback callback) {
        // Exports a layout copy made by the painter library's WatermarkHelper, which is fully
        // qualified because its simple name clashes with this class.
        WatermarkElementModel2 element = com.ixsatix.painter.editor.model.watermark.WatermarkHelper.createLayoutCopy(watermark);
        // The file name is built from the current time in milliseconds, under the photo edit
        // storage directory.
        String path = StoragePaths.photoEditDir + File.separator + System.currentTimeMillis() + ".png";
        ExportConfig.Builder builder = new ExportConfig.Builder();
        builder.setFilePath(path).setWithAlpha(false).setWithCover(false);
        // The painter library's generic ExportCallback is fully qualified because the nested
        // ExportCallback interface below shadows that name inside this class.
        new GDElementExporter<>(element, builder.build()).export(new com.ixsatix.painter.core.paint.ExportCallback<Bitmap>() {

            @Override
            public void onExportSuccess(Bitmap bitmap, String path) {
                // A successful export without a path is reported as a failure, so onSuccess always
                // receives a non-null path.
                if (path == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(path);
                }
            }

            @Override
            public void onExportFail(Exception e) {
                callback.onFailure();
            }
        });
    }

    /**
     * 上传水印中所有本地图片到远程服务器，上传完成后执行回调
     *
     * @param watermark          水印模型
     * @param sourcePath         水印资源预览图路径
     * @param resourceSelectListener 上传完成后的回调监听
     */
    private static void uploadLocalImages(final WatermarkElementModel2 watermark, final String sourcePath, final WatermarkResourcePresenter.ResourceSelectListener resourceSelectListener) {
        Set<String> set = watermark.getLocalImagePaths();
        // The preview image is uploaded along with the watermark's local images. Because this is a
        // set, a path that appears twice is uploaded only once.
        set.add(sourcePath);
        Map<String, String> remoteUrlMapping = new HashMap<>();
        uploadImagesRecursively(new ArrayList<>(set), remoteUrlMapping, 0, watermark, sourcePath, resourceSelectListener);
    }

    /**
     * 递归上传图片列表中的每张图片
     */
    private static void uploadImagesRecursively(final List<String> list, final Map<String, String> remoteUrlMapping,
                                                final int index, final WatermarkElementModel2 watermark,
                                                final String sourcePath, final WatermarkResourcePresenter.ResourceSelectListener resourceSelectListener) {
        // Each upload starts the next one only after it succeeds, so uploads run one at a time in
        // list order. The record is saved only once every path has a remote URL.
        if (index >= list.size()) {
            // 所有图片上传完成，保存水印记录
            saveWatermarkRecord(remoteUrlMapping, watermark, sourcePath, resourceSelectListener);
        } else {
            // 上传单张图片
            final String localPath = list.get(index);
            CloudUploader.getInstance().upload(localPath, CloudStorage.CloudStorageRequest.newWorksElements(localPath), null)
                         .subscribe(new ApiObserver<CloudStorage>() {

                             // The error is only printed. The chain ends here, so
                             // saveWatermarkRecord never runs and the listener is never called.
                             @Override
                             public void onError(ApiException e) {
                                 // 上传失败，停止后续上传
                                 e.printStackTrace();
                             }

                             @Override
                             public void onSuccess(CloudStorage data) {
                                 // 记录本地路径与远程 URL 的映射
                                 remoteUrlMapping.put(localPath, data.fileUrl);
                                 // 继续上传下一张
                                 uploadImagesRecursively(list, remoteUrlMapping, index + 1, watermark, sourcePath, resourceSelectListener);
                             }
                         });
        }
    }

    /**
     * 将水印记录（含远程图片 URL）保存到服务器
     */
    private static void saveWatermarkRecord(Map<String, String> remoteUrlMapping, WatermarkElementModel2 watermark,
                                            String sourcePath, final WatermarkResourcePresenter.ResourceSelectListener resourceSelectListener) {
        CustomMarkDataManager dataManager = new CustomMarkDataManager();
        int markId = watermark.getMarkId();
        // 用远程 URL 替换水印中的本地图片路径
        watermark.replaceLocalImagePathWithRemoteUrl(remoteUrlMapping);
        String remoteSourcePath = remoteUrlMapping.get(sourcePath);
        final String json = ElementGsonProvider.getGson().toJson(watermark);
        String recordId = watermark.getRecordId();
        // Uses the model's own custom ID when it is positive, and otherwise looks it up by record
        // ID. A positive result updates the existing server record, and 0 or less creates a new
        // one.
        int customId = (watermark.getCustomId() > 0) ? watermark.getCustomId() : getCustomIdForRecord(recordId);
        if (customId > 0) {
            // 已有自定义 ID
            dataManager.updateWatermarkCustom(customId, markId, json, remoteSourcePath, new HttpCallback<Object>() {

                @Override
                public void onFailure(HttpCall<Object> call, Throwable throwable) {
                    // 失败时不回调
                }

                @Override
                public void onResponse(HttpCall<Object> call, HttpResponse<Object> response) {
                    // The listener is called only on a successful response. It receives the ID
                    // already held locally, because the update response body is not used.
                    if (response != null && response.isSuccessful() && resourceSelectListener != null) {
                        resourceSelectListener.onSelected(json, customId, remoteSourcePath);
                    }
                }
            });
        } else {
            // 新建自定义水印记录
            dataManager.uploadWatermark(markId, remoteSourcePath, recordId, json, new HttpCallback<CustomMarkBean>() {

                @Override
                public void onFailure(HttpCall<CustomMarkBean> call, Throwable throwable) {
                    // 失败时不回调
                }

                @Override
                public void onResponse(HttpCall<CustomMarkBean> call, HttpResponse<CustomMarkBean> response) {
                    // The custom ID given to the listener comes from the response body, so a
                    // successful response with an empty body triggers no callback.
                    if (response != null && response.isSuccessful() && response.body() != null) {
                        CustomMarkBean customMarkInfo = response.body();
                        if (resourceSelectListener != null) {
                            resourceSelectListener.onSelected(json, customMarkInfo.getCustomId(), remoteSourcePath);
                        }
                    }
                }
            });
        }
    }

    /**
     * 处理去底返回结果
     */
    public static boolean onClearGroundingResult(PainterEditor painter, int resultCode, Intent data) {
        // Returns false when the result is not OK, when there is no data, or when the path extra
        // is missing. Otherwise it returns whether the logo element was added.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        String path = data.getStringExtra("clear_grounding_img_path");
        if (path == null) {
            return false;
        }
        return replaceWithLogo(painter, path);
    }

    /**
     * 将当前选中的水印替换为新的 LOGO 水印（使用去底后的图片）
     *
     * @param painter PainterEditor 实例
     * @param path    去底后的图片路径
     * @return 添加元素的结果
     */
    private static boolean replaceWithLogo(PainterEditor painter, String path) {
        BaseElement selectedElement = painter.getSelectedElement();
        WatermarkElementModel2 currentSvg = null;
        if (selectedElement instanceof WatermarkElementModel2) {
            currentSvg = (WatermarkElementModel2) selectedElement;
        }
        WatermarkElementModel2 logoWatermark = createLogoWatermark(path);
        // With no watermark selected, the logo is placed with the default layout through
        // applyHistory.
        if (currentSvg == null) {
            // 当前没有选中的水印元素，走正常流程应用新水印
            return applyHistory(painter, logoWatermark, null);
        }

        // 复制当前水印的位置和缩放信息到新 LOGO 水印
        RectF rect = currentSvg.getElementRectInParent(false, new RectF());
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        GroupElementModel svgTemplate = currentSvg.getTemplate();
        GroupElementModel logoTemplate = logoWatermark.getTemplate();
        // The ratio of template widths makes the logo as wide as the old template. An old template
        // 300 wide and a logo 600 wide give a scale of 0.5.
        float scale = svgTemplate.getWidth() / logoTemplate.getWidth();
        logoWatermark.onParentScale(scale, scale);
        logoWatermark.setTransform(currentSvg.getTransform());
        logoTemplate.setTransform(svgTemplate.getTransform());
        // The identify value, water type, fullscreen info and opacity are all taken from the
        // replaced mark, so the logo keeps its mode and look.
        logoWatermark.setIdentify(selectedElement.getIdentify());
        logoWatermark.setWaterType(currentSvg.getWaterType());
        logoWatermark.setFullScreenInfo(currentSvg.getFullScreenInfo());
        logoWatermark.setOpacity(currentSvg.getOpacity());

        // A tiled logo takes the old element's full size at the origin, while a normal one is
        // centered on the old center.
        if (currentSvg.isFullscreenWaterType()) {
            // 平铺水印改为 LOGO 水印，铺满全屏
            logoWatermark.setLeft(0);
            logoWatermark.setTop(0);
            logoWatermark.setWidth(currentSvg.getWidth());
            logoWatermark.setHeight(currentSvg.getHeight());
        } else {
            // 普通水印改为 LOGO 水印，以原中心点放置
            logoWatermark.setLeft(centerX - logoWatermark.getWidth() / 2);
            logoWatermark.setTop(centerY - logoWatermark.getHeight() / 2);
        }
        ImageBoxElementModel svgWatermarkElement = currentSvg.getLogoElement();
        ImageBoxElementModel logoWatermarkElement = logoWatermark.getLogoElement();
        // The color is copied only when both logo elements are WatermarkImageElementModel
        // instances, so any other element types keep their default color.
        if ((svgWatermarkElement instanceof WatermarkImageElementModel) && (logoWatermarkElement instanceof WatermarkImageElementModel)) {
            WatermarkImageElementModel svgImage = (WatermarkImageElementModel) svgWatermarkElement;
            WatermarkImageElementModel logoImage = (WatermarkImageElementModel) logoWatermarkElement;
            logoImage.setColor(svgImage.getColor());
        }
        logoWatermark.setSelected(true);
        return painter.addNewElement(logoWatermark);
    }

    /**
     * 应用水印记录的历史参数（缩放和位置）
     */
    private static boolean applyHistory(PainterEditor painter, WatermarkElementModel2 watermark,
                                        WatermarkHistoryInfoBean historyInfoBean) {
        if (historyInfoBean != null) {
            // 有历史记录，恢复历史参数
            applyHistoryTransform(painter, watermark, historyInfoBean);
        } else {
            // 没有历史记录，使用默认布局
            applyDefaultLayout(painter, watermark);
        }

        watermark.setSelected(true);
        // Returns whether the painter accepted the element.
        return painter.addElement(watermark);
    }

    /**
     * 根据记录 ID 获取自定义水印 ID，记录 ID 为空时返回 0
     */
    private static int getCustomIdForRecord(String recordId) {
        // Returns 0 for an empty record ID, and otherwise the count that the resource data manager
        // reports for that ID. Callers treat a value above 0 as an existing custom ID.
        return TextUtils.isEmpty(recordId) ? 0 : ImageMarkResourceDataManager.getInstance().getResourceCount(recordId);
    }

    /**
     * 对当前水印的 LOGO 元素执行去底操作
     * @param watermark 当前水印元素
     */
    public static void clearLogoBackground(Activity activity, WatermarkElementModel2 watermark) {
        // Nothing starts when the watermark has no logo element or the logo has no URL.
        ImageBoxElementModel logoElm = watermark.getLogoElement();
        if (logoElm != null) {
            String path = logoElm.getUrl();
            if (path != null) {
                WatermarkHelper.startClearGrounding(activity, path);
            }
        }
    }

    /**
     * 恢复历史记录中保存的缩放和位置参数
     */
    private static void applyHistoryTransform(PainterEditor painter, WatermarkElementModel2 watermark,
                                              WatermarkHistoryInfoBean historyInfoBean) {
        float angle = historyInfoBean.getRotateAngle();
        ElementLayoutUtil.layoutElementInRect(watermark, historyInfoBean.getElementLeft(),
                historyInfoBean.getElementTop(), historyInfoBean.getElementWidth(), historyInfoBean.getElementHeight(),
                historyInfoBean.getPainterWidth(), historyInfoBean.getPainterHeight(), painter.getWidth2(),
                painter.getHeight2());
        // A tiled mark rotates only its template, so the tile pattern turns while the element
        // still covers the canvas. Any other mark rotates as a whole.
        if (watermark.isFullscreenWaterType()) {
            watermark.getTemplate().postRotate(angle);
        } else {
            watermark.postRotate(angle);
        }
        // Alpha is restored from history here, while the default layout paths set opacity instead.
        watermark.setAlpha(historyInfoBean.getAlpha());
    }

    /**
     * 将水印按画布尺寸等比缩放并放置
     */
    private static void scaleToCanvas(WatermarkElementModel2 watermark, float painterWidth, float painterHeight) {
        // The fitted scale is applied to the element, and then the element is centered in the
        // given canvas size.
        float scale = ElementLayout.fitScale(painterWidth, painterHeight, watermark.getWidth(), watermark.getHeight());
        watermark.onParentScale(scale, scale);
        ElementLayout.centerElement(watermark, painterWidth, painterHeight);
    }

    /**
     * 保存水印资源到本地，并上传水印中的图片
     */
    private static void saveWatermarkResource(WatermarkElementModel2 watermark, final String picture) {
        final ImageMarkResourceBean bean = new ImageMarkResourceBean();
        bean.markCustom();
        bean.setPicture(picture);
        bean.setRecordId(watermark.getRecordId());
        bean.setCustomId(watermark.getCustomId());
        bean.setMarkId(watermark.getMarkId());
        bean.setPrice(watermark.getPrice());
        bean.setUserOverRole(watermark.getUserOverRole());
        bean.setFunctionType("watermark");
        // The record is serialized now, while the model still holds local paths. The upload
        // listener later replaces it with the server JSON that uses remote URLs.
        bean.setRecord(JsonSerializer.getInstance().toJson(watermark));
        // 后台线程处理本地记录
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on the task executor rather than the calling thread.
                saveMarkResource(bean);
            }
        });
        // 上传水印中的本地图片到云端，上传完成后更新本地记录
        uploadLocalImages(watermark, picture, new WatermarkResourcePresenter.ResourceSelectListener() {

            @Override
            public void onSelected(String record, int customId, String picture) {
                bean.setRecord(record);
                bean.setCustomId(customId);
                bean.setPicture(picture);
                // 上传完成后更新本地记录
                updateMarkResource(bean);
            }
        });
    }

    /**
     * 将水印资源交给本地数据管理器
     */
    private static void saveMarkResource(ImageMarkResourceBean bean) {
        ImageMarkResourceDataManager.getInstance().removeResource(bean);
    }

    /**
     * 在后台线程更新本地水印资源记录
     */
    private static void updateMarkResource(final ImageMarkResourceBean bean) {
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Runs on the task executor, apart from the upload callback that called it.
                ImageMarkResourceDataManager.getInstance().refreshResource(bean);
            }
        });
    }

    /**
     * 水印素材准备完成的回调接口
     */
    public interface DoneCallback {

        /**
         * Called once the mark's content can be used: at once when nothing needs loading, and
         * after a load whether it succeeded or failed.
         */
        void onDone();
    }

    /**
     * 水印导出的回调接口
     */
    public interface ExportCallback {

        /**
         * 水印元素导出失败
         */
        void onFailure();

        /**
         * 水印元素导出成功
         */
        void onSuccess(String path);
    }
}

/*
 * Gets an SVG element ready for an editor. It resolves the local file for the element's URL and
 * downloads the file first when it is absent. It then sizes the element against the editor and
 * marks it selected. The optional callback receives either the element or a failure.
 */
package com.ixsatix.module.ttxs.imageedit.svg;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.download.FileDownloadManager;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.SvgRenderUtil;

import java.io.File;

import javax.annotation.Nullable;

/**
 * svg素材加工及渲染工具
 */
public class SvgElementLoader {

    /**
     * 加工素材信息
     *
     * @param editor 添加的编辑器实例
     * @param element 素材模型
     * @param callback 实际加工结果回调，注意不一定在Ui线程回调, 如果需要在UI线程更新UI请自己抛到UI线程处理
     */
    public static void loadElement(final PainterEditor editor, final SvgElementModel element, @Nullable final Callback callback) {
        final String path = FileDownloadManager.resolvePath(element.getUrl());
        // A resolved path counts only if it is non-empty and the file exists; otherwise the SVG is
        // downloaded, even when a path string was resolved.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            //素材图片已存在，加入画板展示
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    placeElement(editor, element, callback);
                }
            });
        } else {
            //素材图片不存在，先下载图片
            SvgRenderUtil.downloadSvg(element, new SvgRenderUtil.SvgFileCallback() {
                @Override
                public void onFileReady(String localPath) {
                    //图片下载完成加入画板
                    placeElement(editor, element, callback);
                }

                @Override
                public void onError(DataException e) {
                    // A failed download reports failure once and is not retried.
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    /**
     * A null editor reports failure and leaves the element untouched, since there is no editor
     * size to fit against; otherwise the display width and height are passed with the editor's
     * size to fitElement before selection.
     */
    public static void placeElement(PainterEditor editor, SvgElementModel element, Callback callback) {
        if (editor == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        //计算初始尺寸
        float[] elementSize = new float[]{element.getDisplayWidth(), element.getDisplayHeight()};
        ElementSizeUtil.fitElement(element, editor.getWidth2(), editor.getHeight2(), elementSize);

        element.setSelected(true);

        if (callback != null) {
            callback.onLoaded(element);
        }
    }


    public interface Callback {
        void onLoaded(SvgElementModel element);

        void onFailure();
    }
}

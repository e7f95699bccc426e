/*
 * Static helpers that measure text elements through the native layout and save small preview
 * images of text or group elements. Each measurement builds a new TextRendererCXX. It passes 0 for
 * auto-adaptive dimensions and the element's own size for the others, and treats a nonzero result
 * code or a missing size or rect as failure. saveTextElementEffectImage enlarges small elements,
 * exports them asynchronously and waits up to 500 ms on a latch. On export success, the bitmap is
 * shrunk and padded when large before it is saved.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.painter.core.bitmap.BitmapUtils;
import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.LayoutRes;
import com.ixsatix.painter.editor.util.SizeF;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TextRendererHelper {

    /**
     * 获取文字元素大小
     */
    public static SizeF getTextElementSize(TextElementModel reference) {
        // Per axis, the measured size is used when the element adapts automatically on that axis;
        // otherwise its own width or height is used. If measurement fails, the SizeF is returned
        // unset.
        LayoutRes layoutRes = sizeThatFitsWithConstraints(reference);
        SizeF size = new SizeF();
        if (layoutRes != null && layoutRes.resutl == 0 && layoutRes.size != null) {
            size.setWidth(reference.autoAdaptiveHorizontal() ? layoutRes.size.getWidth() : reference.getWidth());
            size.setHeight(reference.autoAdaptiveVertical() ? layoutRes.size.getHeight() : reference.getHeight());
        }
        return size;
    }


    public static SizeF getTextElementSizeOnlyWithFontSize(TextElementModel reference, float fontSize) {
        // The clone keeps the reference unchanged. Width and height are cleared to 0 before
        // resetWidthHeightAndTextRect, and the size read afterwards is whatever that call leaves
        // on the clone.
        TextElementModel element = (TextElementModel) reference.clone();
        element.setAutoAdaptive(3);
        element.setFontSize(fontSize);
        element.setWidth(0);
        element.setHeight(0);
        element.resetWidthHeightAndTextRect();
        SizeF size = new SizeF();
        size.setWidth(element.getWidth());
        size.setHeight(element.getHeight());
        return size;
    }

    /**
     * 获取文字元素大小， 不考虑文本的范围
     */
    public static SizeF getTextElementSizeUnlimited(TextElementModel source) {
        // The clone takes the same auto-adaptive mode as getTextElementSizeOnlyWithFontSize before
        // measuring, leaving the source's mode untouched.
        TextElementModel model = (TextElementModel) source.clone();
        model.setAutoAdaptive(3);
        return getTextElementSize(model);
    }
    /**
     * Output size follows the element's dimensions, not the bitmap's. Only when both sides exceed
     * 78dp is the bitmap scaled so its longer side is 78dp, keeping the aspect ratio, and then
     * framed with 3dp transparent padding. At density 3, a 300x150 element gives 234x117 plus 9px
     * per side, i.e. 252x135. Otherwise it is saved unchanged.
     */
    private static void resizeEffectBitmapToImage(BaseElement element,Bitmap bitmap,String dstImagePath){
        if (bitmap == null) {
            return;
        }

        int cw = (int) element.getWidth();
        int ch = (int) element.getHeight();

        // 生成图片大小不超过 78x78
        int maxEdge = DensityUtils.dp2px(IxsatixApplication.getContext() , 78);
        if (cw > maxEdge && ch > maxEdge) {
            float resizeMax = maxEdge;

            float outWidth, outHeight;

            if (cw > ch) {
                outWidth = resizeMax;
                outHeight = ch / (float) cw * resizeMax;
            } else {
                outHeight = resizeMax;
                outWidth = cw / (float) ch * resizeMax;
            }

            Bitmap tempBitmap = BitmapUtils.scaleBitmap(bitmap, outWidth, outHeight);

            // 四周保留内边距
            int padding = DensityUtils.dp2px(IxsatixApplication.getContext(),3);
            Bitmap borderBitmap = Bitmap.createBitmap(tempBitmap.getWidth() + padding * 2, tempBitmap.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
            CanvasWrapper canvasWrapper = new CanvasWrapper(new Canvas(borderBitmap));
            canvasWrapper.getDelegate().drawBitmap(tempBitmap, padding, padding, null);
            bitmap = borderBitmap;
        }

        FileUtils.saveBitmap(bitmap, dstImagePath,true);
    }
    public static void saveTextElementEffectImage(BaseElement element,String dstImagePath){
        float cw = element.getWidth();
        float ch = element.getHeight();

        // 如果图片小于 200px，等比例放大到 200px
        if (cw < 200 || ch < 200) {

            // The ratio comes from the shorter side, e.g. 100x400 gives ratio 2 and therefore
            // 200x800. The passed element itself is rescaled.
            float ratio = 200f / Math.min(cw, ch);

            element.onParentScale(ratio, ratio);
        }
        // Either callback counts down. The wait below returns after at most 500 ms whether or not
        // saving has finished. For element types other than text or group, nothing is exported and
        // the full timeout elapses.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        if (element instanceof TextElementModel) {
            TextElementModel textElementModel = (TextElementModel) element;
            new GDElementExporter<>(textElementModel).export(new ExportCallback<Bitmap>() {
                @Override
                public void onExportSuccess(Bitmap result, String error) {
                    resizeEffectBitmapToImage(element, result, dstImagePath);
                    countDownLatch.countDown();
                }
                @Override
                public void onExportFail(Exception cause) {
                    countDownLatch.countDown();
                }
            });
        }else if (element instanceof GroupElementModel) {
            GroupElementModel groupElementModel = (GroupElementModel) element;
            new GDElementExporter<>(groupElementModel).export(new ExportCallback<Bitmap>() {
                @Override
                public void onExportSuccess(Bitmap result, String error) {
                    resizeEffectBitmapToImage(element, result, dstImagePath);
                    countDownLatch.countDown();
                }
                @Override
                public void onExportFail(Exception cause) {
                    countDownLatch.countDown();
                }
            });
        }
        try {
            countDownLatch.await(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    public static LayoutRes sizeThatFitsWithConstraints(TextElementModel model ){
        return sizeThatFitsWithConstraints(model,null);
    }
    public static LayoutRes sizeThatFitsWithConstraints(TextElementModel model, SizeF size) {
        if (model == null) {
            return null;
        }

        TextRendererCXX renderer = new TextRendererCXX();
        // Without a given size, auto-adaptive axes get 0 so that the engine measures them, and the
        // other axes keep the element's own size.
        if (size == null) {
            size = new SizeF();
            size.setWidth(model.autoAdaptiveHorizontal() ? 0 : model.getWidth());
            size.setHeight(model.autoAdaptiveVertical() ? 0 : model.getHeight());
        }
        LayoutRes layoutRes = renderer.getLayoutRect(model, size);
        // A nonzero result or a missing size or rect all collapse to null, so callers need only a
        // null check.
        if (layoutRes == null || layoutRes.resutl != 0 || layoutRes.size == null || layoutRes.rect == null) {
            return null;
        }

        return layoutRes;
    }

}

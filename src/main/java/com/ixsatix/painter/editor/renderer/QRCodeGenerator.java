/*
 * Turns a QR code group element into one bitmap. QRCodeInfo is built from the group's meta info.
 * The group's child image box of category QRCODE is handed to QRCodeUtil, which generates the QR
 * image. That image is saved as a temporary PNG, and the child is pointed at the file.
 * GroupRenderer then draws the whole group into a bitmap of the group's size. The result, or the
 * load failure, goes to the listener passed to buildQRCodeBitmap. If the group has no QRCODE
 * child, nothing is generated and the listener is never called.
 */
package com.ixsatix.painter.editor.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ixsatix.painter.core.exception.DataException;
import com.ixsatix.painter.core.geometry.ColorConverter;
import com.ixsatix.painter.core.geometry.FileUtils;
import com.ixsatix.painter.core.graphics.CanvasWrapper;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementLoadListener;
import com.ixsatix.painter.editor.constant.StoragePaths;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.util.QRCodeUtil;

import java.util.Map;

public class QRCodeGenerator {

    private QRCodeGroupElementModel mQrCodeElementModel;
    /**
     * Set by buildQRCodeBitmap and read inside the buildQRCodeGroupBitmap callbacks, so
     * buildQRCodeBitmap must run first.
     */
    private OnQRCodeGeneratorListener mQrCodeRendererListener;
    private QRCodeInfo mQRCodeInfo;

    public QRCodeGenerator(QRCodeGroupElementModel element) {
        mQrCodeElementModel = element;
    }

    /**
     * KEY_QRCODE names the meta-info entry that holds a nested map; all other keys are looked up
     * inside that nested map.
     */
    public static final String KEY_QRCODE = "qrcode";
    public static final String KEY_NAME = "name";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_ICON_URL = "iconUrl";
    public static final String KEY_ICON_SHAPE = "iconShape";
    public static final String KEY_BACK_COLOR = "backColor";
    public static final String KEY_FRONT_COLOR = "frontColor";
    public static final String KEY_BORDER_COLOR = "borderColor";
    public static final String KEY_FRONT_IMAGE = "frontImage";

    public static class QRCodeInfo {
        public String name;
        public String message;
        public String iconUrl;
        public String iconShape;
        public String backColor;
        public String frontColor;
        public String borderColor;
        public String frontImage;

        /**
         * When the meta info has no "qrcode" map, every field stays null. The three colour values
         * pass through ColorConverter.convertRGBA2ARGB, while the other values are kept as the raw
         * strings.
         */
        public QRCodeInfo(Map metaInfo) {
            Map info = (Map) metaInfo.get(KEY_QRCODE);
            if (info != null) {
                name = (String) info.get(KEY_NAME);
                message = (String) info.get(KEY_MESSAGE);
                iconUrl = (String) info.get(KEY_ICON_URL);
                iconShape = (String) info.get(KEY_ICON_SHAPE);
                backColor = ColorConverter.convertRGBA2ARGB((String) info.get(KEY_BACK_COLOR));
                frontColor = ColorConverter.convertRGBA2ARGB((String) info.get(KEY_FRONT_COLOR));
                borderColor = ColorConverter.convertRGBA2ARGB((String) info.get(KEY_BORDER_COLOR));
                frontImage = (String) info.get(KEY_FRONT_IMAGE);
            }
        }
    }

    /**
     * onSuccess receives the fully drawn group bitmap; onFail receives the DataException reported
     * while loading the group's elements.
     */
    public interface OnQRCodeGeneratorListener {
        void onSuccess(Bitmap bitmap);

        void onFail(Throwable t);
    }

    /**
     * Returns the first child that is an ImageBoxElementModel with category "QRCODE", compared
     * ignoring case, so "qrcode" also matches. Returns null for a null group or when no child
     * qualifies.
     */
    public static ImageBoxElementModel getQRCodeImageBoxElementModel(QRCodeGroupElementModel element) {
        if (element == null) {
            return null;
        }
        if (element.getElements().size() > 0) {
            for (BaseElement subElement : element.getElements()) {
                if (subElement instanceof ImageBoxElementModel) {
                    ImageBoxElementModel qrcodeElement = (ImageBoxElementModel) subElement;
                    if ("QRCODE".equalsIgnoreCase(qrcodeElement.getCategory())) {
                        return qrcodeElement;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Writes the same url as both the local image path and the image url of the QRCODE child; does
     * nothing when the group has no such child.
     */
    public static void updateQRCoeeImageBoxElementUrl(QRCodeGroupElementModel element, String url) {
        ImageBoxElementModel qrcodeElement = getQRCodeImageBoxElementModel(element);
        if (qrcodeElement != null) {
            qrcodeElement.setLocalImagePath(url, true);
            qrcodeElement.setImageUrl(url);
        }

    }

    public void buildQRCodeBitmap(OnQRCodeGeneratorListener listener) {
        this.mQrCodeRendererListener = listener;
        // Rebuilt on every call so the generated code reflects the meta info as it is now.
        mQRCodeInfo = new QRCodeInfo(mQrCodeElementModel.getMetaInfo());

        ImageBoxElementModel qrcodeElement = getQRCodeImageBoxElementModel(mQrCodeElementModel);

        if (qrcodeElement != null) {
            QRCodeUtil.generateQRCode(qrcodeElement, mQRCodeInfo, new QRCodeUtil.QRCodeCallback() {
                @Override
                public void onQRCodeResultBitmapPrepared(String url, Bitmap bitmap) {
                    // The file name is the current millisecond count appended directly to
                    // qrcodeTempDir, so a count of 12345 gives qrcodeTempDir + "12345.png".
                    String tmp = StoragePaths.qrcodeTempDir + System.currentTimeMillis() + ".png";
                    FileUtils.saveBitmap(bitmap, tmp, true);
                    // The child now refers to the saved file, so the group render that follows
                    // draws the freshly generated code.
                    qrcodeElement.setUrl(tmp);
                    buildQRCodeGroupBitmap();

                }

                @Override
                public void onIconPrepared(Bitmap bitmap) {

                }

                @Override
                public void onFrontImagePrepared(Bitmap qrCodeBitmap, Bitmap frontBitmap) {

                }
            });
        }
    }

    public void buildQRCodeGroupBitmap() {
        // Float sizes are truncated, so a 300.7 by 200.2 group gives a 300 by 200 ARGB_8888
        // bitmap.
        final Bitmap resultBmp = Bitmap.createBitmap((int) mQrCodeElementModel.getWidth(), (int) mQrCodeElementModel.getHeight(),
                Bitmap.Config.ARGB_8888);
        final CanvasWrapper canvas = new CanvasWrapper(new Canvas(resultBmp));
        final GroupRenderer<QRCodeGroupElementModel> renderer = new GroupRenderer<>();
        // Loads in generate mode. Drawing happens only after every element has loaded, and the
        // cover is drawn on top of the group content before the bitmap is handed over.
        renderer.setElement(true, mQrCodeElementModel,   new ElementLoadListener() {
            @Override
            public void onLoadFail(DataException reason) {
                mQrCodeRendererListener.onFail(reason);

            }

            @Override
            public void onLoadSuccess() {
                renderer.draw(canvas);
                renderer.drawCover(canvas);
                mQrCodeRendererListener.onSuccess(resultBmp);
            }
        });
    }
}

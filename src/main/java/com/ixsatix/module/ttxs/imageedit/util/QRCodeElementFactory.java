/*
 * Turns a QR-code mark resource into a QRCodeElementModel, and that model into a
 * QRCodeGroupElementModel of plain child elements. buildQrCodeElement reads size, standard size,
 * background, QR info and texts from the content bean through the private parse and build helpers.
 * For custom resources it also reads icon, name, message and icon shape from the JSON record.
 * buildQrCodeGroupElement copies the model's bounds, adds background, QR image and text children,
 * and stores the QR parameters in the group's metaInfo under qrcode, which getQrCodeMetaInfo later
 * returns for reading or editing.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import android.graphics.RectF;
import android.text.TextUtils;

import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceContentBean;
import com.ixsatix.module.ttxs.imageedit.bean.QRCodeMarkRecordResource;
import com.ixsatix.module.ttxs.imageedit.bean.record.QRCodeCustomRecordBean;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.QRCodeElementModel;
import com.ixsatix.painter.editor.model.QRCodeGroupElementModel;
import com.ixsatix.painter.editor.model.SvgElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.modle.ImageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QRCodeElementFactory {

    /**
     * Builds the single QR element for a mark resource, which starts out selected. A custom
     * resource takes its displayed image from the bean's picture instead of the content's effect,
     * and its record JSON, when present, can then override icon, name, message and icon shape.
     */
    public static QRCodeElementModel buildQrCodeElement(ImageMarkResourceBean bean, ImageMarkResourceContentBean contentBean) {
        // 组装二维码数据
        QRCodeElementModel qrCodeElementModel = new QRCodeElementModel();
        // 二维码图片链接
        // 如果是自定义动态二维码，优先用列表返回的动态二维码链接用于展示
        qrCodeElementModel.setImagePath(bean.isCustom() ? bean.getPicture() : contentBean.getEffect());
        // 二维码尺寸
        float[] elementSize = parseElementSize(contentBean);
        // parseElementSize leaves both values at 0 when it finds no size source, so the element
        // then has zero size.
        qrCodeElementModel.setWidth(elementSize[0]);
        qrCodeElementModel.setHeight(elementSize[1]);
        // 标准尺寸，生成参数
        qrCodeElementModel.setStandardSize(parseDrawSize(contentBean));
        // 二维码背景区
        qrCodeElementModel.setBackground(buildQrCodeBackground(contentBean));
        // 二维码信息
        qrCodeElementModel.setQrInfo(buildQrCodeInfo(contentBean));
        // 二维码文本列表
        qrCodeElementModel.setElements(buildQrCodeTexts(contentBean));
        // 设置默认选中状态
        qrCodeElementModel.setSelected(true);
        // 自定义动态二维码
        if (bean.isCustom() && !TextUtils.isEmpty(bean.getRecord())) {
            // The same record JSON is parsed twice, into two bean shapes. Fields set from this
            // first parse are overwritten by the second parse wherever the second has matching
            // data.
            QRCodeCustomRecordBean qrCodeCustomRecordBean = JsonSerializer.getInstance()
                    .fromJson(bean.getRecord(), QRCodeCustomRecordBean.class);
            if (qrCodeCustomRecordBean != null) {
                qrCodeElementModel.setIconUrl(qrCodeCustomRecordBean.getIconUrl());
                qrCodeElementModel.setIconShapeType(qrCodeCustomRecordBean.getIconShapeType());
                qrCodeElementModel.setName(qrCodeCustomRecordBean.getName());
                qrCodeElementModel.setMessage(qrCodeCustomRecordBean.getQrString());
            }

            QRCodeMarkRecordResource qrCodeMarkRecordResource = JsonSerializer.getInstance()
                    .fromJson(bean.getRecord(), QRCodeMarkRecordResource.class);

            if (qrCodeMarkRecordResource != null && qrCodeMarkRecordResource.content != null) {
                if (qrCodeMarkRecordResource.content.layouts != null
                        && qrCodeMarkRecordResource.content.layouts.size() > 0) {
                    // Only the first layout is read, and its second image (index 1) is the icon.
                    // With fewer than two images the icon URL becomes an empty string.
                    ArrayList<ImageRecord> imageInfos = qrCodeMarkRecordResource.content.layouts.get(0).images;
                    qrCodeElementModel.setIconUrl(imageInfos.size() > 1 ?
                            ImageMarkResourceBean.getQrcodeImageUrl(qrCodeMarkRecordResource.rid,
                                    imageInfos.get(
                                            1).originImagePath, imageInfos.get(1).originImageURL) : "");
                    qrCodeElementModel.setMessage(qrCodeMarkRecordResource.content.qrString);
                    qrCodeElementModel.setName(qrCodeMarkRecordResource.content.name);
                }

                if (qrCodeMarkRecordResource.content.themeInfo != null) {
                    // A true head type gives a round icon; false gives a rectangular one.
                    qrCodeElementModel.setIconShapeType(qrCodeMarkRecordResource.content.themeInfo
                            .qrcodeHeadType ? "round" : "rect");
                }
            }

        }

        return qrCodeElementModel;
    }

    /**
     * 将图片标记的二维码友好的组装成富文本独立成一组
     *
     * @param bean
     * @return
     */
    public static QRCodeGroupElementModel buildQrCodeGroupElement(QRCodeElementModel bean) {

        // Children are appended in a fixed order: background colour shape, background image, QR
        // image, then texts. A background with both a colour and a URL yields both background
        // children.
        QRCodeGroupElementModel qrCodeElementModel = new QRCodeGroupElementModel();

        qrCodeElementModel.setType("group");
        qrCodeElementModel.setCategory("QRCODE");
        // The group takes the QR element's own position and size; each child's position comes from
        // its own background, QR or text frame.
        qrCodeElementModel.setLeft(bean.getLeft());
        qrCodeElementModel.setTop(bean.getTop());
        qrCodeElementModel.setWidth(bean.getWidth());
        qrCodeElementModel.setHeight(bean.getHeight());

        QRCodeElementModel.QRCodeInfo qrInfo = bean.getQrInfo();
        QRCodeElementModel.QRCodeBackground qrCodeBackground = bean.getBackground();

        /**一、背景**/
        if (qrCodeBackground != null) {
            if (!TextUtils.isEmpty(qrCodeBackground.getColor())) {
                SvgElementModel svgElementModel = new SvgElementModel();
                svgElementModel.setType("svg");
                RectF frameRectF = qrCodeBackground.getFrameRectF();
                svgElementModel.setLeft(frameRectF.left);
                svgElementModel.setTop(frameRectF.top);
                svgElementModel.setWidth(frameRectF.width());
                svgElementModel.setHeight(frameRectF.height());
                // The colour background uses a fixed SVG asset whose colour list is replaced by
                // the background colour; its content stays empty.
                svgElementModel.setUrl("https://assets.example/02/material_uploader/202005090737-68a5.svg");
                svgElementModel.setContent("");
                List<String> colors = new ArrayList<>();
                colors.add(qrCodeBackground.getColor());
                svgElementModel.setColors(colors);
                svgElementModel.setCategory("BG");
                qrCodeElementModel.getElements().add(svgElementModel);
            }

            if (!TextUtils.isEmpty(qrCodeBackground.getUrl())) {
                ImageBoxElementModel imageElement = new ImageBoxElementModel();
                imageElement.setType("image");
                imageElement.setCategory("BG");
                RectF frameRectF = qrCodeBackground.getFrameRectF();
                imageElement.setLeft(frameRectF.left);
                imageElement.setTop(frameRectF.top);
                imageElement.setWidth(frameRectF.width());
                imageElement.setHeight(frameRectF.height());
                // The natural size is set to the frame size, so the background image box treats
                // the frame as the image's full size.
                imageElement.setNaturalWidth(frameRectF.width());
                imageElement.setNaturalHeight(frameRectF.height());
                imageElement.setUrl(qrCodeBackground.getUrl());
                qrCodeElementModel.getElements().add(imageElement);
            }
        }
        /**二、二维码**/
        if (qrInfo != null) {
            ImageBoxElementModel imageElement = new ImageBoxElementModel();
            // The QR code is added as a mask-type image box, with both url and imageUrl pointing
            // at the element's image path.
            imageElement.setType("mask");
            imageElement.setCategory("QRCODE");
            RectF frameRectF = qrInfo.getFrameRectF();
            imageElement.setLeft(frameRectF.left);
            imageElement.setTop(frameRectF.top);
            imageElement.setWidth(frameRectF.width());
            imageElement.setHeight(frameRectF.height());
            imageElement.setUrl(bean.getImagePath());
            imageElement.setImageUrl(bean.getImagePath());
            qrCodeElementModel.getElements().add(imageElement);

        }

        /**三、文本**/
        if (bean.getElements() != null && bean.getElements().size() > 0) {
            // addAll puts the same text instances into the group, so the group and the source
            // element share them.
            qrCodeElementModel.getElements().addAll(bean.getElements());
        }

        /** 记录自定义二维码参数信息用于特殊处理 */
        Map<String, Object> metaInfo = qrCodeElementModel.getMetaInfo();
        // Without QR info no qrcode entry is written, and getQrCodeMetaInfo will later create an
        // empty one.
        if (qrInfo != null) {
            Map<String, Object> qrCodeInfo = new HashMap<>();
            // 基础信息
            qrCodeInfo.put("name", bean.getName());
            qrCodeInfo.put("message", bean.getMessage());
            qrCodeInfo.put("iconUrl", bean.getIconUrl());
            qrCodeInfo.put("iconShape", bean.getIconShapeType());
            // 二维码样式
            qrCodeInfo.put("backColor", qrInfo.getBackColor());
            qrCodeInfo.put("frontColor", qrInfo.getFrontColor());
            qrCodeInfo.put("frontImage", qrInfo.getFrontImage());
            qrCodeInfo.put("borderColor", qrInfo.getBorderColor());
            metaInfo.put("qrcode", qrCodeInfo);
        }

        return qrCodeElementModel;
    }

    public static Map<String, Object> getQrCodeMetaInfo(GroupElementModel groupElementModel) {
        // The unchecked cast assumes that whatever is stored under qrcode is a map.
        Map<String, Object> qrCodeInfo = (Map<String, Object>) groupElementModel.getMetaInfo().get("qrcode");
        if (qrCodeInfo == null) {
            qrCodeInfo = new HashMap();
        }
        // The map is put back even when it already existed. After this call the group always holds
        // a qrcode entry, and changes to the returned map are stored in it.
        groupElementModel.getMetaInfo().put("qrcode", qrCodeInfo);

        return qrCodeInfo;
    }


    /**
     * Picks the size from the first usable source. First comes drawSize as "width,height";
     * otherwise the background frame, and otherwise the QR frame, both as "x,y,width,height". For
     * example, "10,20,300,400" gives 300 by 400.
     */
    private static float[] parseElementSize(ImageMarkResourceContentBean contentBean) {
        float[] elementSize = new float[2];
        if (!TextUtils.isEmpty(contentBean.getDrawSize())) {
            String[] drawSize = contentBean.getDrawSize().split(",");
            // Float.valueOf throws NumberFormatException on a non-numeric part, and too few parts
            // throw ArrayIndexOutOfBoundsException.
            elementSize[0] = Float.valueOf(drawSize[0]);
            elementSize[1] = Float.valueOf(drawSize[1]);
        } else if (contentBean.getBackground() != null) {
            String frame = contentBean.getBackground().getFrame();
            if (!TextUtils.isEmpty(frame)) {
                String[] frames = frame.split(",");
                elementSize[0] = Float.valueOf(frames[2]);
                elementSize[1] = Float.valueOf(frames[3]);
            }
        } else if (contentBean.getQrInfo() != null) {
            String frame = contentBean.getQrInfo().getFrame();
            if (!TextUtils.isEmpty(frame)) {
                String[] frames = frame.split(",");
                elementSize[0] = Float.valueOf(frames[2]);
                elementSize[1] = Float.valueOf(frames[3]);
            }
        }
        return elementSize;
    }

    /**
     * Returns null rather than an empty list when drawSize is empty; otherwise it returns the same
     * two numbers as the first branch of parseElementSize.
     */
    private static List<Float> parseDrawSize(ImageMarkResourceContentBean contentBean) {
        List<Float> drawSize = null;
        if (!TextUtils.isEmpty(contentBean.getDrawSize())) {
            drawSize = new ArrayList<>(2);
            String[] drawSizes = contentBean.getDrawSize().split(",");
            drawSize.add(Float.valueOf(drawSizes[0]));
            drawSize.add(Float.valueOf(drawSizes[1]));
        }
        return drawSize;
    }

    /**
     * Returns null when the content has no background, which makes buildQrCodeGroupElement skip
     * both background children.
     */
    private static QRCodeElementModel.QRCodeBackground buildQrCodeBackground(ImageMarkResourceContentBean contentBean) {
        if (contentBean.getBackground() != null) {
            QRCodeElementModel.QRCodeBackground background = new QRCodeElementModel.QRCodeBackground();
            background.setUrl(contentBean.getBackground().getImage());
            background.setFrame(contentBean.getBackground().getFrameSize());
            return background;
        }
        return null;
    }

    /**
     * The content must have QR info, since every field is read straight from getQrInfo. Empty
     * colour strings become null, so only actual colours reach the model.
     */
    private static QRCodeElementModel.QRCodeInfo buildQrCodeInfo(ImageMarkResourceContentBean contentBean) {
        QRCodeElementModel.QRCodeInfo qrInfo = new QRCodeElementModel.QRCodeInfo();
        qrInfo.setBackColor(!TextUtils.isEmpty(contentBean.getQrInfo().getBackColor()) ?
                contentBean.getQrInfo().getBackColor() : null);
        qrInfo.setBorderColor(!TextUtils.isEmpty(contentBean.getQrInfo().getBorderColor()) ?
                contentBean.getQrInfo().getBorderColor() : null);
        qrInfo.setFrontColor(!TextUtils.isEmpty(contentBean.getQrInfo().getFrontColor()) ?
                contentBean.getQrInfo().getFrontColor() : null);
        qrInfo.setFrontImage(contentBean.getQrInfo().getFrontImage());
        qrInfo.setFrame(contentBean.getQrInfo().getFrameSize());
        return qrInfo;
    }

    /**
     * Returns null when there are no texts, and buildQrCodeGroupElement then adds no text
     * children.
     */
    private static List<BaseElement> buildQrCodeTexts(ImageMarkResourceContentBean contentBean) {
        List<BaseElement> elementModels = null;
        if (contentBean.getTexts() != null && !contentBean.getTexts().isEmpty()) {
            elementModels = new ArrayList<>();
            for (ImageMarkResourceContentBean.QRCodeText text : contentBean.getTexts()) {
                TextElementModel textElementModel = new TextElementModel();
                textElementModel.setBackgroundColor(text.getBackColor());
                textElementModel.setContent(text.getText());
                textElementModel.setFontFamily(text.getFontName());
                textElementModel.setFontSize(Float.valueOf(text.getFontSize()));
                textElementModel.setColor(text.getTextColor());
                textElementModel.setFrame(text.getFrameSize());

                // The bounds are applied only when the frame has exactly four values, read as
                // left, top, width and height. Otherwise the text keeps its default bounds and
                // just stores the frame.
                if (text.getFrameSize() != null && text.getFrameSize().size() == 4) {
                    textElementModel.setLeft(text.getFrameSize().get(0));
                    textElementModel.setTop(text.getFrameSize().get(1));
                    textElementModel.setWidth(text.getFrameSize().get(2));
                    textElementModel.setHeight(text.getFrameSize().get(3));
                }

                elementModels.add(textElementModel);
            }
        }
        return elementModels;
    }
}

/*
 * Carries user edits from one set of template elements onto another template's elements.
 * collectEditedElements clones the elements that count as edited. Those are images with a non-HTTP
 * URL of background kind, of mask kind with an empty category, or with a non-JSON category. Texts
 * also count when their content differs from their placeholder. bindPainterElements then gives
 * each such element to the first unedited matching element of the data painter, or to every
 * element sharing the link id when that id passes ValueChecks. Separate helpers test a list for
 * video or GIF image elements.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixsatix.module.ttxs.imageedit.home.ValueChecks;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.qrcode.decode.DecodeResult;

import java.util.ArrayList;
import java.util.List;

public class TemplateElementHelper {

    /**
     * Scans dataElements in order, applies the override to the first compatible target, then
     * returns. An image matches when both are backgrounds, both are masks with empty categories,
     * or both are QR codes, which also passes the decode result. It also matches when both share
     * an equal, non-empty category that does not parse as JSON. A text override goes to the first
     * text still showing its placeholder. With no match, nothing changes.
     */
    private static void bindLinkedElement(BaseElement override, List<BaseElement> dataElements) {
        boolean overrideIsImage = override instanceof ImageBoxElementModel;
        for (int i = 0; i < dataElements.size(); i++) {
            if (overrideIsImage && dataElements.get(i) instanceof ImageBoxElementModel) {
                ImageBoxElementModel imageBoxElement = (ImageBoxElementModel) dataElements.get(i);
                // Targets whose URL is not HTTP count as already filled and are passed over, so
                // two edits do not land on one slot.
                if (TemplateElementHelper.isLocalImage(imageBoxElement)) continue;
                String overrideImageUrl = ((ImageBoxElementModel) override).getUrl();
                String linkId = imageBoxElement.getLinkId();
                // 背景图片或者蒙层自动应用到模板的背景图上
                if (((ImageBoxElementModel) override).isBackgroundType() && imageBoxElement.isBackgroundType()) {
                    applyImageToLinked(false, null, linkId, dataElements, overrideImageUrl, imageBoxElement);
                    return;
                } else if (TextUtils.isEmpty(((ImageBoxElementModel) override).getCategory()) && ((ImageBoxElementModel) override).isMaskType() && imageBoxElement.isMaskType() && TextUtils.isEmpty(imageBoxElement.getCategory())) {
                    applyImageToLinked(false, null, linkId, dataElements, overrideImageUrl, imageBoxElement);
                    return;
                } else if (((ImageBoxElementModel) override).isQRCode() && imageBoxElement.isQRCode()) {
                    applyImageToLinked(true, ((ImageBoxElementModel) override).getQrCodeDecoderResult(), linkId, dataElements, overrideImageUrl, imageBoxElement);
                    return;
                } else if (!TextUtils.isEmpty(((ImageBoxElementModel) override).getCategory()) && TemplateElementHelper.isNotJsonString(((ImageBoxElementModel) override).getCategory())
                        && TextUtils.equals(((ImageBoxElementModel) override).getCategory(), imageBoxElement.getCategory())) {
                    applyImageToLinked(false, null, linkId, dataElements, overrideImageUrl, imageBoxElement);
                    return;
                }
            } else if (!overrideIsImage && dataElements.get(i) instanceof TextElementModel) {
                TextElementModel textElement = (TextElementModel) dataElements.get(i);
                // Texts whose content differs from their placeholder are already edited and are
                // passed over.
                if (!TextUtils.equals(textElement.getContent(), textElement.getPlaceholder())) {
                    continue;
                }
                String overrideText = ((TextElementModel) override).getContent();
                applyTextLink(((TextElementModel) override).getLinkId(), overrideText, textElement, dataElements);
                return;
            }
        }
    }


    /**
     * The link-id route wins when the id passes the check; only otherwise is the matched element
     * set directly. Unlike the image path, the link id here comes from the override, not from the
     * target.
     */
    private static void applyTextLink(String linkId, String overrideText, TextElementModel element, List<BaseElement> elements) {
        if (applyTextByLinkId(linkId, overrideText, elements)) {
            return;
        }
        element.setContent(overrideText);
    }

    /**
     * 给元素赋值
     */
    static void bindPainterElements(List<BaseElement> override, PainterInfo dataPainterInfo) {
        // getAllElements(true) gives the list searched for targets. Overrides are bound one by one
        // in list order, so earlier ones claim targets first.
        List<BaseElement> dataElements = dataPainterInfo.getAllElements(true);
        for (int i = 0; i < override.size(); i++) {
            BaseElement overrideElement = override.get(i);
            bindLinkedElement(overrideElement, dataElements);
        }
    }

    /**
     * Writes the path to every image with the same link id when the id passes, otherwise only to
     * imageElement.
     */
    private static void applyImageToLinked(boolean isQRCode, DecodeResult decodeResult, String linkId, List<BaseElement> elements, String url, ImageBoxElementModel imageElement) {
        if (applyLinkedImageById(isQRCode, decodeResult, linkId, url, elements)) {
            return;
        }

        // Without a decode result, a QR override falls back to the plain local-path setter.
        if (isQRCode && decodeResult != null) {
            imageElement.setQrCodeLocalImagePath(url, decodeResult);
        } else {
            imageElement.setLocalImagePath(url, true);
        }
    }

    public static boolean isLocalImage(ImageBoxElementModel element) {
        return element.getUrl() != null && isLocalPath(element.getUrl());
    }

    static boolean isLocalPath(String url) {
        return !url.startsWith("http");
    }

    /**
     * Sets the text on every text element carrying this link id. It returns true whenever the id
     * passes the check, even if no element matched, and that stops the caller's direct set.
     */
    private static boolean applyTextByLinkId(String linkId, String text, List<BaseElement> animElements) {
        if (!ValueChecks.isNonEmptyAndNotZero(linkId)) {
            return false;
        }
        for (int i = 0; i < animElements.size(); i++) {
            BaseElement element = animElements.get(i);
            if (element instanceof TextElementModel &&
                    TextUtils.equals(linkId, element.getLinkId())) {
                ((TextElementModel) element).setContent(text);
            }
        }
        return true;
    }

    /**
     * True at the first image element with a video resource type; false for an empty list.
     */
    public static boolean hasVideoElement(List<BaseElement> baseElements) {
        for (int i = 0; i < baseElements.size(); ++i) {
            if (baseElements.get(i) instanceof ImageBoxElementModel
                    && ((ImageBoxElementModel) baseElements.get(i)).isVideoResourceType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Image counterpart of applyTextByLinkId: every image box with the link id gets the path, and
     * true is returned once the id passes the check.
     */
    private static boolean applyLinkedImageById(boolean isQRCode, DecodeResult decodeResult, String linkId, String imagePath, List<BaseElement> elements) {
        if (!ValueChecks.isNonEmptyAndNotZero(linkId)) {
            return false;
        }
        for (int j = 0; j < elements.size(); j++) {
            BaseElement element = elements.get(j);
            if (element instanceof ImageBoxElementModel && TextUtils.equals(linkId, element.getLinkId())) {
                ImageBoxElementModel imageBox = (ImageBoxElementModel) element;
                if (isQRCode && decodeResult != null) {
                    imageBox.setQrCodeLocalImagePath(imagePath, decodeResult);
                } else {
                    imageBox.setLocalImagePath(imagePath, true);
                }
            }
        }
        return true;
    }

    /**
     * Lower-cases the text and tries to parse it with fastjson; any exception means it is not
     * JSON. For example "{}" parses and gives false. A null argument also ends in the catch and
     * gives true.
     */
    private static boolean isNotJsonString(String content) {
        boolean result = true;
        try {
            String lowerCaseContent = content.toLowerCase();
            JSON.parse(lowerCaseContent);
            result = false;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * True as soon as an image element is GIF or video; elements that are not images are ignored.
     */
    static boolean hasGifOrVideo(List<BaseElement> elements) {
        for (int i = 0; i < elements.size(); ++i) {
            if (elements.get(i) instanceof ImageBoxElementModel) {
                ImageBoxElementModel element = (ImageBoxElementModel) elements.get(i);
                if (element.isGifResourceType() || element.isVideoResourceType()) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * 收集已编辑的元素
     */
    static ArrayList<BaseElement> collectEditedElements(List<BaseElement> elements) {
        ArrayList<BaseElement> list = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof ImageBoxElementModel) {
                ImageBoxElementModel element = (ImageBoxElementModel) elements.get(i);
                // Only images whose URL is not HTTP-prefixed can be collected.
                if (isLocalImage(element)) {
                    // A QR image is collected only if it also fits one of these three kinds.
                    if (element.isBackgroundType()) {
                        list.add(element.clone());
                    } else if (TextUtils.isEmpty(element.getCategory()) && element.isMaskType()) {
                        list.add(element.clone());
                    } else if (!TextUtils.isEmpty(element.getCategory()) && TemplateElementHelper.isNotJsonString(element.getCategory())) {
                        list.add(element.clone());
                    }
                }
            } else if (elements.get(i) instanceof TextElementModel) {
                TextElementModel textElementModel = (TextElementModel) elements.get(i);
                // Same edited-text test that bindLinkedElement uses to skip targets.
                if (!TextUtils.equals(textElementModel.getContent(), textElementModel.getPlaceholder())) {
                    list.add(textElementModel.clone());
                }
            }
        }
        return list;
    }
}

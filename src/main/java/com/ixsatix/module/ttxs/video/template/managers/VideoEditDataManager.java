/*
 * Holds a video template's editable elements. They are read from a decrypted config.json in the
 * unzip directory or rebuilt from a Lottie composition's layers. The constructor loads the config
 * right away: it builds the full element list and, in a second independent build, an untouched
 * copy, and initEditElements later replaces both from the composition and also rewrites
 * videoConfig.elements. setElementResources filters both builds into editable lists, dropping
 * frozen elements, repeats of a refId and linked text. Other methods return font names, version
 * checks and the raw config JSON, and clear nulls the element lists.
 */
package com.ixsatix.module.ttxs.video.template.managers;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.model.layer.Layer;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.AesFileDecryptor;
import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.module.ttxs.video.template.R;
import com.ixsatix.module.ttxs.video.template.config.VideoEditConfig;
import com.ixsatix.module.ttxs.video.template.data.AEFontResource;
import com.ixsatix.module.ttxs.video.template.data.VideoDataResource;
import com.ixsatix.module.ttxs.video.template.data.VideoEditElementResource;
import com.ixsatix.module.ttxs.video.template.data.VideoEditImageElementResource;
import com.ixsatix.module.ttxs.video.template.data.VideoEditTextElementResource;
import com.ixsatix.module.ttxs.video.template.data.VideoEditVideoElementResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频模板信息管理类
 */
public class VideoEditDataManager implements Serializable {
    /**
     * Every element built from the current source, frozen ones included.
     */
    private List<VideoEditElementResource> mAllElementResources = new ArrayList<>();
    /**
     * The editable subset of mAllElementResources, holding the same objects, so an edit through
     * either list is seen in both.
     */
    private List<VideoEditElementResource> mEditElementResources = new ArrayList<>();
    /**
     * The editable subset of a second, separate build, so its objects are not changed by edits
     * made through mEditElementResources.
     */
    private List<VideoEditElementResource> mOldEditElementResourceList = new ArrayList<>();
    private VideoDataResource videoConfig;
    /**
     * Used as a plain prefix for every asset path, so it must end with a path separator.
     */
    private String unZipDir;
    public int id;
    private final String configName = "config.json";

    /**
     * 构造视频模板信息管理类
     *
     * @param unZipDir 模板数据所在的文件目录
     */
    public VideoEditDataManager(String unZipDir) {
        this.unZipDir = unZipDir;
        // Loading runs in the constructor, so a missing config file leaves videoConfig null and
        // every element list empty.
        loadConfig();
    }

    /**
     * 加载视频配置数据
     */
    private VideoDataResource loadVideoConfig(String jsonPath) {
        VideoDataResource dataResource = null;
        // A missing file gives null instead of throwing, and loadConfig then shows an error toast.
        if (FileUtils.fileExists(jsonPath)) {
            // The config file is decrypted with the AES file decryptor before it is parsed as
            // JSON.
            String json = AesFileDecryptor.decryptFile(jsonPath);
            dataResource = DefaultJsonHelper.getInstance().fromJson(json, VideoDataResource.class);
        }
        return dataResource;
    }

    /**
     * 根据Lottie图层构建可编辑的元素
     */
    private List<VideoEditElementResource> buildElementsFromComposition(LottieComposition jjLottieComposition) {
        // videoConfig.elements is replaced with entries that mirror the built layers, so a
        // non-null videoConfig is required here.
        videoConfig.elements = new ArrayList<>();
        List<VideoEditElementResource> dataList = new ArrayList<>();
        for (Layer layer : jjLottieComposition.getLayers()) {
            // Only image and text layers become elements; every other layer type is skipped.
            switch (layer.getLayerType()) {
                case Image:
                    //视频类型
                    if (layer.allowVideo) {
                        VideoEditVideoElementResource videoElement = new VideoEditVideoElementResource();
                        videoElement.id = layer.getId() + "";
                        videoElement.refId = layer.getRefId();
                        videoElement.freeze = layer.freeze;
                        videoElement.editPriority = layer.editPriority;
                        // The picker supplies an optional mask image and the crop origin; without
                        // a picker those fields keep their defaults.
                        if (layer.picker != null) {
                            videoElement.maskImagePath = unZipDir + layer.picker.url;
                            videoElement.maskImageWidth = layer.picker.width;
                            videoElement.maskImageHeight = layer.picker.height;
                            videoElement.cropX = layer.picker.rectX;
                            videoElement.cropY = layer.picker.rectY;
                        }
                        LottieImageAsset image = jjLottieComposition.getImages().get(layer.getRefId());
                        // A layer whose refId has no image asset is skipped entirely, before
                        // anything is added to either list.
                        if (image == null) {
                            continue;
                        }
                        videoElement.cropWidth = image.getWidth();
                        videoElement.cropHeight = image.getHeight();
                        String imageName = image.getFileName();
                        // The default image path and the default video path are each set only when
                        // the asset has that file name.
                        if (StringUtils.isNotEmpty(imageName)) {
                            videoElement.defaultCropImage = unZipDir + imageName;
                        }
                        String videoName = image.getVideoFileName();
                        if (StringUtils.isNotEmpty(videoName)) {
                            videoElement.defalutCropVideo = unZipDir + videoName;
                        }
                        videoElement.allowImage = layer.allowImage;
                        // Duration is the layer's span; for example, startTime 30 and endTime 90
                        // give 60.
                        videoElement.duration = layer.endTime - layer.startTime;
                        videoElement.showTime = layer.showTime;
                        videoElement.vidoeStartTime = layer.startTime;


                        dataList.add(videoElement);
                        VideoDataResource.Element videoConfigElement = new VideoDataResource.Element();
                        videoConfigElement.id = layer.getId() + "";
                        videoConfigElement.refId = layer.getRefId();
                        videoConfigElement.startTime = layer.startTime;
                        videoConfigElement.type = "video";
                        videoConfig.elements.add(videoConfigElement);

                    }
                    //图片类型
                    else {
                        VideoEditImageElementResource imageElement = new VideoEditImageElementResource();
                        imageElement.id = layer.getId() + "";
                        imageElement.refId = layer.getRefId();
                        imageElement.freeze = layer.freeze;
                        imageElement.editPriority = layer.editPriority;
                        if (layer.picker != null) {
                            imageElement.maskImagePath = unZipDir + layer.picker.url;
                            imageElement.maskImageWidth = layer.picker.width;
                            imageElement.maskImageHeight = layer.picker.height;
                            imageElement.cropX = layer.picker.rectX;
                            imageElement.cropY = layer.picker.rectY;
                        }
                        LottieImageAsset image = jjLottieComposition.getImages().get(layer.getRefId());
                        if (image == null) {
                            continue;
                        }
                        imageElement.defaultCropImage = unZipDir + image.getFileName();
                        imageElement.cropWidth = image.getWidth();
                        imageElement.cropHeight = image.getHeight();
                        imageElement.showTime = layer.showTime;

                        dataList.add(imageElement);
                        VideoDataResource.Element videoConfigElement = new VideoDataResource.Element();
                        videoConfigElement.id = layer.getId() + "";
                        videoConfigElement.refId = layer.getRefId();
                        videoConfigElement.startTime = layer.startTime;
                        videoConfigElement.type = "image";
                        videoConfig.elements.add(videoConfigElement);
                    }
                    break;
                case Text:
                    VideoEditTextElementResource textEditElement = new VideoEditTextElementResource();
                    textEditElement.id = layer.getId() + "";
                    textEditElement.freeze = layer.freeze;
                    textEditElement.textLinkTo = layer.textLinkTo;
                    // The default text and font come from the text layer's initial document value.
                    textEditElement.context = layer.getText().getInitialValue().text;
                    textEditElement.fontName = layer.getText().getInitialValue().fontName;
                    textEditElement.contentLength = layer.contentLength;
                    textEditElement.dropDefaultContent = layer.dropDefaultContent;
                    textEditElement.showTime = layer.showTime;
                    textEditElement.editPriority = layer.editPriority;
                    dataList.add(textEditElement);
                    // Text entries in videoConfig carry only the id and the type.
                    VideoDataResource.Element videoConfigTextElement = new VideoDataResource.Element();
                    videoConfigTextElement.id = layer.getId() + "";
                    videoConfigTextElement.type = "text";
                    videoConfig.elements.add(videoConfigTextElement);
                    break;
                default:
                    break;
            }
        }
        return dataList;
    }

    /**
     * 构建视频可编辑元素
     */
    private List<VideoEditElementResource> buildElementsFromConfig(VideoDataResource dataResource) {
        List<VideoEditElementResource> dataList = new ArrayList<>();
        if (dataResource != null && dataResource.elements != null) {
            for (VideoDataResource.Element element : dataResource.elements) {
                // type must not be null here, and entries of any other type are ignored.
                if (element.type.equals("image")) {
                    VideoEditImageElementResource imageElement = new VideoEditImageElementResource();
                    imageElement.id = element.id;
                    imageElement.freeze = element.freeze;
                    if (element.picker != null) {
                        imageElement.maskImagePath = unZipDir + element.picker.url;
                        imageElement.maskImageWidth = element.picker.width;
                        imageElement.maskImageHeight = element.picker.height;
                        imageElement.cropX = element.picker.rectX;
                        imageElement.cropY = element.picker.rectY;
                    }
                    imageElement.defaultCropImage = unZipDir + element.url;
                    imageElement.cropWidth = element.width;
                    imageElement.cropHeight = element.height;
                    imageElement.showTime = element.showTime;
                    dataList.add(imageElement);
                } else if (element.type.equals("text")) {
                    VideoEditTextElementResource textEidtElement = new VideoEditTextElementResource();
                    textEidtElement.id = element.id;
                    textEidtElement.freeze = element.freeze;
                    textEidtElement.context = element.content;
                    textEidtElement.fontName = element.fontFamily;
                    textEidtElement.contentLength = element.contentLength;
                    textEidtElement.dropDefaultContent = element.dropDefaultContent;
                    textEidtElement.showTime = element.showTime;
                    dataList.add(textEidtElement);
                } else if (element.type.equals("video")) {
                    VideoEditVideoElementResource videoElement = new VideoEditVideoElementResource();
                    videoElement.id = element.id;
                    videoElement.freeze = element.freeze;
                    if (element.picker != null) {
                        videoElement.maskImagePath = unZipDir + element.picker.url;
                        videoElement.maskImageWidth = element.picker.width;
                        videoElement.maskImageHeight = element.picker.height;
                        videoElement.cropX = element.picker.rectX;
                        videoElement.cropY = element.picker.rectY;
                    }
                    videoElement.cropWidth = element.width;
                    videoElement.cropHeight = element.height;
                    // Video elements built from the config get only a default image and no refId,
                    // so collectEditableElements never merges them by reference.
                    videoElement.defaultCropImage = unZipDir + element.url;
                    videoElement.allowImage = element.allowImage;
                    videoElement.duration = element.endTime - element.startTime;
                    videoElement.showTime = element.showTime;
                    videoElement.vidoeStartTime = element.startTime;
                    dataList.add(videoElement);
                }
            }
        }
        return dataList;
    }


    /**
     * 加载视频配置信息
     */
    private void loadConfig() {
        String configPath = unZipDir + configName;
        videoConfig = loadVideoConfig(configPath);
        if (videoConfig != null) {
            List<VideoEditElementResource> dataList = buildElementsFromConfig(videoConfig);
            // Built twice so that the old list holds distinct objects that keep their loaded
            // values when the editable ones change.
            List<VideoEditElementResource> oldDataList = buildElementsFromConfig(videoConfig);
            setElementResources(dataList, oldDataList);
        } else {
            // Without a config, the user only sees a toast; the lists stay empty and videoConfig
            // stays null.
            ToastUtils.show(VideoEditConfig.getInstance().getApplication(), ResourceUtils.getString(IxsatixApplication.getContext(), R.string.video_template_config_error));
        }
    }


    /**
     * 设置可编辑元素内容
     */
    private void setElementResources(List<VideoEditElementResource> dataList, List<VideoEditElementResource> oldDataList) {
        // All three lists are cleared first, because collectEditableElements only appends.
        mAllElementResources.clear();
        mAllElementResources.addAll(dataList);
        mEditElementResources.clear();
        collectEditableElements(mAllElementResources, mEditElementResources);
        mOldEditElementResourceList.clear();
        collectEditableElements(oldDataList, mOldEditElementResourceList);
    }

    /**
     * 收集可编辑的数据
     */
    private void collectEditableElements(List<VideoEditElementResource> dataList, List<VideoEditElementResource> allElementResources) {

        //遍历元素,判断元素是可编辑状态
        for (VideoEditElementResource element : dataList) {
            // An element is left out when it is frozen, when its refId already appears in the
            // output list, or when it is text linked to another element by a positive textLinkTo.
            boolean isRefrence = false;
            if (element.freeze) {
                continue;
            }
            //引用元素
            if (StringUtils.isNotEmpty(element.refId)) {
                // The search runs over the output list; for example, two layers sharing refId
                // "image_0" yield one entry, the first one seen.
                for (VideoEditElementResource dataResource : allElementResources) {
                    if (element.refId.equals(dataResource.refId)) {
                        isRefrence = true;
                        break;
                    }
                }
            }
            // 文字联动类型
            else if (StringUtils.isNotEmpty(element.textLinkTo) && Integer.parseInt(element.textLinkTo) > 0) {
                isRefrence = true;
            }
            if (isRefrence) {
                continue;
            }
            allElementResources.add(element);

        }

    }


    /**
     * 更新编辑元素内容
     */
    public void initEditElements(LottieComposition lottieComposition) {
        // The composition is read twice for the same reason as in loadConfig, and the second pass
        // rebuilds videoConfig.elements with equal entries.
        List<VideoEditElementResource> dataList = buildElementsFromComposition(lottieComposition);
        List<VideoEditElementResource> oldDataList = buildElementsFromComposition(lottieComposition);
        setElementResources(dataList, oldDataList);
    }


    /**
     * 解析视频json
     */
    public String parseVideoConfigJson() {
        // The file is decrypted again on each call; videoConfig is not reused.
        return AesFileDecryptor.decryptFile(unZipDir + configName);
    }


    /**
     * 获取视频配置类
     */
    public VideoDataResource getVideoConfig() {
        return videoConfig;
    }


    /**
     * 清除视频配置信息
     */
    public void clear() {
        mAllElementResources.clear();
        // After clear, the lists are null, so getTextElementFontNames and initEditElements can no
        // longer run; videoConfig is kept.
        mAllElementResources = null;
        mEditElementResources.clear();
        mEditElementResources = null;
        mOldEditElementResourceList.clear();
        mOldEditElementResourceList = null;
    }


    /**
     * 获取文字元素设置的字体名字
     */
    public List<String> getTextElementFontNames() {
        List<String> list = new ArrayList<>();
        // Only editable text elements are scanned, so fonts of frozen or linked text are left out.
        for (VideoEditElementResource res : mEditElementResources) {
            if (res instanceof VideoEditTextElementResource) {
                String fontName = ((VideoEditTextElementResource) res).fontName;
                if (StringUtils.isNotEmpty(fontName)) {
                    list.add(fontName);
                }
            }
        }
        return list;
    }

    /**
     * 判断是否为正常的数据
     */
    public boolean isCompletedVideoData() {
        // Complete means the config parsed, has settings, and isTemVersionHigh is false.
        return videoConfig != null && videoConfig.settings != null && !isTemVersionHigh();
    }

    /**
     * 判断是否为AE模板
     */
    public boolean isAETemplate() {
        // Unlike isTemVersionHigh, this has no null check, so it needs a loaded videoConfig.
        return AppUtils.isVersionNewer(videoConfig.version, "1.x.x");
    }

    /**
     * 当前版本过高
     */
    public boolean isTemVersionHigh() {
        return videoConfig != null ? AppUtils.isVersionNewer(videoConfig.version, "2.x.x") : false;
    }


    /**
     * 获取AE字体
     */
    public List<AEFontResource.Fonts> getAETextElementFontNames() {
        List<AEFontResource.Fonts> list = new ArrayList<>();
        if (videoConfig != null && videoConfig.fonts != null) {
            // Each returned font has its fName rewritten in place through the configured
            // callback's resolveUrl, so a second call resolves names that were already resolved.
            for (AEFontResource.Fonts font : videoConfig.fonts.list) {
                if (StringUtils.isNotEmpty(font.fName)) {
                    font.fName = VideoEditConfig.getInstance().getCallback().resolveUrl(font.fName);
                    list.add(font);
                }
            }
        }
        return list;
    }


}

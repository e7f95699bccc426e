/*
 * Prepares a chosen watermark resource and hands the result to the menu view. applyWatermark sends
 * non-custom resources straight to the font check with the resource flag set. Custom ones go
 * through applyMark, which either reloads content for a ready watermark or, lacking a template,
 * rebuilds one from the resource's JSON record in prepareFromRecord, where the result may instead
 * become an image sticker. Watermark paths then load saved history, preload image-box URLs and
 * download missing fonts. They finish in replaceWatermark, which drops the result if the view
 * reports that another resource was clicked in the meantime.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.selection.MarkSelectionCache;
import com.ixsatix.module.ttxs.imageedit.common.data.ElementGsonProvider;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.tools.base.photoedit.util.ImageSizeUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.bean.WatermarkRecordBean;
import com.ixsatix.painter.editor.PainterEditor;
import com.ixsatix.painter.editor.cache.ImageFileCache;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.StickElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkHelper;
import com.ixsatix.painter.editor.model.watermark.WatermarkImageElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkLogoInfo;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;
import com.ixsatix.painter.editor.renderer.TextRendererCXX;
import com.ixsatix.painter.editor.util.ElementSizeUtil;
import com.ixsatix.painter.editor.util.FontUtil;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;
import com.evrinia.daydaytobusiness.util.FontDownloader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class WatermarkResourcePresenter extends WatermarkMenuContract.WatermarkMenuPresenter {


    /**
     * Copies a saved record onto a freshly loaded watermark: type, font, logo URL, opacity and
     * color. It then swaps in a template matching the record's number of input texts and rescales
     * the input text sizes. It returns the same object it was given.
     */
    private WatermarkElementModel2 applyRecord(WatermarkRecordBean record, WatermarkElementModel2 originWater) {
        originWater.setWaterType(record.getWaterType());
        List<WatermarkRecordBean.WatermarkTextBean> inputTexts = record.getInputTexts();
        GroupElementModel matchedGroup = WatermarkGroupCache.getInstance().findGroupByCount(originWater.getMarkId(), inputTexts.size());
        originWater.setTextFontFamily(record.getFontName());
        WatermarkLogoInfo logo = originWater.getLogo();
        if (logo != null) {
            String logoUrl = record.getLogoImageUrl();
            originWater.setLogoUrl(logoUrl);
            // The logo is turned on only when the record carries a non-empty URL; a watermark
            // without logo info ignores the URL entirely.
            logo.setEnable(!TextUtils.isEmpty(logoUrl));
        }
        originWater.setOpacity(record.getAlpha());
//        从record里拿取之前选中的颜色
        WaterMarkContentModel.ColorInfo colorSelected = null;
        int colorIndex = record.getColorIndex();
        // colorIndex is 1-based, with 0 meaning no choice. A value of 3 selects colorInfo.get(2);
        // 0 or below keeps the current color and leaves colorSelected null.
        int index = colorIndex -1;
        if (index >= 0){
            List<WaterMarkContentModel.ColorInfo> colors = record.content.style.content.colorInfo;
            WaterMarkContentModel.ColorInfo info = colors.get(index);
            colorSelected = info;
            originWater.setColor(info.textcolor);
        }

        List<WatermarkRecordBean.WatermarkTextBean> recordInputTexts = record.getInputTexts();
        List<WatermarkContact> contactsOld = new ArrayList<>();
        for (WatermarkRecordBean.WatermarkTextBean b : recordInputTexts) {
            WatermarkContact contact = new WatermarkContact();
            contact.type = b.category;
            contact.placeholdertext = b.inputValue;
            contactsOld.add(contact);
        }
        // Without a cached template for this count, the loaded template and layout are kept as
        // they are.
        if (matchedGroup != null) {
            float wid = 0;
            float hit = 0;
            float[] size = getLayoutSize();
            wid = size[0];
            hit = size[1];
            WatermarkHelper.replaceTemplate(originWater, matchedGroup, contactsOld, wid, hit);
            originWater.layout();
        }
        //可变色的图片元素使用所选颜色
        if (colorSelected != null){
            // Images flagged as color-changeable take the chosen color's effectcolor, while the
            // text color above came from textcolor.
            List<WatermarkImageElementModel> imgs = originWater.getAllWatermarkImageElements();
            for (WatermarkImageElementModel img : imgs){
                if (img.isColorChange()){
                    img.setColor(colorSelected.effectcolor);
                }
            }
        }
        //按实际缩放比例调整输入文字的字号
        List<WatermarkTextElementModel> textElements = originWater.getAllInputTextElements();
        // Each input text's size is multiplied by the factor TextRendererCXX computes with 0.5 as
        // its default; a factor of 0.5 turns size 20 into 10. The multiplication starts from the
        // current size, so running this twice on one model scales it twice.
        for (WatermarkTextElementModel model : textElements) {
            float defaultScale = 0.5f;
            float scale = TextRendererCXX.computeActualScaleFactor(model, defaultScale);
            float size = model.getFontSize();
            model.setFontSize(size * scale);
        }

        return originWater;
    }

    /**
     * Rebuilds a watermark from the JSON record stored in the resource; a record that parses to
     * null ends here without reporting failure. Without a positive mark id, the thumbnail becomes
     * a logo watermark. Otherwise a waterType of 2 adds the thumbnail as a full-width sticker. A
     * record lacking style curves has its content fetched and the record applied to it, while a
     * record with curves is added as a fitted image sticker.
     */
    private void prepareFromRecord(final Activity activity, final ImageMarkResourceBean resource) {
        final WatermarkRecordBean record = ElementGsonProvider.getGson().fromJson(resource.getRecord(), WatermarkRecordBean.class);
        if (record == null) {
            return;
        }
        int markId = resource.getOldMarkId();
        // A non-positive old mark id falls back to the mark id inside the record's style.
        if (markId <= 0 && record.content != null && record.content.style != null) {
            markId = record.content.style.mark_id;
        }
        // waterType 为 2 时作为铺满宽度的图片贴纸添加
        boolean isLogo = record.getWaterType() == 2;
        // This check runs before waterType is used, so a record with no usable mark id always goes
        // through applyResourceUrl.
        if (markId <= 0) {
            applyResourceUrl(resource, record.getThumbImageUrl());
            return;
        }
        boolean asSticker = isLogo;
        if (!asSticker) {
            if (record.content == null || record.content.style == null || record.content.style.content.curves == null) {
                MarkMaterialManager.getInstance().fetchContent(activity, markId, new MarkMaterialManager.LoadCallback() {
                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onSuccess(BaseElement element) {
                        if (element instanceof WatermarkElementModel2) {
                            WatermarkElementModel2 waterMark = (WatermarkElementModel2) element;
                            // The ids are set before applyRecord so that the history lookup that
                            // follows uses this resource's record id.
                            waterMark.setRecordId(resource.getRecordId());
                            waterMark.setCustomId(resource.getCustomId());
                            waterMark = applyRecord(record, waterMark);
                            fetchHistoryThenApply(resource, waterMark);

                        } else {
                            // Content that is not a watermark is reported as a failed preparation.
                            getView().onPrepareResourceFailed(resource);
                        }
                    }

                    @Override
                    public void onError(String resourceId) {
                        getView().onPrepareResourceFailed(resource);
                    }
                });
                // Returning here keeps the fetch path from also adding the sticker below.
                return;
            }
        }
        addImageSticker(resource, record.getThumbImageUrl(), asSticker);
    }

    /**
     * Calls loadHistory from an executor task; loadHistory posts its own task and delivers the
     * result to applyWithHistory on the UI thread.
     */
    private void fetchHistoryThenApply(final ImageMarkResourceBean resource, final WatermarkElementModel2 waterMark) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WatermarkHistoryHelper.loadHistory(waterMark.getRecordId(), new WatermarkHistoryHelper.HistoryLoadListener() {
                    @Override
                    public void onLoaded(WatermarkHistoryInfoBean info) {
                        applyWithHistory(resource, waterMark, info);
                    }
                });

            }
        });
    }

    /**
     * Preloads the non-empty URL of every image box through ImageFileCache before continuing. Rx
     * merge delivers exactly one terminal event, so applyWithoutFonts runs once, whether all loads
     * finish or one fails. A failed image therefore does not stop the watermark.
     */
    private void applyWithHistory(final ImageMarkResourceBean resource, final WatermarkElementModel2 waterMark, WatermarkHistoryInfoBean info) {
        List<String> imageBoxIds = new ArrayList<>();
        for (ImageBoxElementModel model : waterMark.getAllImageBoxElements()) {
            String url = model.getUrl();
            if (!TextUtils.isEmpty(url)) {
                imageBoxIds.add(url);
            }
        }
        // With no image URLs, the font step starts immediately.
        if (imageBoxIds.size() == 0) {
            applyWithoutFonts(resource, waterMark, info);
            return;
        }
        List ids = new ArrayList<>();
        for (String id : imageBoxIds) {
            ids.add(ImageFileCache.getInstance().loadAsyncWithError(id));
        }
        Observable.merge(ids).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                applyWithoutFonts(resource, waterMark, info);
            }

            @Override
            public void onComplete() {
                applyWithoutFonts(resource, waterMark, info);
            }
        });
    }

    /**
     * Downloads the missing fonts, then calls FontUtil.fallbackUnavailableFonts on the template
     * before handing on. replaceWatermark runs on whichever thread FontDownloader calls back on.
     */
    private void loadFontsAndApply(final ImageMarkResourceBean resource, @Nonnull final WatermarkElementModel2 waterMark,
                                   List<FontResource> fonts, final boolean asSticker, final WatermarkHistoryInfoBean info) {
        FontDownloader fontDownloader = new FontDownloader(fonts);
        fontDownloader.setCallback(new FontDownloader.DownloadCallback() {
            @Override
            public void onFinished(List<FontResource> downloaded) {
                super.onFinished(downloaded);
                FontUtil.fallbackUnavailableFonts(waterMark.getTemplate());
                replaceWatermark(resource, asSticker, waterMark, info);
            }
        });
        fontDownloader.startDownload();
    }

    /**
     * Turns a plain image URL into a logo watermark. onNext keeps the local path from
     * ImageFileCache, and onComplete builds the watermark from it with this package's
     * WatermarkHelper. That class is named in full because the painter's class with the same
     * simple name is imported.
     */
    private void applyResourceUrl(final ImageMarkResourceBean resource, String url) {
        ImageFileCache.getInstance().loadAsyncWithError(url).subscribe(new Observer<Object>() {

            private String resultPath;

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                resultPath = (String) o;

            }

            @Override
            public void onError(Throwable e) {

                getView().onPrepareResourceFailed(resource);
            }

            @Override
            public void onComplete() {
                WatermarkElementModel2 waterMark = com.ixsatix.module.ttxs.imageedit.watermark.WatermarkHelper.createLogoWatermark(resultPath);
                waterMark.setCustomId(resource.getCustomId());
                waterMark.setRecordId(resource.getRecordId());

                fetchHistoryThenApply(resource, waterMark);
            }
        });


    }

    /**
     * Adds the image as a selected sticker instead of a watermark, then closes the view. With
     * fillWidth, the sticker spans the page width, keeps its aspect ratio and is centered
     * vertically: an 800x400 image on a 1000x1200 page becomes 1000x500 at top 350. Otherwise
     * ElementSizeUtil.fitElement sizes it within the page. If no editor is open, nothing is added
     * and the view stays open.
     */
    private void addImageSticker(final ImageMarkResourceBean resource, final String url, final boolean fillWidth) {
        ImageFileCache.getInstance().loadAsyncWithError(url).subscribe(new Observer<Object>() {
            String path;

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                path = (String) o;
            }

            @Override
            public void onError(Throwable e) {
                getView().onPrepareResourceFailed(resource);
            }

            @Override
            public void onComplete() {
                PainterEditor editor = getView().getCurrentEditor();
                if (editor == null) {
                    return;
                }
                StickElementModel sticker = new StickElementModel();
                sticker.setType("image");
                sticker.setSelected(true);
                sticker.setUrl(url);
                int[] natualSize = ImageSizeUtils.getImageSize(path);
                sticker.setNaturalWidth(natualSize[0]);
                sticker.setNaturalHeight(natualSize[1]);
                float pw = editor.getWidth2();
                float ph = editor.getHeight2();
                if (fillWidth) {
                    sticker.setWidth(pw);
                    sticker.setHeight(pw * natualSize[1] / natualSize[0]);
                    sticker.setLeft(0);
                    sticker.setTop((ph - sticker.getHeight()) / 2);
                } else {
                    ElementSizeUtil.fitElement(sticker, pw, ph, new float[]{sticker.getNaturalWidth(), sticker.getNaturalHeight()});
                }
                editor.addElement((BaseElement) sticker);
                getView().finish();
            }
        });
    }

    /**
     * A missing watermark or template is rebuilt from the resource record. A custom watermark, or
     * one without a positive mark id, goes straight to history. Otherwise the mark content is
     * loaded first; only its success gates the next step, and the loaded element itself is not
     * used.
     */
    private void applyMark(final Activity activity, final ImageMarkResourceBean resource, WatermarkElementModel2 waterMark) {
        if (waterMark == null || waterMark.getTemplate() == null) {
            prepareFromRecord(activity, resource);
            return;
        }
        int markId = waterMark.getMarkId();
        if (waterMark.isCustom() || markId <= 0) {
            fetchHistoryThenApply(resource, waterMark);
        } else {
            MarkMaterialManager.getInstance().loadContent(activity, markId, 0L, new MarkMaterialManager.LoadCallback() {
                @Override
                public void onPrepare() {
                }

                @Override
                public void onSuccess(BaseElement element) {
                    fetchHistoryThenApply(resource, waterMark);
                }

                @Override
                public void onError(String resourceId) {
                    getView().onPrepareResourceFailed(resource);
                }
            });
        }
    }

    /**
     * Continues with asSticker false, so every path through here ends in replaceWatermarkByCustom;
     * fonts are still checked.
     */
    private void applyWithoutFonts(final ImageMarkResourceBean resource, final WatermarkElementModel2 waterMark, WatermarkHistoryInfoBean info) {
        boolean needFill = false;
        applyFontsIfAny(resource, needFill, waterMark, info);
    }

    /**
     * On an executor thread, gathers the watermark's text elements and the fonts they are missing.
     * With none missing it replaces at once; otherwise the fonts are downloaded first. A null
     * result counts as none missing.
     */
    private void applyFontsIfAny(final ImageMarkResourceBean resource, final boolean asSticker, final WatermarkElementModel2 waterMark, final WatermarkHistoryInfoBean info) {

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<TextElementModel> elementList = FontUtil.getTextElements(waterMark);
                List<FontResource> missing = FontUtil.findMissingFonts(elementList);
                if (missing == null || missing.isEmpty()) {
                    replaceWatermark(resource, asSticker, waterMark, info);
                } else {
                    loadFontsAndApply(resource, waterMark, missing, asSticker, info);
                }
            }
        });

    }

    /**
     * Returns width then height of the editor's first layout, or 0,0 when no editor is open or the
     * painter has no layouts.
     */
    private float[] getLayoutSize() {
        float[] size;
        float width = 0;
        float height = 0;
        PainterEditor editor = getView().getCurrentEditor();
        if (editor != null) {
            List<PainterInfo.Layout> layouts = editor.getPainterInfo().getLayouts();
            if (layouts.size() > 0) {
                width = layouts.get(0).getWidth();
                height = layouts.get(0).getHeight();
            }
        }
        size = new float[]{width, height};
        return size;
    }

    @Override
    public void applyWatermark(Activity activity, ImageMarkResourceBean resource, WatermarkElementModel2 waterMark) {
        // A non-custom resource with a null watermark does nothing. Otherwise it gets no history,
        // since info is passed as null.
        if (resource.isCustom()) {
            applyMark(activity, resource, waterMark);
        } else {
            if (waterMark != null) {
                applyFontsIfAny(resource, true, waterMark, null);
            }
        }
    }

    /**
     * 替换水印元素
     *
     * @param asSticker TRUE 按素材替换，FALSE 按自定义替换
     */
    public void replaceWatermark(final ImageMarkResourceBean resource, boolean asSticker, final WatermarkElementModel2 waterMark, WatermarkHistoryInfoBean info) {
        // Stale results are dropped: if another resource was clicked while this one loaded, its
        // selection is cleared and nothing is shown.
        if (!getView().isLastClickResource(resource)) {
            MarkSelectionCache.getInstance().deselect(resource);
            return;
        }
        boolean shouldFitSize = asSticker;
        // Only resource watermarks have their template swapped here. The template is chosen for
        // the number of contacts merged from the input groups and sized to the first layout.
        if (asSticker) {
            WatermarkContactRepository repository = new WatermarkContactRepository();
            List<WatermarkContact> contacts = repository.mergeContacts(waterMark.getInputGroupElements());
            GroupElementModel fitMatchedTemplate = WatermarkGroupCache.getInstance().findGroupByCount(waterMark.getMarkId(), contacts.size());
            if (fitMatchedTemplate != null) {
                float wid = 0;
                float hit = 0;
                float[] size = getLayoutSize();
                wid = size[0];
                hit = size[1];

                WatermarkHelper.replaceTemplate(waterMark, fitMatchedTemplate, contacts, wid, hit);
            }
        }
        final boolean exactFill = shouldFitSize;

        // The view change runs on the main thread because this method is reached from executor and
        // download callbacks. Resource watermarks are shown without history, custom ones with it.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (exactFill) {
                    getView().replaceWatermarkByResource(resource, waterMark);
                } else {
                    getView().replaceWatermarkByCustom(resource, waterMark, info);
                }
            }
        });
    }


    /**
     * Callback reporting a picked resource by id, list position and category.
     */
    public interface ResourceSelectListener {
        void onSelected(String resourceId, int position, String category);
    }

}

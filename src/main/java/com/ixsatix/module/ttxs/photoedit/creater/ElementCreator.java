/*
 * Builds the text and group elements that get placed on a painter canvas, either from a mark
 * resource fetched by id or from scratch. createElement is the blocking path: it waits up to five
 * seconds for the resource callback, restyles and lays out a returned text element, and otherwise
 * builds a plain text element from the ElementConfig. createElementAsync is the RxJava path:
 * fetchElementObservable emits the element, then loadElementResource waits for its font or images
 * before the ElementCallback fires. layoutTextElement is shared by both text routes and turns the
 * config's width ratio and fractional paddings into a size and position on the canvas.
 */
package com.ixsatix.module.ttxs.photoedit.creater;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.font.FontDownloadAdapter;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourcePresenter;
import com.ixsatix.module.ttxs.imageedit.util.FontResourceUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.font.FontDownloader;
import com.ixsatix.painter.core.geometry.FloatUtils;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextElementModel.TextEffect;
import com.ixsatix.painter.editor.renderer.TextRendererHelper;
import com.ixsatix.painter.editor.util.SizeF;
import com.ixsatix.painter.editor.util.downloader.SvgBatchDownloader;
import com.evrinia.daydaytobusiness.DbHelper;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ElementCreator {

    /**
     * Measures the default text at font size 100, then scales it so its width is half the canvas
     * width. For example, with a canvas width of 1080 and a measured width of 400, scale = 540 /
     * 400 = 1.35, so the font size becomes 135 and the width 540. Returns null when the measured
     * width is 0, which avoids dividing by zero.
     */
    public static BaseElement createDefaultTextElement(final PainterInfo painterInfo) {
        TextElementModel model = new TextElementModel();

        model.setDragable(true);
        model.setResizable(true);
        model.setRotatable(true);

        model.setSelected(true);
        model.setAutoAdaptiveVertical(true);
        model.setAutoAdaptiveHorizontal(true);

        model.setContent(IxsatixApplication.getContext()
                .getResources()
                .getString(R.string.mark_default_text_element_content));
        model.setFontFamily("SourceHanSansSC-Regular");

        model.setFontStyle("normal");
        model.setFontWeight(400);
        model.setColor("#333333FF");
        model.setTextAlign("center");

        model.setLetterSpacing(0);
        model.setLineHeight(1.2f);
        model.setWritingMode("horizontal-tb");
        model.setVerticalAlign("middle");
        model.setResize(5);

        // Fills the four padding slots with 0, so measuring is not affected by any earlier
        // padding.
        List<Float> defaultPaddings = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            defaultPaddings.add(0f);
        }
        model.setPadding(defaultPaddings);

        SizeF unlimitedSize = TextRendererHelper.getTextElementSizeOnlyWithFontSize(model, 100);

        if (unlimitedSize.getWidth() == 0) {
            return null;
        }

        float scale = (painterInfo.getWidth() / 2.0f) / unlimitedSize.getWidth();
        model.setFontSize(scale * 100);
        model.setWidth(scale * unlimitedSize.getWidth());
        model.setHeight(scale * unlimitedSize.getHeight());

        // Fits the longer side to half the canvas. When the element is wider than tall, this gives
        // 540 / 540 = 1 after the step above, so only a tall element is scaled again, by half the
        // canvas height over its own height.
        float parentScale = model.getWidth() > model.getHeight() ? (painterInfo.getWidth() / 2.0f) / model.getWidth() : (painterInfo.getHeight() / 2.0f) / model.getHeight();
        model.onParentScale(parentScale, parentScale);

        // Centres the element horizontally on the canvas, and vertically within the first layout's
        // height rather than the painter height.
        model.setLeft((painterInfo.getWidth() - model.getWidth()) / 2);
        model.setTop((painterInfo.getLayouts().get(0).getHeight() - model.getHeight()) / 2);
        return model;
    }

    /**
     * Returns a list holding at most one URL, from the image box or nine-patch that
     * TextElementUtils finds in the group. If it finds neither, the list is empty.
     */
    private List<String> collectImageUrls(GroupElementModel groupElementModel) {
        List<String> links = new ArrayList<>();
        BaseElement baseElement = TextElementUtils.findImageOrNinePatch(groupElementModel);
        if (baseElement instanceof ImageBoxElementModel) {
            links.add(((ImageBoxElementModel) baseElement).getUrl());
        } else if (baseElement instanceof NinePatchElementModel) {
            links.add(((NinePatchElementModel) baseElement).getUrl());
        }
        return links;
    }

    /**
     * Returns null when either argument is null, which makes createElement fall back to a plain
     * text element. Non-text elements pass through unchanged.
     */
    private BaseElement applyConfig(ElementConfig config, BaseElement baseElement) {
        if (config == null || baseElement == null) {
            return null;
        }

        if (baseElement instanceof TextElementModel) {
            applyConfigToText(config, (TextElementModel) baseElement);
        }

        return baseElement;
    }

    /**
     * Restyles a fetched text element with the config's values. The writing mode comes from
     * config.getPath(), the text align from config.getUrl() (defaulting to center), and the
     * vertical align from getAlignment(); each of these is used only when non-empty.
     */
    public static void applyConfigToText(ElementConfig config, TextElementModel element) {
        if (element == null) {
            return;
        }

        element.setDragable(true);
        element.setResizable(true);
        element.setRotatable(true);

        element.setSelected(true);
        element.setAutoAdaptiveVertical(true);
        element.setAutoAdaptiveHorizontal(true);

        // A font weight of 0 or a null font style counts as unset, and gets 400 or normal.
        element.setFontWeight(element.getFontWeight() == 0 ? 400 : element.getFontWeight());
        element.setFontStyle(element.getFontStyle() == null ? "normal" : element.getFontStyle());
        element.setWritingMode(TextUtils.isEmpty(config.getPath()) ? element.getWritingMode() : config.getPath());
        element.setTextAlign(TextUtils.isEmpty(config.getUrl()) ? "center" : config.getUrl());
        element.setVerticalAlign(TextUtils.isEmpty(config.getAlignment()) ? element.getVerticalAlign() : config.getAlignment());

        // Keeps the resource's original content as the placeholder before the config text may
        // replace it; an existing placeholder is left alone.
        if (TextUtils.isEmpty(element.getPlaceholder())) {
            element.setPlaceholder(element.getContent());
        }
        element.setContent(TextUtils.isEmpty(config.getText()) ? element.getContent() : config.getText());

        layoutTextElement(config, element);
    }

    /**
     * Emits the group once the batch download reports completion, even if some links failed. Only
     * onError from the downloader, or a null group, ends in an error.
     */
    private void loadGroupImages(final SingleEmitter<BaseElement> e, final GroupElementModel groupElementModel) {
        if (groupElementModel != null) {
            final List<String> links = collectImageUrls(groupElementModel);
            SvgBatchDownloader.getInstance().download(links, new SvgBatchDownloader.SvgBatchCallback() {
                @Override
                public void onError(Throwable throwable) {
                    e.onError(new LoadFontResourceFailException("下载图片资源失败!"));
                }

                @Override
                public void onComplete(List<String> successLinks, List<String> failedLinks) {
                    e.onSuccess(groupElementModel);
                }
            });
        } else {
            e.onError(new LoadFontResourceFailException("该字体不在字体列表中"));
        }
    }

    /**
     * Succeeds at once when DbHelper can already load a typeface for the family. Otherwise it
     * fetches the font list, looks up the family by name, and registers a listener on a
     * FontDownloader that emits success from either onSuccess or onListLoaded. A name missing from
     * the list, or a failed list fetch, ends in an error.
     */
    private void loadTextFont(final SingleEmitter<BaseElement> e, final TextElementModel textElementModel) {
        if (isFontLocal(textElementModel.getFontFamily())) {
            e.onSuccess(textElementModel);
        } else {
            FontResourceUtils.loadFontResources(new FontsManager.FontsListener() {
                @Override
                public void onSuccess(List<FontResource> fontList) {
                    // 需要下载ttf文件
                    FontResource fontResource = FontResourceUtils.findFontByName(fontList, textElementModel.getFontFamily());
                    if (fontResource != null) {
                        FontDownloader fontDownloader = new FontDownloader();

                        fontDownloader.setResource(fontResource);

                        fontDownloader.setListener(new FontDownloadAdapter() {
                            @Override
                            public void onSuccess(String s) {
                                e.onSuccess(textElementModel);
                            }

                            @Override
                            public void onListLoaded(List<FontResource> fontResources) {
                                // 字体ttf文件下载成功
                                e.onSuccess(textElementModel);
                            }
                        });
                    } else {
                        e.onError(new LoadFontResourceFailException("该字体不在字体列表中"));
                    }
                }

                @Override
                public void onFailure(ApiException exception) {
                    e.onError(new LoadFontResourceFailException("获取字体列表失败"));
                }
            });
        }
    }

    /**
     * Treats a font as local exactly when DbHelper returns a non-null typeface for the family
     * name.
     */
    private static boolean isFontLocal(String fontFamily) {
        return DbHelper.loadTypeface(IxsatixApplication.getContext(), fontFamily) != null;
    }

    /**
     * Blocks the calling thread for up to 5000 ms, waiting for the resource callback. It returns
     * null on a timeout, an interrupt, or onManageClick, because only onElementChanged stores a
     * value. The one-slot array lets the anonymous callback write the result.
     */
    private BaseElement fetchElementBlocking(final Activity activity, final int markId) {
        final ImageMarkResourceBean imageMarkResourceBean = new ImageMarkResourceBean();
        imageMarkResourceBean.setMarkId(markId);
        imageMarkResourceBean.setFunctionType("word");
        final BaseElement[] element = {null};

        final CountDownLatch latch = new CountDownLatch(1);
        ImageMarkResourceDataManager.getInstance().loadAndApply(activity, imageMarkResourceBean, new ImageMarkResourcePresenter.ResourceCallback() {
            @Override
            public void onAddClick() {

            }

            @Override
            public void onElementChanged(ImageMarkResourceBean bean, BaseElement e) {
                element[0] = e;
                latch.countDown();
            }

            @Override
            public void onManageClick() {
                latch.countDown();
            }
        });

        try {
            // The result of await is ignored, so a timeout simply falls through with whatever
            // element[0] holds.
            latch.await(5000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return element[0];
    }

    // 注意，Padding设置过大，可能会溢出画布
    private static void layoutTextElement(ElementConfig config, TextElementModel element) {
        // Sizes come from config.getPainterInfo(), which must be non-null here.
        int w = config.getPainterInfo().getWidth();
        int h = config.getPainterInfo().getHeight();
        // Skipped when the width ratio is about 0. Otherwise the scale maps the current font size
        // to width × ratio. For example, w = 1080, ratio = 0.05 and font size 36 give scale = 54 /
        // 36 = 1.5.
        if (!FloatUtils.isAlmostEqual(0, config.getWidthRatio())) {
            // 缩放
            float scale = w * config.getWidthRatio() / element.getFontSize();
            element.onParentScale(scale, scale);
        }

        // Clears the element's own padding, because the config paddings below are applied as
        // canvas margins instead.
        List<Float> defaultPaddings = new ArrayList<>(4);
        for (int i = 0; i < 4; i++) {
            defaultPaddings.add(0f);
        }
        element.setPadding(defaultPaddings);

        // Turns on any disabled filling and gives it the element's colour, so the effect fill
        // matches the plain text colour.
        if (element.getTextEffects() != null) {
            for (TextEffect textEffect : element.getTextEffects()) {
                if (textEffect.getFilling() != null && !textEffect.getFilling().isEnable()) {
                    textEffect.getFilling().setEnable(true);
                    textEffect.getFilling().setColor(element.getColor());
                }
            }
        }

        // The config paddings are fractions of the canvas, ordered left, top, right, bottom; the
        // horizontal ones scale by width and the vertical ones by height. The list needs at least
        // four entries.
        float paddingLeft = config.getPadding().get(0) * w;
        float paddingTop = config.getPadding().get(1) * h;
        float paddingRight = config.getPadding().get(2) * w;
        float paddingBottom = config.getPadding().get(3) * h;

        // The room left between the side margins. For example, w = 1000 with 0.1 on each side
        // gives maxWidth = 800.
        float maxWidth = w - (paddingLeft + paddingRight);

        element.setAutoSubtitleMaxWidth(maxWidth);

        // 套用padding
        SizeF unlimitedSize = TextRendererHelper.getTextElementSizeUnlimited(element);
        // Text wider than the room is clamped to maxWidth, and horizontal auto-adapt is switched
        // off. Narrower text keeps its natural width.
        if (unlimitedSize.getWidth() > maxWidth) {
            element.setWidth(maxWidth);
            element.setAutoAdaptiveHorizontal(false);
        } else {
            element.setWidth(unlimitedSize.getWidth());
        }
        // 套用padding之后才会有实际高度
        SizeF actualSize = TextRendererHelper.getTextElementSize(element);
        element.setHeight(actualSize.getHeight());

        element.resetTextRect();

        // 设置位置
        element.setLeft((config.getPainterInfo().getWidth() - actualSize.getWidth()) / 2);
        // Bottom-aligned text sits paddingBottom above the canvas bottom. Every other alignment
        // sits paddingTop below the canvas top.
        if ("bottom".equals(element.getVerticalAlign())) {
            element.setTop(h - actualSize.getHeight() - paddingBottom);
        } else {
            element.setTop(paddingTop);
        }
    }

    /**
     * Uses config.getType() as the mark id. If the fetch gives nothing, or applyConfig returns
     * null, it falls back to createTextElementFromConfig, which returns null when config is null.
     */
    public BaseElement createElement(final Activity activity, final ElementConfig config) {
        BaseElement baseElement = fetchElementBlocking(activity, config.getType());

        if (baseElement != null) {
            baseElement = applyConfig(config, baseElement);
        }

        if (baseElement == null) {
            // 创建{最简单}的文本
            baseElement = createTextElementFromConfig(config);
        }

        return baseElement;
    }

    /**
     * Builds a text element with fixed font and colour defaults. Because the font size is set to
     * widthRatio × canvas width, the scale in layoutTextElement works out to 1; for example, 0.05
     * × 1080 = 54 gives a scale of 54 / 54. A ratio of 0 leaves a font size of 0 and skips that
     * scale step.
     */
    public BaseElement createTextElementFromConfig(ElementConfig config) {
        if (config == null) {
            return null;
        }

        TextElementModel element = new TextElementModel();

        element.setDragable(true);
        element.setResizable(true);
        element.setRotatable(true);

        element.setSelected(true);
        element.setAutoAdaptiveVertical(true);
        // Starts with horizontal auto-adapt off, unlike the fetched-element path.
        element.setAutoAdaptiveHorizontal(false);

        element.setPlaceholder(config.getText());
        element.setContent(config.getText());

        element.setFontFamily("STHeitiSC-Medium");

        element.setFontStyle("normal");
        element.setFontWeight(400);
        element.setColor("#000000FF");
        element.setTextAlign("center");

        element.setLetterSpacing(0);
        element.setLineHeight(1.2f);
        element.setWritingMode("horizontal-tb");
        element.setVerticalAlign(TextUtils.isEmpty(config.getAlignment()) ? element.getVerticalAlign() : config.getAlignment());

        element.setFontSize(config.getWidthRatio() * config.getPainterInfo().getWidth());

        layoutTextElement(config, element);

        return element;
    }

    /**
     * Wraps the resource callback in a Single. onElementChanged emits the element, onManageClick
     * emits an error, and onAddClick emits nothing.
     */
    Single<BaseElement> fetchElementObservable(final Activity activity, final int markId) {
        return Single.create(new SingleOnSubscribe<BaseElement>() {
            @Override
            public void subscribe(final SingleEmitter<BaseElement> e) throws Exception {
                ImageMarkResourceBean imageMarkResourceBean = new ImageMarkResourceBean();
                imageMarkResourceBean.setMarkId(markId);
                imageMarkResourceBean.setFunctionType("word");
                ImageMarkResourceDataManager.getInstance().loadAndApply(activity, imageMarkResourceBean, new ImageMarkResourcePresenter.ResourceCallback() {
                    @Override
                    public void onAddClick() {

                    }

                    @Override
                    public void onElementChanged(ImageMarkResourceBean bean, BaseElement element) {
                        e.onSuccess(element);
                    }

                    @Override
                    public void onManageClick() {
                        e.onError(new LoadResourceDetailFailException("下载资源详情失败！"));
                    }
                });

            }
        });
    }

    /**
     * Chooses the resource loader by element type. Any type other than text or group fails at
     * once.
     */
    Single<BaseElement> loadElementResource(final BaseElement baseElement) {
        return Single.create(new SingleOnSubscribe<BaseElement>() {
            @Override
            public void subscribe(SingleEmitter<BaseElement> e) throws Exception {
                if (baseElement instanceof TextElementModel) {
                    loadTextFont(e, (TextElementModel) baseElement);
                } else if (baseElement instanceof GroupElementModel) {
                    loadGroupImages(e, (GroupElementModel) baseElement);
                } else {
                    e.onError(new LoadElementResourceFailException("下载资源详情失败！"));
                }
            }
        });
    }

    /**
     * Passes type as the mark id. No scheduler is set, so the callbacks run on whichever threads
     * the fetch and download callbacks use. A null callback just drops the result.
     */
    public void createElementAsync(final Activity activity, final int type, final ElementCallback callback) {
        fetchElementObservable(activity, type)
                .flatMap(new Function<BaseElement, SingleSource<BaseElement>>() {
                    @Override
                    public SingleSource<BaseElement> apply(BaseElement baseElement) throws Exception {
                        return loadElementResource(baseElement);
                    }
                })
                .subscribe(new Consumer<BaseElement>() {
                    @Override
                    public void accept(BaseElement baseElement) throws Exception {
                        if (callback != null) {
                            callback.onElementCreated(baseElement);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (callback != null) {
                            callback.onCreateFailed(throwable);
                        }
                    }
                });
    }

    /**
     * Receives the final outcome of createElementAsync: either the element with its font or images
     * resolved, or the first error in the chain.
     */
    public interface ElementCallback {

        /**
         * 创建成功
         *
         * @param baseElement 元素对象
         */
        void onElementCreated(BaseElement baseElement);

        /**
         * 创建失败
         */
        void onCreateFailed(Throwable e);
    }
}

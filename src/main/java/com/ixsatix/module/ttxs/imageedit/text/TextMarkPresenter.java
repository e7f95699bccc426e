/*
 * Turns a mark resource into a ready-to-show text or group element for the text menu view. Loading
 * starts with a material lookup by mark id, or, for a custom mark that has no element, by its old
 * mark id. Old custom text records may then be upgraded from the cloud template, and the fonts the
 * element uses are found and downloaded. Finally, fallback fonts and text defaults are applied
 * before the view gets onPrepareResourceComplete. Each step hands off through callbacks, so the
 * chain continues on whatever thread the loader, font manager, task executor or downloader calls
 * back on.
 */
package com.ixsatix.module.ttxs.imageedit.text;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.imageedit.util.FontResourceUtils;
import com.ixsatix.module.ttxs.imageedit.util.GroupElementUtils;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.model.TextStickGroupElementModel;
import com.ixsatix.painter.editor.util.FontUtil;
import com.ixsatix.painter.editor.util.GroupFontPrepareUtil;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.refactor.upload.FontsManager;
import com.evrinia.daydaytobusiness.util.FontDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * TextMenuPresenter 的实现类
 * 用于处理文字特效相关逻辑
 */
class TextMarkPresenter extends TextMenuContract.TextMenuPresenter {

    @Override
    void loadMarkResource(final Activity activity, final ImageMarkResourceBean bean) {

        // Passes 0L as the modified time, whereas prepareCustomText passes the bean's modifiedAt.
        // The loading dialog is shown in onPrepare, but only the error path here dismisses it.
        MarkMaterialManager.getInstance().loadContent(activity, bean.getMarkId(), 0L, new MarkMaterialManager.LoadCallback() {
            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onSuccess(BaseElement element) {
                loadMarkResourceWithElement(activity, bean, element);
            }

            @Override
            public void onError(String msg) {
                getView().dismissLoadingDialog();
                ToastUtils.show(R.string.mark_network_error);
            }
        });

    }

    @Override
    void loadMarkResourceWithElement(final Activity activity, final ImageMarkResourceBean bean, BaseElement element) {

        // With an element, custom records go through the compatibility check first and other
        // resources go straight to font preparation. Without one, only custom records can recover,
        // by fetching the template of the old mark id.
        boolean isCustom = bean.isCustom();
        if (null != element) {
            if (isCustom) {
                prepareCustomText(activity, bean, element);
            } else {
                dispatchResource(bean, element);
            }
        } else {
            if (isCustom) {
                // 没有元素时根据 oldMarkId 获取
                MarkMaterialManager.getInstance().fetchContent(activity, bean.getOldMarkId(), new MarkMaterialManager.LoadCallback() {
                    @Override
                    public void onPrepare() {

                    }

                    @Override
                    public void onSuccess(BaseElement elementFromServer) {
                        // This path bypasses dispatchResource and the font download, so the
                        // category tag is set here and fonts are left to the fallback step of the
                        // prepare methods.
                        elementFromServer.getMetaInfo().put("categoryFilterId", bean.getCategoryId());
                        if (elementFromServer instanceof GroupElementModel) {
                            GroupElementModel groupElement = (GroupElementModel)elementFromServer;
                            // The saved record is applied only to a fetched group; a fetched text
                            // template is used as it arrives.
                            TextElementUtils.applyTextRecord(groupElement, bean.getRecord());// 应用记录
                            prepareGroupResource(bean, groupElement);
                        } else if (elementFromServer instanceof TextElementModel) {
                            TextElementModel textElementFromServer = (TextElementModel) elementFromServer;
                            prepareTextResource(bean, textElementFromServer);
                        } else {
                            getView().onPrepareResourceFail(bean);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        getView().onPrepareResourceFail(bean);
                    }
                });
            } else {
                getView().onPrepareResourceFail(bean);
            }
        }
    }

    private void prepareCustomText(final Activity activity, final ImageMarkResourceBean bean, final BaseElement element) {
        // autoAdaptive 为 1 且兼容版本低于 1 的文字记录需要重新从云端模板中拉取
        // 其他元素无需处理
        if (!(element instanceof TextElementModel)) {
            dispatchResource(bean, element);
            return;
        }

        final TextElementModel textElement = (TextElementModel) element;
        // Only old adaptive text refetches the template. For example, autoAdaptive 1 with
        // compatibleVersion 0 refetches, while compatibleVersion 1, or any other autoAdaptive
        // value, dispatches at once.
        if (textElement.getAutoAdaptive() == 1 && textElement.getCompatibleVersion() < 1) {
            MarkMaterialManager.getInstance().loadContent(activity, bean.getMarkId(), bean.getModifiedAt(), new MarkMaterialManager.LoadCallback() {
                @Override
                public void onPrepare() {

                }

                @Override
                public void onSuccess(BaseElement elementFromServer) {
                    if (elementFromServer instanceof TextElementModel) {
                        TextElementModel textElementFromServer = (TextElementModel) elementFromServer;
                        // The local element is upgraded to mode 3, version 1 only when the server
                        // template uses mode 3; otherwise it keeps its own values. Either way the
                        // local element, not the server copy, is dispatched.
                        if (textElementFromServer.getAutoAdaptive() == 3) {
                            textElement.setAutoAdaptive(3);
                            textElement.setCompatibleVersion(1);
                        }
                    }
                    dispatchResource(bean, textElement);
                }

                @Override
                public void onError(String msg) {
                    // 即使网络异常，也继续加载后续流程
                    dispatchResource(bean, textElement);
                }
            });
        } else {
            dispatchResource(bean, textElement);
        }
    }

    private void dispatchResource(final ImageMarkResourceBean bean, BaseElement element) {

        // categoryFilterId 为空时用资源的 categoryId 补上
        if (TextUtils.isEmpty((String) element.getMetaInfo().get("categoryFilterId"))){
            element.getMetaInfo().put("categoryFilterId" , bean.getCategoryId());
        }

        if (element instanceof GroupElementModel) {
            final GroupElementModel groupElement = (GroupElementModel)element;
            prepareGroupFonts(bean, groupElement);
        } else if (element instanceof TextElementModel) {
            final TextElementModel textElementFromServer = (TextElementModel) element;
            prepareTextFont(bean, textElementFromServer);
        } else {
            getView().onPrepareResourceFail(bean);
        }
    }

    private void prepareGroupFonts(final ImageMarkResourceBean bean, final GroupElementModel group) {
        GroupFontPrepareUtil.prepareGroupResources(group, new GroupFontPrepareUtil.FontLoadCallback() {
            @Override
            public void onFontsLoaded(List<FontResource> usedFonts) {

                // A null or empty list of used fonts means nothing needs downloading, so the group
                // is finished directly.
                if (null == usedFonts || usedFonts.isEmpty()) {
                    prepareGroupResource(bean, group);
                    return;
                }

                applyFontsThenElement(bean, group, usedFonts);
            }
        });
    }

    private void prepareTextFont(final ImageMarkResourceBean bean, final TextElementModel textElement) {
        FontResourceUtils.loadFontResources(new FontsManager.FontsListener() {
            @Override
            public void onFailure(ApiException exception) {
                // When the font list cannot be loaded, the fallback font and text defaults are
                // still applied before completion is reported.
                prepareTextResource(bean, textElement);
            }

            @Override
            public void onSuccess(final List<FontResource> list) {
                // Font matching runs as a tagged task on the task executor, so every completion
                // below is issued from that task rather than from the font manager's callback.
                TaskExecutor.getInstance().executeTagged("text-prepare-resource", "image-mark", new Runnable() {
                    @Override
                    public void run() {
                        FontResource findResult = FontResourceUtils.findFontByName(list, textElement.getFontFamily());
                        // An unknown family is replaced by the first listed font. For example,
                        // family "X" with list [A, B] becomes A, and A is the font to download.
                        // With an empty list the family is kept and findResult stays null.
                        if (null == findResult && list.size() > 0) {
                            textElement.setFontFamily(list.get(0).font_name);
                            findResult = list.get(0);
                        }

                        // [客户端默认字体]
                        if (TextElementUtils.isCachedResource(textElement.getFontFamily())) {
                            // Checked after any substitution above, so a cached client font,
                            // whether original or replacement, skips downloading.
                            prepareTextResource(bean, textElement);
                            return;
                        }

                        // [默认/下载字体]
                        if (null != findResult) {
                            List<FontResource> usedFonts = new ArrayList<>();
                            usedFonts.add(findResult);
                            applyFontsThenElement(bean, textElement, usedFonts);
                            return;
                        }

                        // [缺省字体]
                        bean.setDataFromStore(false);
                        // Reached only when the list is empty and no font matched; the bean is
                        // marked as not from the store before the fallback font is applied.
                        prepareTextResource(bean, textElement);
                    }
                });
            }
        });
    }

    /**
     * Downloads the given fonts and then prepares the element, without inspecting the list passed
     * to onFinished. Afterwards only text elements and groups are prepared.
     */
    void applyFontsThenElement(final ImageMarkResourceBean bean, final BaseElement element, List<FontResource> usedFonts) {
        FontDownloader downloader = new FontDownloader(usedFonts);
        downloader.setCallback(new FontDownloader.DownloadCallback() {
            @Override
            public void onFinished(final List<FontResource> list) {
                super.onFinished(list);

                if (element instanceof TextElementModel) {
                    prepareTextResource(
                            bean,
                            (TextElementModel) element
                    );
                } else if (element instanceof GroupElementModel) {
                    prepareGroupResource(
                            bean,
                            (GroupElementModel) element
                    );
                }
            }
        });
        downloader.startDownload();
    }


    /**
     * Final step for groups. The element is changed in place, and the same instance is handed to
     * the view.
     */
    @Override
    void prepareGroupResource(ImageMarkResourceBean bean, GroupElementModel clonedElement) {
        // 应用文本字体样式
        FontUtil.fallbackUnavailableFonts(clonedElement);
        // 应用文本行距和对齐方式
        TextElementUtils.initGroupTextDefaults(clonedElement);

        // Runs after the font and text defaults, so the view receives the group in its final
        // state.
        GroupElementUtils.disableSplitForPremium(bean, clonedElement);
        getView().onPrepareResourceComplete(bean, clonedElement);
    }

    @Override
    void prepareTextResource(ImageMarkResourceBean bean, TextElementModel clonedElement) {
        // 应用文本字体样式
        FontUtil.applyFallbackFont(clonedElement);
        // 应用文本行距和对齐方式
        TextElementUtils.initTextDefaults(clonedElement);

        // Unlike the group path, a single text element has no premium split step.
        getView().onPrepareResourceComplete(bean, clonedElement);
    }

    /**
     * A member of a GroupElementModel is identified by its top group's custom id. For example, a
     * text with id 0 inside a group with id 12 resolves to 12 and counts as already saved.
     */
    private int resolveCustomId(BaseElement element) {
        int customId = element.getCustomId();
        if (element.getTopGroupElement() instanceof GroupElementModel) {
            customId = element.getTopGroupElement().getCustomId();
        }
        return customId;
    }

    @Override
    public void saveCustomElement(BaseElement element) {
        // Only elements whose resolved custom id is zero or negative are uploaded as new custom
        // text. The upload runs on the task executor, and this method returns at once.
        if (resolveCustomId(element) <= 0) {
            // 文字元素自定义添加
            TextMarkUploader.uploadEffectInBackground(element);
        }
    }
}

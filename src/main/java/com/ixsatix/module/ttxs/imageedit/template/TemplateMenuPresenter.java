/*
 * Prepares a template mark for the editor. prepareResource asks MarkMaterialManager to load the
 * mark's content, shows the loading dialog while it runs, and passes the first returned layout to
 * applyLayout. applyLayout reports failure when the view has no current editor; otherwise it
 * collects the layout's text elements and asks FontUtil which fonts are missing. With no missing
 * fonts it finishes at once; otherwise a FontDownloader fetches them and finishing happens in its
 * completion callback. getCategories hands out the template categories as a new list.
 */
package com.ixsatix.module.ttxs.imageedit.template;

import android.app.Activity;
import android.text.TextUtils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkCategoryBean;
import com.ixsatix.module.ttxs.imageedit.bean.ImageMarkResourceBean;
import com.ixsatix.module.ttxs.imageedit.common.data.ImageMarkResourceDataManager;
import com.ixsatix.module.ttxs.imageedit.common.data.MarkMaterialManager;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.TextElementModel;
import com.ixsatix.painter.editor.util.FontUtil;
import com.evrinia.daydaytobusiness.modle.FontResource;
import com.evrinia.daydaytobusiness.util.FontDownloader;

import java.util.ArrayList;
import java.util.List;

public class TemplateMenuPresenter extends TemplateMenuContract.Presenter {

    /**
     * Downloads the fonts the layout's text needs, then completes preparation; finishPreparing
     * runs from onFinished even when failedFonts is not empty, so the layout is still delivered
     * after a partial download.
     */
    private void loadFonts(ImageMarkResourceBean bean, PainterInfo.Layout layout, List<FontResource> fontResources) {
        FontDownloader downloader = new FontDownloader(fontResources);
        downloader.setCallback(new FontDownloader.DownloadCallback() {
            @Override
            public void onFinished(List<FontResource> failedFonts) {
                super.onFinished(failedFonts);
                finishPreparing(bean, layout);
            }
        });
        downloader.startDownload();
    }

    /**
     * Shared end of both preparation paths: the loading dialog is closed before the view receives
     * the bean and layout.
     */
    private void finishPreparing(ImageMarkResourceBean bean, PainterInfo.Layout layout) {
        getView().dismissLoadingDialog();
        getView().onPrepareResourceComplete(bean, layout);
    }

    @Override
    public void prepareResource(Activity activity, ImageMarkResourceBean bean) {
        // The callbacks split the work: onPrepare opens the loading dialog, onError closes it, and
        // onLayouts continues into applyLayout, whose finishing step closes it later.
        MarkMaterialManager.getInstance().loadContent(activity, bean.getMarkId(), 0L, new MarkMaterialManager.LoadCallback() {
            @Override
            public void onPrepare() {
                getView().showLoadingDialog();
            }

            @Override
            public void onError(String message) {
                // A null or empty message falls back to the generic network error string.
                ToastUtils.show(TextUtils.isEmpty(message) ? IxsatixApplication.getContext().getString(R.string.mark_network_error) : message);
                getView().dismissLoadingDialog();
            }

            @Override
            public void onLayouts(List<PainterInfo.Layout> layouts) {
                super.onLayouts(layouts);
                // Only the first layout is applied; any further layouts are ignored.
                PainterInfo.Layout layout = layouts.get(0);
                applyLayout(bean, layout);
            }
        });
    }

    @Override
    void applyLayout(ImageMarkResourceBean bean, PainterInfo.Layout layout) {
        if (getView().getCurrentEditor() == null) {
            getView().onPrepareResourceFail(bean);
            return;
        }
        List<BaseElement> elements = layout.getAllElements(true);
        // Missing fonts are looked up only among text elements, since they are the only elements
        // passed to FontUtil.findMissingFonts.
        List<TextElementModel> textElements = FontUtil.filterTextElements(elements);
        List<FontResource> fontResources = FontUtil.findMissingFonts(textElements);
        // A null list and an empty list are treated the same: nothing to download.
        if (fontResources == null || fontResources.isEmpty()) {
            finishPreparing(bean, layout);
        } else {
            loadFonts(bean, layout, fontResources);
        }
    }

    @Override
    public List<ImageMarkCategoryBean> getCategories() {
        // Returns a new list, so callers can add or remove entries without changing the manager's
        // template list.
        return new ArrayList<>(ImageMarkResourceDataManager.getInstance().getTemplates());
    }
}

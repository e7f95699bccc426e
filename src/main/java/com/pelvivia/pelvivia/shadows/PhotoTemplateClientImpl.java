/*
 * Bridges the photo template module to this app's in-memory stores. Template details and their
 * resource names are read and written through the TemplateCache singleton, keyed by template id.
 * The jigsaw splice image list is kept in the StringListHolder singleton, which WebViewShadowImpl
 * also reads for its count. Purchase and usability checks return fixed values, and several
 * callbacks do nothing.
 */
package com.pelvivia.pelvivia.shadows;

import androidx.annotation.Nullable;

import com.pelvivia.pelvivia.managers.StringListHolder;
import com.pelvivia.pelvivia.managers.TemplateCache;
import com.ixsatix.module.ttxs.photo.template.shadows.ShadowPhotoTemplateClientBridge;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;

import java.util.List;

/**
 * description: 模板修改桥接层实现
 */
public class PhotoTemplateClientImpl implements ShadowPhotoTemplateClientBridge {
    private final String TAG = "PhotoTemplateClientImpl";

    @Override
    public void setJigsawSpliceImageList(@Nullable List<String> list) {
        // Stores the list as passed, including null. getImagesFromJigsawSplice returns whatever
        // this last stored.
        StringListHolder.getInstance().setItems(list);
    }

    @Override
    public boolean isTemBuy(int i) {
        return false;
    }

    @Override
    public boolean isTemCanUse(int i) {
        return false;
    }

    @Override
    public TemplateDetailsResource getTemplateDetail(int i) {
        // Reads the entry written by addTemplateDetail for the same id. Callers can use
        // isHasTemplateDetail to check for an entry first.
        return TemplateCache.getInstance().getTemplate(i);
    }

    @Override
    public boolean isHasTemplateDetail(int i) {
        return TemplateCache.getInstance().hasTemplate(i);
    }

    @Override
    public int getDataThreshold() {
        // The threshold is in bytes: 18 * 1024 * 1024 = 18,874,368, that is 18 MiB.
        return 18 * 1024 * 1024;
    }

    @Override
    public void addTemplateDetail(int templateId, TemplateDetailsResource resource) {
        TemplateCache.getInstance().putTemplate(templateId, resource);
    }

    @Override
    public void fromShareTemEndEdit(String fromMethod, int id, String imagePath, int diffDpi) {

    }

    @Override
    public boolean fromShareTemIsTryEdit() {
        return false;
    }

    @Override
    public String getTempMoreUrl(int templateId) {
        // Returns the name stored by putTempMoreToUrlMap for this id, not a URL built here.
        return TemplateCache.getInstance().getResourceName(templateId);
    }

    @Override
    public void putTempMoreToUrlMap(int templateId, String name) {
        TemplateCache.getInstance().putResourceName(templateId, name);
    }

    @Override
    public void setVipCoinPayCallbackNull() {
    }

    @Override
    public boolean isTemLogoBuy(int templateId) {
        return false;
    }

    @Override
    public void saveBuyRecord() {
    }

    @Override
    public boolean isImageHandleUpload() {
        // Always reports true, so callers take their upload path for edited images.
        return true;
    }

    @Override
    public boolean isShowActionRemoveActivity() {
        return false;
    }

    @Nullable
    @Override
    public TemplateDetailsResource getTeamTemplateDetail(@Nullable String templateId) {
        return null;
    }

    @Override
    public List<String> getImagesFromJigsawSplice() {
        return StringListHolder.getInstance().getItems();
    }
}

/*
 * Holds one template: its title, type, ids and flags, plus the content parsed from JSON by
 * fromJson. getContentModel never returns null, creating an empty content model when none was
 * parsed, so callers still get an object after a failed parse. findPainterInAutoMattingData goes
 * through that content's PainterInfo, which is built on first use, and picks the image boxes whose
 * categories are listed in painterInAutoMattingTags.
 */
package com.ixsatix.module.ttxs.photo.templateedit.model;

import android.text.TextUtils;

import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.module.ttxs.imageedit.bean.template.MattingDataBean;
import com.ixsatix.module.ttxs.photo.templateedit.util.GsonHolder;
import com.ixsatix.painter.core.geometry.EnvironmentChecker;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.model.PainterInfo;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.UpLoadWorkContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageTemplateModel implements Serializable {
    public String title;
    public String type;
    private ImageTemplateContentModel contentModel;
    public long timestamp = 1444443056;//时间戳
    public int material_id = 0;
    public long work_id = 0;
    public int user_over_role = 0;
    public boolean hideSaveBtn = false;
    private String repository_type;
    /** Tags of the image boxes whose photos are cut out automatically; the picker asks for that many. */
    private List<String> painterInAutoMattingTags;

    public UpLoadWorkContent.PreviewInfo preview_info;

    /**
     * The id only labels the crash report. Empty JSON and a failed parse both return a model with
     * no content set, so the result alone does not tell them apart; getContentModel then supplies
     * an empty one.
     */
    public static ImageTemplateModel fromJson(String json, int id) {
        ImageTemplateModel model = new ImageTemplateModel();
        if (TextUtils.isEmpty(json)) {
            return model;
        }

        try {
            ImageTemplateContentModel contentModel = GsonHolder.getGson().fromJson(json, ImageTemplateContentModel.class);
            model.setContentModel(contentModel);

        } catch (Exception e) {
            // The toast appears only when EnvironmentChecker reports an incomplete environment,
            // while the report with the template id is posted on every failure.
            if (EnvironmentChecker.isEnvironmentIncomplete()) {
                ToastUtils.show("ImageTemplateModel gson 解析出错，请查看Logcat");
            }
            e.printStackTrace();
            ShadowManager.getCrashReportBridge().postCatchedException(new RuntimeException("模板id = " + id + " ImageTemplateModel gson 解析出错 : " + e.getMessage()));
        }
        return model;
    }

    public ImageTemplateContentModel getContentModel() {
        // Created lazily, so a model from empty or unparsable JSON still yields content, with no
        // layouts and no painterInfo.
        if (contentModel == null) {
            contentModel = new ImageTemplateContentModel();
        }
        return contentModel;
    }

    public List<String> getPainterInAutoMattingTags() {
        return painterInAutoMattingTags;
    }

    /**
     * The template image behind each photo slot: the image boxes of the page whose category is
     * one of painterInAutoMattingTags, in page order.
     */
    public List<MattingDataBean> findPainterInAutoMattingData() {
        List<MattingDataBean> mattingDataBeans = new ArrayList<>();
        PainterInfo painterInfo = getContentModel().getPainterInfo();
        // getPainterInfo may build the page here; with no layouts it stays null and, like null
        // tags, gives an empty list.
        if (painterInfo == null || painterInAutoMattingTags == null) {
            return mattingDataBeans;
        }
        for (BaseElement element : painterInfo.getAllElements()) {
            // Each matching box adds its own entry, so two boxes with the same category give two
            // entries.
            if (element instanceof ImageBoxElementModel && painterInAutoMattingTags.contains(element.getCategory())) {
                mattingDataBeans.add(new MattingDataBean(element.getCategory(), ((ImageBoxElementModel) element).getUrl()));
            }
        }
        return mattingDataBeans;
    }

    public String getRepository_type() {
        return repository_type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setContentModel(ImageTemplateContentModel contentModel) {
        this.contentModel = contentModel;
    }

    public void setRepository_type(String repository_type) {
        this.repository_type = repository_type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

}

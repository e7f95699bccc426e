/*
 * Represents a template rule with its ids, credit, grade, keywords, title, channel and preview,
 * plus a transient selection flag for UI state that clone does not carry over.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;

public class TemplateRule implements Serializable {
    public int rule_id;
    public int material_id;
    public int poster_id;//模板
    public int designer_id;
    public int credit;
    public String template_kids;//关键字
    public long modified_at;
    public String template_source;

    public int grade;
    public int channel_category_id;//频道
    public String title;
    public PreviewInfo preview_info = new PreviewInfo();
    public int userOverRole;
    public String preview = "";

    @Override
    public TemplateRule  clone () {
        TemplateRule rule = new TemplateRule();
        rule.rule_id = rule_id;
        rule.designer_id = designer_id;
        rule.material_id = material_id;
        rule.modified_at = modified_at;
        rule.grade = grade;
        rule.credit = credit;
        rule.preview_info.width = preview_info.width;
        rule.preview_info.height = preview_info.height;
        rule.preview_info.url = preview_info.url;
        rule.preview = preview;
        rule.poster_id = poster_id;
        rule.template_kids = template_kids;
        rule.template_source = template_source;
        rule.title = title;
        rule.channel_category_id = channel_category_id;
        rule.userOverRole = userOverRole;
        return rule;
    }

    //是否被选中
    private transient boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public static class RuleInfo implements Serializable {
        public int rule_id;
        public int credit;
        public int grade;
    }

    public static class PreviewInfo implements Serializable {
        public String url = "";
        public int width;
        public int height;
    }
}

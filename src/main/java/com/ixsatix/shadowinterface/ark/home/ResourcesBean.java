/*
 * Holds one resource entry parsed by Gson, each field tied to a snake_case JSON key by
 * @SerializedName so that the Java names can be camelCase. The accessors return fields as stored,
 * so string and object fields may be null. getDistCode reads through the nested ResourcesExtBean
 * and falls back to "" when that object is absent, and isShowPlog and isVideoTemplate classify the
 * entry by its type string.
 */
package com.ixsatix.shadowinterface.ark.home;

import com.ixsatix.shadowinterface.beans.home.PreviewBean;
import com.ixsatix.shadowinterface.beans.home.ThumBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResourcesBean implements Serializable {

    /**
     * Every field names its key explicitly, so renaming a Java field leaves parsing unchanged,
     * while editing a key string changes which JSON value lands in the field.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("article_id")
    private int articleId;
    @SerializedName("name")
    private String name;
    @SerializedName("title")
    private String title;
    @SerializedName("sub_title")
    private String subTitle;
    /**
     * Stored as an int, so the JSON number must fit in 32 bits or Gson parsing fails; the same
     * holds for start_at and end_at.
     */
    @SerializedName("updated_at")
    private int updatedAt;
    @SerializedName("categories")
    private int categories;
    @SerializedName("type")
    private String type;
    @SerializedName("platform_id")
    private int platformId;
    @SerializedName("vip")
    private int vip;
    @SerializedName("price")
    private int price;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("parent_id")
    private int parentId;
    @SerializedName("description")
    private String description;
    /**
     * The JSON key is "ext"; when it is missing the field stays null, and getDistCode checks for
     * that case.
     */
    @SerializedName("ext")
    private ResourcesExtBean resourcesExtBean;
    @SerializedName("thumb")
    private ThumBean thumb;
    @SerializedName("preview")
    private PreviewBean preview;
    /**
     * logo, logo_start and logo_end are plain ints that stay 0 when their keys are absent.
     */
    @SerializedName("logo")
    private int logo;
    @SerializedName("logo_start")
    private int logoStart;
    @SerializedName("logo_end")
    private int logoEnd;
    @SerializedName("rules_count")
    private int rulesCount;
    @SerializedName("update_material_count")
    private int updateMaterialCount;
    @SerializedName("click_count_custom")
    private int clickCustomCount;
    @SerializedName("redirect_url")
    private String redirectUrl;
    @SerializedName("start_at")
    private int startAt;
    @SerializedName("end_at")
    private int endAt;
    /**
     * Kept as the raw JSON string; this class does no parsing or format check on it.
     */
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("url")
    private String url;
    /**
     * group_amount and group_id stay 0 when absent, like every other int field here.
     */
    @SerializedName("group_amount")
    private int groupAmount;
    @SerializedName("group_id")
    private int groupId;
    /**
     * The key matches UserRecordList's user_over_role field, but here an annotation maps it to a
     * camelCase field.
     */
    @SerializedName("user_over_role")
    private int userOverRole;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    /**
     * Getters return stored values unchanged, so name, title and the other strings can be null
     * when their key was absent.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getCategories() {
        return categories;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ThumBean getThumb() {
        return thumb;
    }

    public void setThumb(ThumBean thumb) {
        this.thumb = thumb;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public int getLogo() {
        return logo;
    }

    public void setLogo(int logo) {
        this.logo = logo;
    }

    public int getLogoStart() {
        return logoStart;
    }

    public void setLogoStart(int logoStart) {
        this.logoStart = logoStart;
    }

    public int getLogoEnd() {
        return logoEnd;
    }

    public void setLogoEnd(int logoEnd) {
        this.logoEnd = logoEnd;
    }

    public int getRulesCount() {
        return rulesCount;
    }

    public void setRulesCount(int rulesCount) {
        this.rulesCount = rulesCount;
    }

    public int getUpdateMaterialCount() {
        return updateMaterialCount;
    }

    public void setUpdateMaterialCount(int updateMaterialCount) {
        this.updateMaterialCount = updateMaterialCount;
    }

    public int getClickCustomCount() {
        return clickCustomCount;
    }

    public void setClickCustomCount(int clickCustomCount) {
        this.clickCustomCount = clickCustomCount;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getStartAt() {
        return startAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public int getEndAt() {
        return endAt;
    }

    public void setEndAt(int endAt) {
        this.endAt = endAt;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ResourcesExtBean getResourcesExtBean() {
        return resourcesExtBean;
    }

    public void setResourcesExtBean(ResourcesExtBean resourcesExtBean) {
        this.resourcesExtBean = resourcesExtBean;
    }

    /**
     * Only the outer object is checked: no ext object gives "", while an ext object without
     * dist_code gives null.
     */
    public String getDistCode() {
        if (getResourcesExtBean() == null) {
            return "";
        }
        return getResourcesExtBean().getDistCode();
    }

    public int getUserOverRole() {
        return userOverRole;
    }

    public void setUserOverRole(int userOverRole) {
        this.userOverRole = userOverRole;
    }

    /**
     * True only when type is exactly "plog", and null gives false. Unlike
     * UserRecordList.isShowPlog, this reads type, not resource_type.
     */
    public boolean isShowPlog(){
        return type != null && "plog".equals(type);
    }

    /**
     * Calls equals on the literal, so a null type gives false without an exception; "Movie" also
     * gives false because the match is case-sensitive.
     */
    public boolean isVideoTemplate(){
        return "movie".equals(type);
    }

    public int getGroupAmount() {
        return groupAmount;
    }

    public void setGroupAmount(int groupAmount) {
        this.groupAmount = groupAmount;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}

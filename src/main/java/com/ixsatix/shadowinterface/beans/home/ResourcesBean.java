/*
 * Binds one resource JSON object with Gson and presents it through the IShowPreView interface.
 * Most members simply return bound fields. The interface methods instead derive their answers,
 * mostly from the nested PreviewBean, and return 0, null or a default when that preview is
 * missing. The access checks classify a resource as free, paid or vip from price, vip and
 * userOverRole. The type nests in itself through "materials", and the derived getters re-read the
 * fields on every call rather than caching anything.
 */
package com.ixsatix.shadowinterface.beans.home;

import android.graphics.Color;

import com.ixsatix.shadowinterface.beans.pre.IShowPreView;
import com.ixsatix.shadowinterface.beans.share.ShareInfoBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResourcesBean implements IShowPreView, Serializable {
    @SerializedName("article_id")
    private int articleId;
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("categories")
    private int categories;
    @SerializedName("category_id")
    private int categoryId;
    @SerializedName("channel_category_id")
    private int channelCategoryId;
    @SerializedName("click_count_custom")
    private int clickCustomCount;
    @SerializedName("description")
    private String description;
    @SerializedName("design_category_id")
    private int designCategoryId;
    /**
     * This field is untyped, so Gson fills it with its generic form: maps, lists, Double numbers,
     * strings or booleans. Callers must check the runtime type before using it.
     */
    @SerializedName("group")
    private Object group;
    @SerializedName("group_amount")
    private int groupAmount;
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("id")
    private int id;
    @SerializedName("industry_category_id")
    private int industryCategoryId;
    /**
     * This int is a flag: isRecommend() treats any non-zero value as true.
     */
    @SerializedName("is_recommended")
    private int isRecommended;
    @SerializedName("mask_num")
    private int maskNum;
    @SerializedName("material_id")
    private int materialId;
    /**
     * Child resources use the same schema, and the list is null when "materials" is absent.
     */
    @SerializedName("materials")
    private List<ResourcesBean> materials;
    @SerializedName("name")
    private String name;
    private String nativeAdId;
    @SerializedName("parent_id")
    private int parentId;
    @SerializedName("platform_id")
    private int platformId;
    /**
     * This field is bound from the "ext" key, and getDistCode() reads through it.
     */
    @SerializedName("ext")
    private ResourcesExtBean resourcesExtBean;
    @SerializedName("preview")
    private PreviewBean preview;
    @SerializedName("price")
    private int price;
    @SerializedName("redirect_url")
    private String redirectUrl;
    @SerializedName("rules_count")
    private int rulesCount;
    @SerializedName("share_info")
    private ShareInfoBean shareInfo;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("thumb")
    private ThumBean thumb;
    @SerializedName("title")
    private String title;
    @SerializedName("topic_ids")
    private String topicIds;
    @SerializedName("topics")
    private List<TopicBean> topics;
    @SerializedName("tree_ids")
    private String treeIds;
    @SerializedName("type")
    private String type;
    @SerializedName("update_material_count")
    private int updateMaterialCount;
    @SerializedName("updated_at")
    private int updatedAt;
    @SerializedName("url")
    private String url;
    /**
     * userOverRole is read together with price by isFreeRes, isPayRes and isVipRes.
     */
    @SerializedName("user_over_role")
    private int userOverRole;
    @SerializedName("vip")
    private int vip;

    public int getArticleId() {
        return articleId;
    }

    @Override
    public float getAspectRatio() {
        // Divides width by height as floats: 1080×1920 gives 0.5625 and 1920×1080 gives about
        // 1.778. Checking the height avoids an infinite or NaN result, and checking the width
        // avoids a ratio of 0.
        if (preview != null && preview.getWidth() != 0 && preview.getHeight() != 0)
            return preview.getWidth()
                    / ((float) preview.getHeight());
        // This fallback equals 9/16. It is returned when preview is null or either dimension is 0.
        return 0.5625f;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getCategories() {
        return categories;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getChannelCategoryId() {
        return channelCategoryId;
    }

    public int getClickCustomCount() {
        return clickCustomCount;
    }

    public String getDescription() {
        return description;
    }

    public int getDesignCategoryId() {
        return designCategoryId;
    }

    public String getDistCode() {
        // Returns "" when the "ext" object is missing. If ext exists but has no "dist_code", the
        // result can still be null.
        if (getResourcesExtBean() == null) {
            return "";
        }

        return getResourcesExtBean().getDistCode();
    }

    public Object getGroup() {
        return group;
    }

    public int getGroupAmount() {
        return groupAmount;
    }

    @Override
    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getImageTemplateUrl() {
        // Returns null when there is no preview; otherwise it returns the preview URL, which may
        // itself be null.
        if (preview != null) {
            return preview.getUrl();
        }
        return null;
    }

    public int getIndustryCategoryId() {
        return industryCategoryId;
    }

    public int getIsRecommended() {
        return isRecommended;
    }

    public int getMaskNum() {
        return maskNum;
    }

    @Override
    public int getMaskNumber() {
        // This delegates so that the interface method and the bean getter read the same maskNum
        // field.
        return getMaskNum();
    }

    public int getMaterialId() {
        return materialId;
    }

    public List<ResourcesBean> getMaterials() {
        return materials;
    }

    public String getName() {
        return name;
    }

    public String getNativeAdId() {
        return nativeAdId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getPlatformId() {
        return platformId;
    }

    @Override
    public int getPreLoadColor() {
        // The fallback colour is opaque grey with red, green and blue all set to 232.
        int defColor = Color.argb(255, 232, 232, 232);
        try {
            // The null check keeps parseColor from being called on null. A string such as
            // "#FF0000" parses to opaque red, while "FF0000", which has no '#' and is not a colour
            // name, throws.
            if (preview != null && preview.getHex() != null) {
                return Color.parseColor(preview.getHex());
            }
        } catch (Exception e) {
            // Any parse failure is printed and then falls through to the grey default instead of
            // propagating.
            e.printStackTrace();
        }
        return defColor;
    }

    @Override
    public int getPreViewHeight() {
        // Returns 0 when there is no preview, the same value an absent "height" key gives, so
        // callers cannot tell the two cases apart.
        if (preview != null) {
            return preview.getHeight();
        }
        return 0;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    @Override
    public int getPreviewWidth() {
        if (preview != null) {
            return preview.getWidth();
        }
        return 0;
    }

    public int getPrice() {
        return price;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public ResourcesExtBean getResourcesExtBean() {
        return resourcesExtBean;
    }

    public int getRulesCount() {
        return rulesCount;
    }

    public ShareInfoBean getShareInfo() {
        return shareInfo;
    }

    @Override
    public ShareInfoBean getShareInfoBean() {
        // Behaves the same as getShareInfo(): it returns null in either case when "share_info" is
        // absent.
        if (getShareInfo() != null) {
            return getShareInfo();
        }
        return null;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public int getTemplateId() {
        return this.id;
    }

    @Override
    public long getTemplateModifiedAt() {
        // The int updatedAt is widened to long with no conversion of units.
        return updatedAt;
    }

    @Override
    public String getTemplateTitle() {
        return this.title;
    }

    @Override
    public String getTemplateType() {
        return type;
    }

    public ThumBean getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getTopicIds() {
        return topicIds;
    }

    public List<TopicBean> getTopics() {
        return topics;
    }

    public String getTreeIds() {
        return treeIds;
    }

    public String getType() {
        return type;
    }

    public int getUpdateMaterialCount() {
        return updateMaterialCount;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getUserOverRole() {
        return userOverRole;
    }

    @Override
    public long getVideoDuration() {
        if (preview != null) {
            // Passes the preview duration through unchanged and returns 0 when there is no
            // preview.
            return preview.getDuration();
        }
        return 0;
    }

    @Override
    public String getVideoTemplateUrl() {
        if (preview != null) {
            return preview.getVideo();
        }
        return null;
    }

    public int getVip() {
        return vip;
    }

    public boolean isFreeRes() {
        // Returns true only when both values are at most 0. For example, userOverRole 0 with price
        // 0 is free, and userOverRole 0 with price 3 is not.
        return getUserOverRole() <= 0 && getPrice() <= 0;
    }

    @Override
    public boolean isPayRes() {
        // Requires userOverRole to be exactly 0 and price to be above 0. With userOverRole -1 and
        // price 3, isFreeRes, isPayRes and isVipRes all return false.
        return getUserOverRole() == 0 && getPrice() > 0;
    }

    @Override
    public boolean isRecommend() {
        return isRecommended != 0;
    }

    public boolean isShowPlog() {
        // Returns true only when type equals "plog"; a null type gives false.
        return type != null && "plog".equals(type);
    }

    public boolean isVideoTemplate() {
        // Calling equals on the literal makes a null type return false instead of throwing.
        return "movie".equals(type);
    }

    @Override
    public boolean isVipRes() {
        // Any positive userOverRole counts as vip, whatever the price.
        return getUserOverRole() > 0;
    }

    @Override
    public boolean isVipTemplate() {
        // Returns true if vip is non-zero or price is positive. So with vip 0, price 5 and
        // userOverRole 0, this method and isPayRes() both return true.
        return getVip() != 0 || getPrice() > 0;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCategories(int categories) {
        this.categories = categories;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setChannelCategoryId(int channelCategoryId) {
        this.channelCategoryId = channelCategoryId;
    }

    public void setClickCustomCount(int clickCustomCount) {
        this.clickCustomCount = clickCustomCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignCategoryId(int designCategoryId) {
        this.designCategoryId = designCategoryId;
    }

    public void setGroup(Object group) {
        this.group = group;
    }

    public void setGroupAmount(int groupAmount) {
        this.groupAmount = groupAmount;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndustryCategoryId(int industryCategoryId) {
        this.industryCategoryId = industryCategoryId;
    }

    public void setIsRecommended(int isRecommended) {
        this.isRecommended = isRecommended;
    }

    public void setMaskNum(int maskNum) {
        this.maskNum = maskNum;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    public void setMaterials(List<ResourcesBean> materials) {
        this.materials = materials;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNativeAdId(String nativeAdId) {
        this.nativeAdId = nativeAdId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    /**
     * Replacing or clearing preview changes every preview-derived getter at once, since none of
     * them caches a value.
     */
    public void setPreview(PreviewBean previewBean) {
        this.preview = previewBean;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public void setResourcesExtBean(ResourcesExtBean resourcesExtBean) {
        this.resourcesExtBean = resourcesExtBean;
    }

    public void setRulesCount(int rulesCount) {
        this.rulesCount = rulesCount;
    }

    public void setShareInfo(ShareInfoBean shareInfoBean) {
        this.shareInfo = shareInfoBean;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setThumb(ThumBean thumBean) {
        this.thumb = thumBean;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicIds(String topicIds) {
        this.topicIds = topicIds;
    }

    public void setTopics(List<TopicBean> topics) {
        this.topics = topics;
    }

    public void setTreeIds(String treeIds) {
        this.treeIds = treeIds;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateMaterialCount(int updateMaterialCount) {
        this.updateMaterialCount = updateMaterialCount;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserOverRole(int userOverRole) {
        this.userOverRole = userOverRole;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}

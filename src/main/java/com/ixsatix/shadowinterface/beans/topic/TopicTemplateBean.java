/*
 * Gson-mapped data for one template entry, adapted to IShowPreView. The preview methods read the
 * nested PreviewBean and return fixed defaults when it is null. The pay and VIP flags come from
 * userOverRole and price. Several interface methods return constants and ignore related parsed
 * fields: isRecommend returns false, getMaskNumber returns 0 and getVideoDuration returns 0.
 */
package com.ixsatix.shadowinterface.beans.topic;

import android.graphics.Color;

import com.ixsatix.shadowinterface.beans.home.PreviewBean;
import com.ixsatix.shadowinterface.beans.pre.IShowPreView;
import com.ixsatix.shadowinterface.beans.share.ShareInfoBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @des 海报专题页数据格式
 */
public class TopicTemplateBean implements IShowPreView, Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("group_id")
    private int groupId;
    @SerializedName("user_over_role")
    private int userOverRole;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("description")
    private String description;
    @SerializedName("spu")
    private String spu;
    @SerializedName("duration")
    private int duration;
    @SerializedName("price")
    private int price;
    @SerializedName("preview")
    private PreviewBean preview;
    /**
     * Stored as an int; getTemplateModifiedAt widens it to long.
     */
    @SerializedName("updated_at")
    private int updatedAt;
    @SerializedName("design_category_id")
    private int designCategoryId;
    @SerializedName("channel_category_id")
    private int channelCategoryId;
    @SerializedName("industry_category_id")
    private int industryCategoryId;
    @SerializedName("rules_count")
    private int rulesCount;
    @SerializedName("group_amount")
    private int groupAmount;
    /**
     * Kept as a raw int from JSON. isRecommend does not read it.
     */
    @SerializedName("is_recommended")
    private int isRecommended;
    @SerializedName("has_qrcode")
    private int hasQrcode;
    @SerializedName("share_info")
    private ShareInfoBean shareInfo;

    @SerializedName("distribution_id")
    private long distributionId;
    /**
     * Returned by getMaskNum only; the interface method getMaskNumber returns 0 regardless.
     */
    @SerializedName("mask_num")
    private int maskNum;

    public long getDistributionId() {
        return distributionId;
    }

    public int getUserOverRole() {
        return userOverRole;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setUserOverRole(int userOverRole) {
        this.userOverRole = userOverRole;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpu() {
        return spu;
    }

    public void setSpu(String spu) {
        this.spu = spu;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public PreviewBean getPreview() {
        return preview;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    public int getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(int updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getDesignCategoryId() {
        return designCategoryId;
    }

    public void setDesignCategoryId(int designCategoryId) {
        this.designCategoryId = designCategoryId;
    }

    public int getChannelCategoryId() {
        return channelCategoryId;
    }

    public void setChannelCategoryId(int channelCategoryId) {
        this.channelCategoryId = channelCategoryId;
    }

    public int getIndustryCategoryId() {
        return industryCategoryId;
    }

    public void setIndustryCategoryId(int industryCategoryId) {
        this.industryCategoryId = industryCategoryId;
    }

    public int getRulesCount() {
        return rulesCount;
    }

    public void setRulesCount(int rulesCount) {
        this.rulesCount = rulesCount;
    }

    public int getGroupAmount() {
        return groupAmount;
    }

    public int getMaskNum() {
        return maskNum;
    }

    public void setMaskNum(int amount) {
        this.maskNum = amount;
    }

    public void setIsRecommended(int isRecommended) {
        this.isRecommended = isRecommended;
    }

    public int getIsRecommended() {
        return isRecommended;
    }

    public int getHasQrcode() {
        return hasQrcode;
    }

    public void setHasQrcode(int hasQrcode) {
        this.hasQrcode = hasQrcode;
    }

    @Override
    public float getAspectRatio() {
        // The fallback 0.5625 equals 9 divided by 16, the same value a 1080 by 1920 preview would
        // compute. It is used when preview is null or either dimension is 0, and the zero check
        // also avoids a float division that would give Infinity or NaN. For example, a 1080 by
        // 1080 preview gives 1.0.
        float aspectRatio = 0.5625f; // 16: 9
        if (preview != null) {
            if (preview.getWidth() != 0 && preview.getHeight() != 0) {
                aspectRatio = (float) preview.getWidth() / preview.getHeight();
            }
        }
        return aspectRatio;
    }

    @Override
    public int getPreviewWidth() {
        // Returns 0 when there is no preview, so callers get no size rather than an exception.
        int width = 0;
        if (preview != null) {
            width = preview.getWidth();
        }
        return width;
    }

    @Override
    public int getPreViewHeight() {
        int height = 0;
        if (preview != null) {
            height = preview.getHeight();
        }
        return height;
    }

    @Override
    public int getPreLoadColor() {
        // The default is an opaque light grey. Color.parseColor throws on strings it cannot parse;
        // the catch keeps the grey in that case. A valid value such as "#FF0000" yields opaque
        // red.
        int preLoadColor = Color.argb(255, 232, 232, 232);
        try {
            if (preview != null && preview.getHex() != null) {
                preLoadColor = Color.parseColor(preview.getHex());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preLoadColor;
    }

    @Override
    public String getImageTemplateUrl() {
        // Returns null when preview is absent; PreviewBean.getUrl may also return null.
        String url = null;
        if (preview != null) {
            url = preview.getUrl();
        }
        return url;
    }

    @Override
    public String getVideoTemplateUrl() {
        String url = null;
        if (preview != null) {
            url = preview.getVideo();
        }
        return url;
    }

    @Override
    public String getTemplateTitle() {
        return title;
    }

    @Override
    public String getTemplateType() {
        return type;
    }

    @Override
    public boolean isRecommend() {
        // Always false, whatever value is_recommended held in the JSON.
        return false;
    }

    @Override
    public boolean isPayRes() {
        // True only when userOverRole is 0 and price is above 0. For example, role 0 with price
        // 300 gives true, role 1 with price 300 gives false, and role 0 with price 0 gives false.
        return !(userOverRole != 0 || price <= 0);
    }


    @Override
    public boolean isVipRes() {

        // Any positive role counts; 0 and negative values give false.
        return userOverRole > 0;
    }

    @Override
    public boolean isVipTemplate() {//是否为会员免费模版
        // This depends on price alone. For example, price 300 with role 1 gives true here, true
        // from isVipRes and false from isPayRes.
        return getPrice() > 0;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }


    @Override
    public int getTemplateId() {
        return id;
    }

    /**
     * A constant 0, independent of the parsed mask_num.
     */
    @Override
    public int getMaskNumber() {
        return 0;
    }

    @Override
    public long getVideoDuration() {
        // A constant 0, independent of the parsed duration field.
        return 0l;
    }

    @Override
    public long getTemplateModifiedAt() {
        // The int updatedAt is widened to long with no unit conversion.
        return updatedAt;
    }

    @Override
    public ShareInfoBean getShareInfoBean() {
        // Returns null when the JSON had no share_info object.
        if (shareInfo != null) {
            return shareInfo;
        }
        return null;
    }

    public void setDistributionId(long distributionId) {
        this.distributionId = distributionId;
    }
}

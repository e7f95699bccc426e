/*
 * Represents one mark item, deserialized through Gson with snake_case names, that is a store
 * resource, a history entry or a custom creation depending on categoryType (0, 1, 2). Identity
 * depends on that type: custom items are matched by customId or recordId and others by markId,
 * both in isTheSame against another bean and in isResourceEquals against a painter element. For
 * custom qrcode and mosaic items, drawable content is filled in afterwards by
 * parseQRCodeCustomContent or setCustomMosaicContent, which act only once category type, function
 * type and record or picture are set. deleteChecked and displayType are transient, so Java
 * serialization and, by Gson's default, JSON both leave them out.
 */
package com.ixsatix.module.ttxs.imageedit.bean;

import android.text.TextUtils;

import com.ixsatix.foundations.sdk.sql.base.BaseEntity;
import com.ixsatix.module.ttxs.imageedit.bean.record.QRCodeCustomRecordBean;
import com.ixsatix.module.ttxs.imageedit.common.session.LoginUtil;
import com.ixsatix.module.ttxs.photoedit.url.EditorDirectory;
import com.ixsatix.painter.core.model.BaseElement;
import com.google.gson.annotations.SerializedName;
import com.evrinia.component.utils.data.JsonSerializer;
import com.evrinia.daydaytobusiness.modle.ImageRecord;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class ImageMarkResourceBean extends BaseEntity implements Selectable, Serializable, Cloneable {

    private String categoryId;
    private String functionType;
    private ImageMarkResourceContentBean content;
    @SerializedName("custom_id")
    private int customId;
    @SerializedName("item_price")
    private float itemPrice;
    @SerializedName("record_id")
    private String recordId;
    /**
     * mark_id lands in oldMarkId while cms_id lands in markId, and markId is the one used for
     * identity checks.
     */
    @SerializedName("mark_id")
    private int oldMarkId;
    @SerializedName("cms_id")
    private int markId;
    @SerializedName("user_over_role")
    private int userOverRole;
    @SerializedName("modified_at")
    private long modifiedAt;
    @SerializedName("picture")
    private String picture;
    private String preview;
    private int price;
    private String tip;
    /**
     * Filled from LoginUtil each time a bean is constructed; a deserialized value or setUserId
     * overrides it.
     */
    private int userId = LoginUtil.getUserId();

    private int logicId;

    private boolean dataFromStore;

    // 0 = resource, 1 = history, 2 = custom
    private int categoryType = 0;
    private boolean isSelected;
    private transient boolean deleteChecked;
    /**
     * Defaults to RESOURCE; ENTRANCE is the other value, and isTheSame treats beans that differ in
     * this value as different items.
     */
    private transient int displayType = ImageMarkResourceBean.ImageMarkDisplayType.RESOURCE;
    private String record;

    /**
     * Custom item with function type "mosaic"; isVip counts such items as VIP regardless of
     * userOverRole.
     */
    private boolean isCustomMosaic() {
        return isCustom() && "mosaic".equals(getFunctionType());
    }

    /**
     * Resolves a qrcode image location. An absolute url (starting with "http" or "/") wins, then
     * an absolute path, then a relative path, then a relative url, with the relative forms
     * prefixed by EditorDirectory's path for rid. For example, url "a.png" with an empty path
     * gives buildPath(rid) + "a.png", and both empty give "".
     */
    public static String getQrcodeImageUrl(String rid, String originImagePath, String originImageUrl) {
        if (!TextUtils.isEmpty(originImageUrl) && (originImageUrl.startsWith("http") || originImageUrl.startsWith("/"))) {
            return originImageUrl;
        }
        if (!TextUtils.isEmpty(originImagePath) && (originImagePath.startsWith("/") || originImagePath.startsWith("http"))) {
            return originImagePath;
        }

        if (!TextUtils.isEmpty(originImagePath)) {
            return EditorDirectory.getInstance().buildPath(rid) + originImagePath;
        } else if (!TextUtils.isEmpty(originImageUrl)) {
            return EditorDirectory.getInstance().buildPath(rid) + originImageUrl;
        }
        return "";
    }

    @Override
    public ImageMarkResourceBean clone() {
        ImageMarkResourceBean clone = null;
        try {
            clone = (ImageMarkResourceBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // If super.clone() throws, the stack trace is printed and a fresh default bean is returned
        // instead, with none of this bean's field values.
        if (clone == null) {
            clone = new ImageMarkResourceBean();
        }
        return clone;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public ImageMarkResourceContentBean getContent() {
        return content;
    }

    public int getCustomId() {
        return customId;
    }

    public int getDisplayType() {
        return displayType;
    }

    public String getFunctionType() {
        return functionType;
    }

    public float getItemPrice() {
        return itemPrice;
    }

    public int getLogicId() {
        return logicId;
    }

    public int getMarkId() {
        return markId;
    }

    public long getModifiedAt() {
        return modifiedAt;
    }

    public int getOldMarkId() {
        return oldMarkId;
    }

    public String getPicture() {
        return picture;
    }

    public String getPreview() {
        return preview;
    }

    public int getPrice() {
        return price;
    }

    public String getRecord() {
        return record;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getTip() {
        return tip;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserOverRole() {
        return userOverRole;
    }

    public boolean isCustom() {
        return 2 == categoryType;
    }

    public boolean isDataFromStore() {
        return dataFromStore;
    }

    public boolean isDeleteChecked() {
        return deleteChecked;
    }

    public boolean isEntranceDisplayType() {
        return ImageMarkDisplayType.ENTRANCE == displayType;
    }

    public boolean isHistory() {
        return 1 == categoryType;
    }

    /**
     * Any positive price counts as priced; zero and negative prices do not.
     */
    public boolean isPrice() {
        return price > 0;
    }

    public boolean isResource() {
        return 0 == categoryType;
    }

    public boolean isResourceDisplayType() {
        return ImageMarkDisplayType.RESOURCE == displayType;
    }

    /**
     * For a custom element (mark category type 2), only recordIds are compared and this bean's own
     * category type is not checked. For any other element, category type and markId must both
     * match.
     */
    public boolean isResourceEquals(BaseElement element) {
        if (element == null) {
            return false;
        }
        if (element.getMarkCategoryType() == 2) {
            return TextUtils.equals(getRecordId(), element.getRecordId());
        }
        return getCategoryType() == element.getMarkCategoryType()
                && getMarkId() == element.getMarkId();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Display type, function type and category type must match first. Custom items then compare
     * customId when the other's customId is positive, and recordId otherwise. For example, two
     * custom beans where other.customId is 0 match on equal recordIds even if this customId is 5.
     * All other items compare markId.
     */
    public boolean isTheSame(ImageMarkResourceBean other) {
        if (other == null) {
            return false;
        }
        if (getDisplayType() != other.getDisplayType()) {
            return false;
        }
        if (!TextUtils.equals(getFunctionType(), other.getFunctionType())) {
            return false;
        }
        if (getCategoryType() != other.getCategoryType()) {
            return false;
        }
        if (isCustom()) {
            if (other.getCustomId() > 0) {
                return getCustomId() == other.getCustomId();
            }
            return TextUtils.equals(getRecordId(), other.getRecordId());
        }
        return getMarkId() == other.getMarkId();
    }

    public boolean isVip() {
        return userOverRole > 0 || isCustomMosaic();
    }

    /**
     * Moves the item into the custom category (2), which switches isTheSame, isResourceEquals and
     * isVip to their custom rules.
     */
    public void markCustom() {
        categoryType = 2;
    }

    public void markHistory() {
        categoryType = 1;
    }

    /**
     * Fills content, and in one branch preview and picture, from the JSON record of a custom
     * qrcode item; other items and empty records are left untouched.
     */
    public void parseQRCodeCustomContent() {
        if (!isCustom()) {
            return;
        }

        if ("qrcode".equals(getFunctionType()) && !TextUtils.isEmpty(getRecord())) {
            // The record is first read as a QRCodeCustomRecordBean; if it has a style, that style
            // supplies the content directly and the method returns.
            QRCodeCustomRecordBean recordBean = JsonSerializer.getInstance().fromJson(getRecord(), QRCodeCustomRecordBean.class);
            if (recordBean != null && recordBean.getStyle() != null) {
                setContent(recordBean.getStyle().getContent());
                return;
            }

            // Otherwise the same record is read in the QRCodeMarkRecordResource shape, which needs
            // both content and content.style to be present.
            QRCodeMarkRecordResource recordResource = JsonSerializer.getInstance().fromJson(getRecord(), QRCodeMarkRecordResource.class);

            if (recordResource != null && recordResource.content != null && recordResource.content.style != null) {
                if (recordResource.content.layouts != null && recordResource.content.layouts.size() > 0) {
                    ArrayList<ImageRecord> layouts = recordResource.content.layouts.get(0).images;
                    // Only the first image of the first layout is used. With no images, both
                    // strings are empty, getQrcodeImageUrl returns "", and preview and picture are
                    // set to "".
                    String imageUrl = layouts.size() > 0 ? layouts.get(0).originImageURL : "";
                    String imagePath = layouts.size() > 0 ? layouts.get(0).originImagePath : "";
                    String coverReal = getQrcodeImageUrl(recordResource.rid, imagePath, imageUrl);
                    setPreview(coverReal);
                    setPicture(coverReal);
                }


                // The style content is serialized back to JSON and read again, which converts it
                // into an ImageMarkResourceContentBean.
                String contentStr = JsonSerializer.getInstance().toJson(recordResource.content.style.getContent());
                setContent(JsonSerializer.getInstance().fromJson(contentStr, ImageMarkResourceContentBean.class));
            }
        }
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setContent(ImageMarkResourceContentBean content) {
        this.content = content;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    /**
     * Builds a content bean of type 0 whose tile image is the picture. This happens only for
     * custom mosaic items that have no content yet, so existing content is never overwritten.
     */
    public void setCustomMosaicContent() {
        if (!isCustom()) {
            return;
        }
        if (!"mosaic".equals(getFunctionType())) {
            return;
        }
        if (getContent() != null) {
            return;
        }
        ImageMarkResourceContentBean contentBean = new ImageMarkResourceContentBean();
        contentBean.setType(0);
        contentBean.setTileImage(getPicture());
        setContent(contentBean);
    }

    public void setDataFromStore(boolean b) {
        dataFromStore = b;
    }

    public void setDeleteChecked(boolean deleteChecked) {
        this.deleteChecked = deleteChecked;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public void setItemPrice(float itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setLogicId(int logicId) {
        this.logicId = logicId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    public void setModifiedAt(long modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setOldMarkId(int oldMarkId) {
        this.oldMarkId = oldMarkId;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserOverRole(int userOverRole) {
        this.userOverRole = userOverRole;
    }

    /**
     * Source-only constants for displayType: RESOURCE (0) is the default and ENTRANCE (1) is the
     * value isEntranceDisplayType checks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageMarkDisplayType {
        int RESOURCE = 0;
        int ENTRANCE = 1;
    }
}

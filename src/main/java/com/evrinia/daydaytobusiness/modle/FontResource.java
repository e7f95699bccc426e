/*
 * Models a downloadable font: its name, TTF and WOFF file details, preview image, price, user role
 * and commercial authorization. Most getters read from the nested content object when it is
 * present and fall back to the top-level fields otherwise. chmod copies these resolved values into
 * the public flat fields, and toString prints those flat fields. Equality, hashing and the on-disk
 * SVG path all depend on the font name. isExists checks for that SVG file on disk.
 */
package com.evrinia.daydaytobusiness.modle;

import android.text.TextUtils;

import com.evrinia.daydaytobusiness.refactor.AppConfig;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so instances can be passed whole. Implements Cloneable so clone can call
 * Object.clone without the exception branch being reached.
 */
public class FontResource implements Serializable,Cloneable{

    /** 免费字体*/
    public static final int FONT_TYPE_FREE  = 0;

    /** 付费字体 可点击购买*/
    public static final int FONT_TYPE_PAY = 1 ;

    /** 已经付费的字体*/
    public static final int FONT_TYPE_USED = 2;

    /**操作收权过的字体*/
    public static final int FONT_TYPE_AUTHORIZED = 3;

    /**
     * Flat public fields that chmod fills from the private fields below. Until chmod runs, they
     * keep their Java defaults.
     */
    public String font_name;
    public int font_id;
    /**
     * Starts as FONT_TYPE_FREE. isFreeFont does not read this field; it checks user_over_role
     * instead.
     */
    public int font_type = FONT_TYPE_FREE;
    public boolean isSelected;
    public float font_size_mb;
    public String font_preview_url;
    public String font_size;
    public String font_url;
    public int credit;
    public String alias;

    /**
     * Source fields behind the getters. For ttf, ttf_size, alias, style, weight and family, a
     * non-null content takes precedence over the field stored here.
     */
    private String name;
    private PreviewBean preview;
    private String ttf;
    private long ttf_size;
    private int id;
    private List<ItemBean> items;
    private String family;
    private String style;
    private int weight;
    private String woff;
    private int woff_size;
    /**
     * Read by getRealAuthorizationId before authorization. A value of 0 means it defers to the
     * nested bean.
     */
    private int authorization_id;
    private int user_over_role;
    private AuthorizationBean authorization;  //商业授权类型
    private ContentBean content;
    private int price;

    /**
     * Resolves the authorization id. A non-zero authorization_id wins, then authorization.id, and
     * 0 is returned when neither is set. Example: authorization_id 0 with authorization.id 40
     * gives 40; authorization_id 5 gives 5 whatever the bean holds.
     */
    private int getRealAuthorizationId() {
        if (authorization_id != 0) {
            return authorization_id;
        }
        if (authorization != null) {
            return authorization.id;
        }
        return 0;
    }

    public String getName() {
        // Turns a null or empty name into "", so equals and hashCode can call methods on the
        // result without a null check.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public float getTtfSizeMB() {
        // Converts the byte count to megabytes, reading content.ttf_size when content exists and
        // ttf_size otherwise. The int or long is widened and then divided as a float. Example:
        // 2097152 / 1048576 = 2.0.
        return (content != null ? content.ttf_size : ttf_size) / (1024f * 1024f);
    }

    public String getTtf() {
        return content != null ? content.ttf : ttf;
    }

    /**
     * Same source choice as getTtfSizeMB, but it returns the raw byte count widened to float.
     */
    public float getTtfSize() {
        return content != null ? content.ttf_size : ttf_size;
    }

    public void setTtfSize(long ttf_size) {
        this.ttf_size = ttf_size;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTtf(String ttf) {
        this.ttf = ttf;
    }

    /**
     * Returns only the stored field. Callers that also need the id from the nested authorization
     * go through getRealAuthorizationId, which is private.
     */
    public int getAuthorizationId() {
        return authorization_id;
    }

    public void setAuthorizationId(int authorization_id) {
        this.authorization_id = authorization_id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getUserOverRole() {
        return user_over_role;
    }

    public void setUserOverRole(int user_over_role) {
        this.user_over_role = user_over_role;
    }

    public AuthorizationBean getAuthorization() {
        return authorization;
    }

    /**
     * True only when user_over_role is 0. Every other role value counts as not free.
     */
    public boolean isFreeFont() {
        return user_over_role == 0;
    }

    /**
     * Checks the local file system for the SVG file at getSVGPath. It does no network access.
     */
    public boolean isExists() {
        return new File(getSVGPath()).exists();
    }

    /**
     * True when the resolved authorization id equals 40, whether that id came from
     * authorization_id or from the nested authorization bean.
     */
    public boolean isAuthorizedNoCommercial() {
        return getRealAuthorizationId() == 40;
    }

    /**
     * Joins the configured font SVG directory and the raw name field with the platform file
     * separator.
     */
    public String getSVGPath() {
        return AppConfig.getInstance().fontSvgDir + File.separator + name;
    }

    /**
     * Authorization attributes held as plain ints, strings and an id. FontResource reads only the
     * id from this bean.
     */
    public static class AuthorizationBean implements Serializable {

        private int id;
        private String name; //授权名称
        private int business_type; // 0 其他 1 小编素材
        private int material_type; // 0 字体 / 图片 1 娱乐 2 单色风格图
        private int is_editor_showable;
        private int is_single_download;  //是否单独下载
        private int is_single_purchase_divide; //单独购买是否分成
        private int is_single_price;   //是否单独定价
        private int is_sellable; //是否可售，1:可售 0 :预览
        private String sales_types; //售卖类型

        public int getIs_single_price() {
            return is_single_price;
        }

        public int getBusiness_type() {
            return business_type;
        }

        public int getId() {
            return id;
        }

        public int getIs_editor_showable() {
            return is_editor_showable;
        }

        public int getIs_sellable() {
            return is_sellable;
        }

        public int getIs_single_download() {
            return is_single_download;
        }

        public int getIs_single_purchase_divide() {
            return is_single_purchase_divide;
        }

        public int getMaterial_type() {
            return material_type;
        }

        public String getName() {
            return name;
        }

        public String getSales_types() {
            return sales_types;
        }

        public void setBusiness_type(int business_type) {
            this.business_type = business_type;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIs_editor_showable(int is_editor_showable) {
            this.is_editor_showable = is_editor_showable;
        }

        public void setIs_sellable(int is_sellable) {
            this.is_sellable = is_sellable;
        }

        public void setIs_single_download(int is_single_download) {
            this.is_single_download = is_single_download;
        }

        public void setIs_single_price(int is_single_price) {
            this.is_single_price = is_single_price;
        }

        public void setIs_single_purchase_divide(int is_single_purchase_divide) {
            this.is_single_purchase_divide = is_single_purchase_divide;
        }

        public void setMaterial_type(int material_type) {
            this.material_type = material_type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSales_types(String sales_types) {
            this.sales_types = sales_types;
        }
    }

    /**
     * Implements Serializable like the other nested beans.
     */
    public static class PreviewBean implements Serializable{

        private float width;
        private float height;
        private String url;

        public float getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public float getWidth() {
            return width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(float width) {
            this.width = width;
        }
    }

    /**
     * Holds item_id, sale_price and discount with no getters or setters in this class.
     */
    public static class ItemBean implements Serializable {
        /**
         * item_id       // 具体元素 ID
         * sale_price    // 专有付费配置
         * discount      // 会员折扣
         */

        private long item_id;
        private int sale_price;
        private int discount;
    }

    /**
     * Nested payload whose values override the outer fields in getTtf, getTtfSize, getAlias,
     * getStyle, getWeight and getFamily, and which supplies commercial for getCommercial.
     */
    public static class ContentBean implements Serializable {

        private String family;
        private String style;
        private int weight;
        private String alias;
        private int commercial;
        private String ttf;
        private String woff;
        private int woff_size;
        private String lang;
        /**
         * Stored as int here but as long in the outer class. The outer ternaries widen both to
         * long before use.
         */
        private int ttf_size;
        private MetaDataBean meta_data;
        /**
         * Has no accessor in this class.
         */
        private OriginFileBean origin_file;

        public String getAlias() {
            return alias;
        }

        public String getFamily() {
            return family;
        }

        public String getLang() {
            return lang;
        }

        public MetaDataBean getMeta_data() {
            return meta_data;
        }

        public String getStyle() {
            return style;
        }

        public String getTtf() {
            return ttf;
        }

        public int getTtf_size() {
            return ttf_size;
        }

        public int getWeight() {
            return weight;
        }

        public String getWoff() {
            return woff;
        }

        public int getWoff_size() {
            return woff_size;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setFamily(String family) {
            this.family = family;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setMeta_data(MetaDataBean meta_data) {
            this.meta_data = meta_data;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setTtf(String ttf) {
            this.ttf = ttf;
        }

        public void setTtf_size(int ttf_size) {
            this.ttf_size = ttf_size;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public void setWoff(String woff) {
            this.woff = woff;
        }

        public void setWoff_size(int woff_size) {
            this.woff_size = woff_size;
        }

        /**
         * Wraps the fsType int with a getter and a setter.
         */
        public static class MetaDataBean implements Serializable {

            private int fsType;

            public int getFsType() {
                return fsType;
            }

            public void setFsType(int fsType) {
                this.fsType = fsType;
            }
        }

        public static class OriginFileBean implements Serializable {

            private long size;
            private String url;

            public long getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }


    /*保存零散的字体信息*/
    public void chmod() {
        // Copies resolved values into the flat fields. font_size_mb is set before font_size
        // because font_size is built from it.
        font_id = getId();
        font_name = getName();
        font_size_mb = getTtfSizeMB();
        // Float-to-string concatenation; for example, 2.0f becomes "2.0M" and 1.5f becomes "1.5M".
        font_size = font_size_mb + "M";
        font_url = getTtf();
        // getPreviewUrl returns "" when there is no preview bean. When a preview bean exists, this
        // copies its url, which may itself be null.
        font_preview_url = getPreviewUrl();
        alias = getAlias();
    }

    @Override
    public boolean equals(Object o) {
        // Two fonts are equal when their normalized names match, so a null name and an empty name
        // are treated as equal. Any object that is not a FontResource falls back to identity
        // comparison.
        if(o instanceof FontResource){
            return ((FontResource) o).getName().equals(this.getName());
        }else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same normalized name that equals compares, so equal fonts always share a
        // hash.
        return getName().hashCode();
    }

    /**
     * Prints only the flat fields filled by chmod. It returns the open builder so toString can
     * append the closing brace.
     */
    protected StringBuilder toStringBuilder() {
        StringBuilder builder = new StringBuilder().append(FontResource.class.getSimpleName()).append(": { ");
        builder
                .append(" font_id ").append(font_id)
                .append(" font_name ").append(font_name)
                .append(" font_size_mb ").append(font_size_mb)
                .append(" font_url ").append(font_url)
                .append(" font_preview_url ").append(font_preview_url)
                .append(" credit ").append(credit)
                .append(" alias ").append(alias);
        return builder;
    }

    public String getAlias() {
        // When content is non-null its alias is returned even if that value is null; the top-level
        // alias is used only when content is null. getStyle, getWeight and getFamily follow the
        // same rule.
        return content != null ? content.alias : alias;
    }

    public String getStyle() {
        return content != null ? content.style : style;
    }

    public int getWeight() {
        return content != null ? content.weight : weight;
    }

    public String getFamily() {
        return content != null ? content.getFamily() : family;
    }

    public String getPreviewUrl() {
        if (preview == null) {
            return "";
        }
        return preview.getUrl();
    }

    public PreviewBean getPreview() {
        return preview;
    }

    /**
     * Reads only the top-level woff field and never content.woff. getWoffSize works the same way.
     */
    public String getWoff() {
        return woff;
    }

    public void setWoff(String woff) {
        this.woff = woff;
    }

    public int getWoffSize() {
        return woff_size;
    }

    public void setWoffSize(int woff_size) {
        this.woff_size = woff_size;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setPreview(PreviewBean preview) {
        this.preview = preview;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    public int getCommercial() {
        // Returns 0 when there is no content, so a font without a content payload reports 0.
        return content != null ? content.commercial : 0;
    }

    @Override
    public FontResource clone() {
        // Object.clone makes a shallow copy, so nested beans and the items list are shared with
        // the original.
        FontResource fontResource = null;
        try {
            fontResource = (FontResource)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return fontResource;
    }
}

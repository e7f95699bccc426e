/*
 * Describes a template for editing: its id, group id and group size, price and user role, scene
 * and activity types, logo path, VIP and high-resolution flags, and whether it is a normal or
 * group template. Instances are filled through Builder, and isNeedBuy works out from the role and
 * price whether a purchase is required.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TemplateEntity implements Serializable {

    public boolean mIsVipRemoveLogo;

    public int mTemplateId;
    //组Id
    public int mTemplateGroupId;
    public int mTemplateGroupAmount;

    public int mPrice;
    public int mUserOverRole;
    public String mSceneType;
    public int mActivityType;
    public String mLogoPath;
    // 是否高清
    public boolean mIsHighDpi = false;
    // 高清模板权限提示
    public String mHighDpiHint = null;
    /**
     * 是否需要权限购买
     */
    public boolean isNeedBuy() {
        // A positive role always needs a purchase; a zero role needs one only when the price is
        // positive, so role 0 with price 10 gives true and role -1 with price 10 gives false.
        return mUserOverRole > 0 || (mUserOverRole == 0 && mPrice > 0);
    }

    //模板类型
    @TemplateType
    public int mTemplateType = TemplateType.NORMAL;

    /**
     * Source retention means these int constants are checked only by tooling; at runtime
     * mTemplateType is a plain int, and any value can be stored.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TemplateType {
        int NORMAL = 0;
        int GROUP = 1;
    }

    public static class Builder implements Serializable {
        /**
         * build returns this same instance every time, so setters called after build still change
         * an entity that has already been handed out.
         */
        private TemplateEntity mEntity = new TemplateEntity();

        public TemplateEntity build() {
            return mEntity;
        }

        public Builder setIsVip(boolean isVip) {
            mEntity.mIsVipRemoveLogo = isVip;
            return this;
        }

        public Builder setIsHighDpi(boolean isHighDpi) {
            mEntity.mIsHighDpi = isHighDpi;
            return this;
        }

        public Builder setLogoPath(String logoPath) {
            mEntity.mLogoPath = logoPath;
            return this;
        }

        public Builder setActivityType(int type) {
            mEntity.mActivityType = type;
            return this;
        }


        public Builder setUserOverRole(int overRole) {
            mEntity.mUserOverRole = overRole;
            return this;
        }

        /**
         * Sets all three id fields in one call, so the group id and amount are always overwritten
         * together with the template id.
         */
        public Builder setTemplateId(int templateId, int templateGroupId, int templateGroupAmount) {
            mEntity.mTemplateId = templateId;
            mEntity.mTemplateGroupId = templateGroupId;
            mEntity.mTemplateGroupAmount = templateGroupAmount;
            return this;
        }
        public Builder setPrice(int price) {
            mEntity.mPrice = price;
            return this;
        }

        public Builder setSceneType(String sceneType) {
            mEntity.mSceneType = sceneType;
            return this;
        }

        public Builder setHighDpiHint(String hint) {
            mEntity.mHighDpiHint = hint;
            return this;
        }

        public Builder setTemplateType(int templateType){
            mEntity.mTemplateType = templateType;
            return this;
        }
    }
}

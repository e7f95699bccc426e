/*
 * Sets out what a template preview item must provide: size and aspect ratio, a placeholder colour,
 * image and video URLs, pay and VIP flags, timing values and share info. The interface extends
 * Serializable, so every implementer is Java-serializable.
 */
package com.ixsatix.shadowinterface.beans.pre;

import com.ixsatix.shadowinterface.beans.share.ShareInfoBean;

import java.io.Serializable;

public interface IShowPreView extends Serializable {
    int getGroupId();

    float getAspectRatio();

    int getPreviewWidth();

    int getPreViewHeight();

    int getPreLoadColor();

    String getImageTemplateUrl();

    String getVideoTemplateUrl();

    String getTemplateTitle();

    String getTemplateType();

    boolean isRecommend();

    boolean isPayRes();

    boolean isVipRes();

    int getUserOverRole();

    boolean isVipTemplate();

    int getTemplateId();

    int getMaskNumber();

    long getVideoDuration();

    long getTemplateModifiedAt();

    ShareInfoBean getShareInfoBean();
}

/*
 * Declares the int codes that record where a payment flow was started. The IntDef annotation on
 * the type checks them at build time, and at runtime they are plain ints because retention is
 * SOURCE.
 */
package com.ixsatix.module.common.configs;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Only the fourteen codes from IDLE (0) to PAY_FROM_TEMPLATE_RULE_RES_BY_SCENE (13) are listed
 * here, so the lint typedef check accepts only those for an int annotated with PayFromType.
 */
@IntDef({
        PayFromType.IDLE,
        PayFromType.PHOTO_EDIT_BUY_LOGO_TYPE,
        PayFromType.PHOTO_EDIT_REQUEST_TEMPLTE_DETAIL_TYPE,
        PayFromType.PHOTO_EDIT_REQUEST_DEFAULT_TEMPLTE_RES_TYPE,
        PayFromType.PHOTO_EDIT_REQUEST_RULE_TEMPLTE_DETAIL_TYPE,
        PayFromType.JIGSAW_PUZZLE_VIP_PAY_NOTICE_TYPE,
        PayFromType.JIGSAW_PUZZLE_JIGSAW_MARK_PAY_TYPE,
        PayFromType.PAY_FROM_WEB,
        PayFromType.PAY_FROM_VIDEO_TRANSITION,
        PayFromType.PAY_FROM_WEB_USE_TEMPLATE,
        PayFromType.PAY_FROM_WEB_TEMPLATE_DETAILS,
        PayFromType.PAY_FROM_WEB_TEMPLATE_RULE,
        PayFromType.PAY_FROM_WEB_TEMPLATE_RULE_DET,
        PayFromType.PAY_FROM_TEMPLATE_RULE_RES_BY_SCENE
})
@Retention(RetentionPolicy.SOURCE)
public @interface PayFromType {
    int IDLE = 0;
    int PHOTO_EDIT_BUY_LOGO_TYPE = 1;
    int PHOTO_EDIT_REQUEST_TEMPLTE_DETAIL_TYPE = 2;
    int PHOTO_EDIT_REQUEST_DEFAULT_TEMPLTE_RES_TYPE = 3;
    int PHOTO_EDIT_REQUEST_RULE_TEMPLTE_DETAIL_TYPE = 4;
    //拼图二维码购买
    int JIGSAW_PUZZLE_VIP_PAY_NOTICE_TYPE = 5;
    //拼图新手引导二维码购买
    int JIGSAW_PUZZLE_JIGSAW_MARK_PAY_TYPE = 6;
    int PAY_FROM_WEB = 7;
    int PAY_FROM_VIDEO_TRANSITION = 8;
    int PAY_FROM_WEB_USE_TEMPLATE = 9;
    int PAY_FROM_WEB_TEMPLATE_DETAILS = 10;
    int PAY_FROM_WEB_TEMPLATE_RULE = 11;
    int PAY_FROM_WEB_TEMPLATE_RULE_DET = 12;
    int PAY_FROM_TEMPLATE_RULE_RES_BY_SCENE = 13;
    // Codes 14 to 19 continue the numbering but sit outside the IntDef list, so they are plain
    // constants of the interface.
    int PHOTO_PREVIEW_REQUEST_TEMPLTE_DETAIL = 14;
    int TEMPLETE_MANAGER = 15;
    int PAY_FROM_WEB_TEMPLATE_CRATE = 16;
    //收费素材购买检测
    int PHOTO_PREVIEW_REQUEST_TEMPLTE_DETAIL_BUY = 17;
    // source_location埋点：图片预览界面，点击收费 模板使用
    int IMAGE_PREVIEW_USER_TEMPLATE = 18;
    int IMAGE_PREVIEW_USER_TEMPLATE_V3 = 19;
}

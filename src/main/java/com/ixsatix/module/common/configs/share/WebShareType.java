/*
 * Int codes 1 to 5 for the share targets, each commented with its channel; IntDef with SOURCE
 * retention limits annotated ints to these at build time only.
 */
package com.ixsatix.module.common.configs.share;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        WebShareType.WC_SHARE_MOMENT,
        WebShareType.WC_SHARE_FRIEND,
        WebShareType.WB_SHARE,
        WebShareType.QQ_SHARE_FRIEND,
        WebShareType.QQ_SHARE_QZONE})
@Retention(RetentionPolicy.SOURCE)
public @interface WebShareType {
    int WC_SHARE_MOMENT = 1;// 微信朋友圈
    int WC_SHARE_FRIEND = 2;// 微信好友
    int WB_SHARE = 3;// 微博
    int QQ_SHARE_FRIEND = 4;// QQ好友
    int QQ_SHARE_QZONE = 5;// QQ空间
}

package com.ixsatix.shadowinterface.infra.pay;

import android.app.Activity;
import android.content.Context;

import com.ixsatix.shadowinterface.listener.GDMaterialCheckListener;

import java.util.List;

/**
 * vipType and orderTraceInfo come in opposite orders in showVipPayNoticeDialog and
 * showVipPayDialogManager. Prices are int except in checkMaterialAvailable, where price is a
 * float. skus is a String in showVipRechargeDialog but a List in openPayChannelPage.
 */
public interface ShadowPayBridge {
    /**
     * 支付操作
     *
     * @param activity
     * @param result
     */
    void onPayAction(Activity activity, String result);

    /**
     * 显示VIP充值弹窗，并在支付后自动继续使用模板或者水印等
     *
     * @param activity
     * @param skus
     */
    void showVipRechargeDialog(Activity activity, String skus, GDMaterialCheckListener mCheckListener);

    /**
     * 显示vip支付对话框
     *
     * @param context
     * @param vipType 0表示音乐
     */
    void showVipPayNoticeDialog(Context context, OrderTraceInfo orderTraceInfo, int vipType);

    /**
     * 跳转到vipRechargeWebActivity
     *
     * @param context
     */
    void showVipPayDialogManager(Context context, int vipType, OrderTraceInfo orderTraceInfo);

    /**
     * 跳转支付
     *
     * @param activity
     * @param dialogData 数据参数
     */
    void payWithOrder(Activity activity, String dialogData);

    /**
     * 检测uid是否可以免费使用模板和水印等
     *
     * @param activity
     * @param materialId
     * @param type
     * @param rval_id
     * @param price
     * @param mListener
     */
    void checkMaterialAvailable(Activity activity, int materialId, int type, int rval_id, float price, OrderTraceInfo orderTraceInfo, GDMaterialCheckListener mListener);

    /**
     * @param context
     * @param jigsawId      空白请设置 -1
     * @param markId        空白请设置 -1
     * @param rvalId        类型标签id
     * @param materialType  类型标签
     * @param orderTraceInfo
     * @param originalPrice
     */
    void showJigsawMarkPayDialog(Context context, int jigsawId, int markId, int rvalId, int materialType, OrderTraceInfo orderTraceInfo, int originalPrice);

    /**
     * 优惠券购买
     *
     * @param context
     * @param ruleId
     * @param templetId
     * @param templetRequestParam
     * @param materialId
     */
    void templateOrderTrace(Context context, int ruleId, int templetId, int templetRequestParam, int price, int materialId);

    /**
     * 适用券模板支付
     *
     * @param context
     * @param ruleId
     * @param templetId
     * @param templetRequestParam
     * @param price
     * @param materialId
     * @param isUseCoupon         true 使用优惠券  false 不使用优惠券
     * @param couponId
     */
    void templateRuleOrderTrace(Context context, int ruleId, int templetId, int templetRequestParam, int price, int materialId, boolean isUseCoupon, int couponId);

    /**
     * 打开支付列表页面
     *
     * @param context              上下文
     * @param openPayChannelParams 封装参数
     * @param skus                 skus商品集合
     * @param orderTraceInfo       数据统计封装参数
     */
    void openPayChannelPage(Context context, int openPayChannelParams, List<SkusBean> skus, OrderTraceInfo orderTraceInfo);

    /**
     * Coupon ids come back as one String, while buyTemLogo takes a single int couponIds.
     */
    String getSelectedCouponsIds();

    /**
     * The first parameter is named activity but typed Context, so any Context compiles here.
     */
    void buyTemLogo(Context activity, int couponIds, int mark_id, boolean isPayment, int price);
}

package com.ixsatix.module.ttxs.webview.web.js;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * H5调用原生APP方法集合
 *
 */
public interface JsBridge {

    void showShare(String param);

    void showToast(String param);

    String getSignature(String param);

    void pushLocalFile(String param);

    void uploadFile(String param);

    void shareUrlWithPlatform(String param);

    void copyText(String param);

    boolean saveImageToLocal(String param);

    void saveMedias(String param);

    void showMedias(String param);

    /**
     * 结束Activity
     */
    void closeAllPage();

    void networkRequest(String param);

    void showImagesPicker(String param);

    void showPhotosPicker(String param);

    void showGeneralPicker(String param);

    /**
     * 打开APP中的页面路由跳转
     *
     * @param param
     */
    void jumpInApp(String param);

    JSONObject nearUseTemplateData(String param);

    void playVideo(String param);

    /**
     * 购买模板
     *
     * @param param
     */
    void buyTemplate(String param);

    /**
     * 返回WebView
     */
    void backToWebView();

    void enterTypeList(String param);


    /**
     * H5登录操作后原生侧对应的调用
     */
    void userNeedLogin(String param);

    JSONObject isVIP(String param);

    JSONObject isOffline(String param);

    /**
     * 调用取消登录
     */
    void loginOut(String param);

    // ----------------- 设计分享接口 ---------------------

    /**
     * 跳转到模板编辑预览界面
     *
     * @param param
     */
    void enterTemplateset(String param);

    void enterPhotoEdit(String param);

    /**
     * 原生编辑完模板后跳回H5需要执行的方法
     *
     * @param param
     */
    void closeWebAndSendData(String param);

    void shareUserTemplate(String param);

    /**
     * 弹出模板预览窗口
     *
     * @param param
     */
    void popTemplatePreView(String param);

    void popVideoTemplatePreView(String param);

    /**
     * 弹出模板预览窗口
     *
     * @param param
     */
    void popUserTempletPreview(String param);

    /**
     * 弹出场景模板预览窗口
     *
     * @param param
     */
    void popSceneTempletPreview(String param);

    void enterCreditHistory(String param);

    JSONObject getHttpHeads(String param);

    void enterUserMessages(String param);

    JSONObject isBuyTemplate(String param);

    void buyGoldSuccess(String param);

    JSONObject setGold(String param);

    JSONObject getUserInfo(String param);

    JSONObject templateFormatPicNum(String param);

    void closeWebVC(String param);

    /**
     * 底部导航栏控制接口
     * @param params
     */
    void configAppBottomTab(String params);

    /**
     * 模板集合点击事件
     *
     * @param param
     */
    void enterAllTricks(String param);

    void openFestivalPage(String param);

    /**
     * 模板批量编辑的点击事件
     *
     * @param param
     */
    void enterMoreTemplates(String param);

    /**
     * 设置支付成功对应的数据传参
     *
     * @param param
     */
    void payWithOrder(String param);

    /**
     * 跳转到第三方的支付平台
     */
    void payAction(String param);

    /***
     * 重载用户信息在本地的缓存
     * @param param
     */
    void reloadUserInfo(String param);

    /**
     * 打开微信
     *
     * @param requestParams
     */
    JSONObject openWechat(String requestParams);

    /**
     * 用户首次使用是否弹出引导图
     *
     * @return
     */
    JSONObject isFirstLoadPGC(String requestParams);

    JSONObject saveImages(String param);

    void stopSaveImages(String param);

    void selectedSource(String param);

    JSONObject expiredOfVIP(String param);

    JSONObject vipGrade(String param);

    /**
     * 日志记录接口
     *
     * @param param
     */
    void log(String param);

    /**
     * 性能数据统计接口
     *
     * @param param
     */
    void metric(String param);

    void reportTestin(String param);

    JSONObject getStatusBarHeight(Context context);

    JSONObject getNavigationBarHeight(Context context);

    void reuseTemplate(String param);

    void useMark(String param);

    void showActionSheet(String param);

    void shareAlbumToOther(String param);

    void showDynamicSharePanel(String param);

    void showDynamicCommandSharePanel(String param);
    void showDynamicEditor(String param);

    void showGoodsEditor(String param);
    /**
     * 分享文案
     *
     * @param param
     */
    void shareToSys(String param);

    /**
     * 分享文案
     *
     * @param param
     */
    @Deprecated
    void startShareArticle(String param);

    /**
     * 弹出邀约好友分享框
     * @param param
     */
    void popCreateInviteCodeView(String param);

    void showConfirmPopView(String param);

    JSONObject couponChecked(String param);

    void selectCoupons(String param);

    void inviteFriend(String param);

    void startExchange(String param);

    JSONObject getExchangeCode(String param);

    void useTemplate(String param);

    /**
     * 切换方案卡片
     *
     * @param param
     */
    void changeSolutionCard(String param);

    /**
     * 设置搜索默认方案
     *
     * @param param
     */
    void setDefaultSolution(String param);

    void configTopBarTitle(String param);

    void configTopBarLeftBtn(String param);

    void configTopBarRightBtn(String param) ;

    /**
     * 跳转方案搜索
     *
     * @param param
     */
    void jumpSolutionSearch(String param);

    void selectedTags(String param);

    /**
     * 透传接口
     *
     * @param param
     */
    void sendMsgToWXAsMP(String param);

    /**
     * 是否开启边界回弹
     *
     * @param param
     */
    void setBounces(String param);

    /**
     * 获取用户AccessToken
     *
     * @param param
     */
    JSONObject getUserToken(String param);

    JSONObject getCreditHongBaoURL(String param);

    /**
     * 跳转到放大图片预览界面
     *
     * @param param
     */
    void enlargePicture(String param);


    /***
     * 埋点配置信息
     * @param param
     * @return
     */
    JSONObject getAppConfig(String param);

    /***
     * 埋点分享内容信息
     * @param param
     * @return
     */
    JSONObject getWindSharedInfo(String param);
    /***
     * 设置埋点分享内容信息
     * @param param
     */
    void updateWindSharedInfo(String param);
    /***
     * web埋点信息
     * @param param
     */
    void windTrack(String param);

    /***
     * 获取系统名称
     * @param param
     * @return
     */
    JSONObject getSystemName(String param);

    /***
     * 获取App版本号
     * @param param
     * @return
     */
    JSONObject getAppVersion(String param);

    /***
     * 跳转到topic专区页
     * @param requestParams
     */
    void enterTopicDetail(String requestParams);

    /***
     * 调起评论弹框
     * @param param
     */
    void writeComment(String param);

    /***
     * 打开网页
     * @param param
     */
    void openWebView(String param);

    /***
     * 打开模板网页
     * @param param
     */
    void openTemplateWeb(String param);

    /***
     * 打开APP配置的网页
     * @param requestParams
     */
    void configWebPage(String requestParams);

    /***
     * 文章分享接口
     * @param requestParams
     */
    void articleShareInfo(String requestParams);
    /***
     * 打开关注列表页
     * @param requestParams
     */
    void openAttentionListPage(String requestParams);

    /***
     * 打开文章二级详情页
     * @param requestParams
     */
    void enterArticleDetail(String requestParams);

    /***
     * 打开动态预览
     * @param requestParams
     */
    void openDynamicPreview(String requestParams);

    /***
     * 打开动态编辑
     * @param requestParams
     */
    void openDynamicEditor(String requestParams);

    /***
     * 手机拨打电话
     * @param requestParams
     */
    void callPhone(String requestParams);

    /***
     * 重置APP的根域名
     * @param requestParams
     */
    JSONObject apiPathRootDomain(String requestParams);


    /***
     * 设置状态栏文字颜色
     * @param requestParams
     */
    void setLightStatusBarIcon(Activity activity, String requestParams);

    /***
     * 原生分享
     * @param requestParams
     */
    void shareGoodsDetail(String requestParams);
}

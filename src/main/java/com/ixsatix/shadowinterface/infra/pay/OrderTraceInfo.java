/*
 * Serializable payload passed into payment calls: the int event-id constants label which flow a
 * payment comes from, the type strings label the element kind, and the public fields carry the ids
 * involved.
 */
package com.ixsatix.shadowinterface.infra.pay;

import java.io.Serializable;

/**
 * 请求支付需要传递的实体类
 */
public class OrderTraceInfo implements Serializable {
    //材料包支付
    public static final int MATERIAL_SERVICE_EVENT_ID = 3;
    //模板支付
    public static final int MATERIAL_EVENT_ID = 4;
    //模板规则弹窗支付
    public static final int MATERIAL_RULE_EVENT_ID = 5;
    /**
     * Event ids run from 3 to 14 with no gaps; a new id must not reuse any of them.
     */
    public static final int TEAM_EVENT_ID = 6;
    //贴纸标签水印跳转支付
    public static final int MARK_EVENT_ID = 7;
    public static final int JIGSAW_EVENT_ID = 8;
    public static final int ARTICLE_EVENT_ID = 9;
    public static final int MOSAIC_EVENT_ID = 10;
    public static final int FRAME_EVENT_ID = 11;
    public static final int METERIAL_VIP_EVENT_ID = 12;
    //去水印支付
    public static final int REMOVE_LOGO_EVENT_ID = 13;
    public static final int MATERIAL_VIDEO_EVENT_ID = 14;

    /**
     * Lower-case values for the type field; compare them with equals, not ==.
     */
    public static final String TYPE_ARROW = "arrow";
    public static final String TYPE_WORD = "word";
    public static final String TYPE_PURE_WORD = "pure_word";
    public static final String TYPE_STICKER = "sticker";
    public static final String TYPE_BOARD = "board";
    public static final String TYPE_BORDER = "border";
    public static final String TYPE_QRCODE = "qrcode";
    public static final String TYPE_TAG = "tag";
    public static final String TYPE_MOSAIC = "mosaic";
    public static final String TYPE_WATERMARK = "watermark";

    public String type; //记录添加信息的标签 用来辨别是哪个位置添加的元素
    /**
     * Every int field starts at 0 when it is not assigned, so an unset id cannot be told apart
     * from an explicit 0.
     */
    public int article_id; //使用模板的id
    public int material_id; //素材id 包括标签、二维码等
    public int jigsaw_id; //拼图id
    public int mark_id; //水印id
    public int service_id; //套餐id
    public int count_owner_teams; //此用户创建的团队数量
    public int rule_id; //规则id
    public int entrance_id; //入口id
    
    //是否预购阅读商品0=否1=是
    public int pre_payment;
}

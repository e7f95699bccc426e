/*
 * Holds the editable state of one template layer: its resource type, image fill status and URLs,
 * text, audio volume and mute, default and cut time ranges, and gesture state. Gesture data lives
 * in one GestureEntity created with the model; setGestureEntity copies into that instance rather
 * than swapping it. Each model gets a random UUID at construction, and every field except
 * mOriginUrl is kept by Java serialization.
 */
package com.ixsatix.videokit.template.entity;

import com.ixsatix.videokit.template.gesture.GestureEntity;

import java.io.Serializable;
import java.util.UUID;

public class LayerResModel implements Serializable {
    /**
     * These three constants are the only values documented for mImgAddStatus; setImgAddStatus
     * stores any int without checking the range.
     */
    public static final int IMG_ADD_STATUS_EMPTY = 0;   //未填充
    public static final int IMG_ADD_STATUS_INIT = 1;    //已填充为新的图片
    public static final int IMG_ADD_STATUS_REPLACE = 2; //已填充为替换后的图片

    private int mImgAddStatus = IMG_ADD_STATUS_EMPTY;
    /**
     * This starts as ModelType.UNKNOWN until setLayerResType stores one of the ModelType codes.
     */
    private int LayerResType = ModelType.UNKNOWN;
    private String srcImgUrl = null;
    private String pictureUrl;
    private float[] mLayerWH;
    private String textKey;
    private int mMattingId;

    /**
     * Because this field is transient, Java serialization does not write it, so it is null after
     * the model is read back.
     */
    private transient String mOriginUrl;
    public boolean isDefaultMaterial = true;
    /**
     * This instance is created once per model and never replaced; callers that hold the reference
     * from getGestureEntity keep seeing updates made through setGestureEntity.
     */
    private GestureEntity mGestureEntity = new GestureEntity();
    private boolean isMute = false;
    private float volume = 1f;
    private int defaultStartTime = 0;
    private int defaultEndTime = 0;
    private int cutStartTime = 0;
    private int cutEndTime = 0;
    private String textStr = null;
    private String refId = null;
    private int mEditableLayerId = -1;
    private float mInitScale = 1f;
    /**
     * The id is assigned once when the object is constructed, has no setter, and is serialized, so
     * it survives a serialization round trip.
     */
    private String mUUId = UUID.randomUUID().toString();//模板中的对象 唯一

    public int getCutEndTime() {
        return cutEndTime;
    }

    public int getCutStartTime() {
        return cutStartTime;
    }

    /**
     * 裁剪时间差值
     */
    public int getCutTime() {
        // The result has no range check; for example, cut start 1000 and end 3500 give 2500, and
        // it goes negative if the end is set before the start.
        return cutEndTime - cutStartTime;
    }

    public int getDefaultEndTime() {
        return defaultEndTime;
    }

    public int getDefaultStartTime() {
        return defaultStartTime;
    }

    public int getEditableLayerId() {
        return mEditableLayerId;
    }

    public GestureEntity getGestureEntity() {
        return mGestureEntity;
    }

    public int getImgAddStatus() {
        return mImgAddStatus;
    }

    public float getInitScale() {
        return mInitScale;
    }

    public int getLayerResType() {
        return LayerResType;
    }

    public float[] getLayerWH() {
        return mLayerWH;
    }

    public int getMattingId() {
        return mMattingId;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getRefId() {
        return refId;
    }

    public String getSrcImgUrl() {
        return srcImgUrl;
    }

    public String getTextKey() {
        return textKey;
    }

    public String getTextStr() {
        return textStr;
    }

    public String getUUId() {
        return mUUId;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isDefaultMaterial() {
        return isDefaultMaterial;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setCutEndTime(int cutEndTime) {
        this.cutEndTime = cutEndTime;
    }

    public void setCutStartTime(int cutStartTime) {
        this.cutStartTime = cutStartTime;
    }

    public void setDefaultEndTime(int defaultEndTime) {
        this.defaultEndTime = defaultEndTime;
    }

    public void setDefaultMaterial(boolean defaultMaterial) {
        isDefaultMaterial = defaultMaterial;
    }

    public void setDefaultStartTime(int defaultStartTime) {
        this.defaultStartTime = defaultStartTime;
    }

    public void setEditableLayerId(int editableLayerId) {
        mEditableLayerId = editableLayerId;
    }

    public void setGestureEntity(GestureEntity gestureEntity) {
        // This copies the source's fields into the existing entity, and the values array is shared
        // by reference rather than cloned. A null argument throws a NullPointerException inside
        // update.
        mGestureEntity.update(gestureEntity);
    }

    public void setImgAddStatus(int status) {
        mImgAddStatus = status;
    }

    public void setInitScale(float initScale) {
        mInitScale = initScale;
    }

    public void setLayerResType(int layerResType) {
        this.LayerResType = layerResType;
    }

    public void setLayerWH(float[] layerWH) {
        // The array is stored as given, so later changes by the caller to that array show through
        // getLayerWH.
        mLayerWH = layerWH;
    }

    public void setMattingId(int mattingId) {
        mMattingId = mattingId;
    }

    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public void setOriginUrl(String originUrl) {
        mOriginUrl = originUrl;
    }

    public void setPictureUrl(String url) {
        this.pictureUrl = url;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }


    public void setSrcImgUrl(String url) {
        this.srcImgUrl = url;
    }

    public void setTextKey(String textKey) {
        this.textKey = textKey;
    }

    public void setTextStr(String textStr) {
        this.textStr = textStr;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}

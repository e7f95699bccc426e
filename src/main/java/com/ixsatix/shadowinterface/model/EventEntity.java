/*
 * Describes an event, such as the template-save type named by EVENT_TYPE_TEMPLATE_SAVE, as a type
 * string plus an ordered list of typed payloads, each being an image, video or text string.
 */
package com.ixsatix.shadowinterface.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventEntity implements Serializable {
    public static final String EVENT_TYPE_TEMPLATE_SAVE = "onTemplateSave";
    public String mEventType;
    public List<Data> mDatas = new ArrayList<>();

    public static class Data implements Serializable {
        public enum DataType {
            TYPE_IMAGE,
            TYPE_VIDEO,
            TYPE_TEXT
        }

        public DataType mType;
        public String mData;

        public Data(DataType type, String data) {
            this.mType = type;
            this.mData = data;
        }

    }

    /**
     * Appends in call order; mDatas starts as an empty list, so this works on a fresh entity.
     */
    public void addData(Data.DataType type, String data) {
        mDatas.add(new Data(type, data));
    }
}

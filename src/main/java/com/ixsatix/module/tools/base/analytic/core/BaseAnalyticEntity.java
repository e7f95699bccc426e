/*
 * Base for analytics events. It holds the event id and name, an optional editor type, and a map of
 * extra parameters. build sends the map entries through AnalyticWrapperUtils.trackEntity.
 * buildObject sends the bean properties of a subclass through trackObject. The "$" prefix on these
 * fields keeps them out of the reported values.
 */
package com.ixsatix.module.tools.base.analytic.core;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ixsatix.module.tools.base.analytic.constant.BizAnalyticConstants;

import java.io.Serializable;

// 埋点数据上报基类
public class BaseAnalyticEntity implements BizAnalyticConstants, Serializable {
    private ArrayMap<String,Object> $paramsMap = new ArrayMap<>();
    /**
     * 事件名称
     */
    private String $eventName;
    /**
     * 事件编号
     */
    private int $eventId;

    /**
     * 编辑器类型
     */
    private String $editorType;


    public BaseAnalyticEntity(int eventId,String eventName) {
        this.$eventName = eventName;
        this.$eventId = eventId;
    }

    public void build(){
        AnalyticWrapperUtils.trackEntity(this);
    }

    /**
     * Reports the subclass's getter-exposed properties rather than the entries added with
     * putPrams.
     */
    public void buildObject(){
        AnalyticWrapperUtils.trackObject(this);
    }

    public String get$editorType() {
        return $editorType;
    }

    public int get$eventId() {
        return $eventId;
    }

    public String get$eventName() {
        return $eventName;
    }

    public ArrayMap<String, Object> get$paramsMap() {
        return $paramsMap;
    }

    /**
     * Empty keys and null values are ignored; a repeated key replaces the earlier value.
     */
    public void putPrams(String key, Object value){
        if(!TextUtils.isEmpty(key)){
            if(value!=null) {
                this.$paramsMap.put(key, value);
            }
        }
    }

    /**
     * Returns this so that calls can be chained before build.
     */
    public BaseAnalyticEntity setEditorType(String $editorType) {
        this.$editorType = $editorType;
        return this;
    }
}

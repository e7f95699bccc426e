/*
 * Turns a BaseAnalyticEntity into one tracked analytics event. buildFlow starts a flow with the
 * entity's event name and id, plus editor_type when set. trackMap then fills every map entry whose
 * key does not start with "$" and fires the event. trackEntity feeds it the entity's parameter
 * map, while trackObject serializes the entity's own properties through fastjson instead.
 */
package com.ixsatix.module.tools.base.analytic.core;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.analytics.android.sdk.analyticsa.StackStates;
import com.ixsatix.foundations.sdk.core.ObjectUtils;
import com.ixsatix.module.tools.base.analytic.constant.BizAnalyticConstants;

import java.util.Map;

public class AnalyticWrapperUtils implements BizAnalyticConstants{
    // 参数表转换埋点事件
    public static void trackEntity(BaseAnalyticEntity entity){
        StackStates.Flow flow=buildFlow(entity);
        trackMap(entity.get$paramsMap(),flow);
    }

    public static void trackMap(Map<String,Object> map,StackStates.Flow flow){
        // An entity with no parameters sends no event at all, even though buildFlow has already
        // filled the name, id and editor type.
        if(flow==null||ObjectUtils.isEmpty(map)){
            return;
        }
        for (String key:map.keySet()) {
            // Keys starting with "$" are kept for the entity's internal fields and are not sent.
            if(key.startsWith("$")){
                continue;
            }
            Object mapValue=map.get(key);
            Log.d("GDAnalyticWrapperUtils","trackCommonObject: key:"+key+"  value:"+mapValue);
            flow.fill(key,mapValue);
        }
        // Fires once, after every key has been filled.
        flow.result().track();
        Log.d("GDAnalyticWrapperUtils","=========================================================================");
    }

    public static void trackObject(BaseAnalyticEntity entity){
        StackStates.Flow flow=buildFlow(entity);
        // Drops properties whose names start with "$", such as those from the entity's $-prefixed
        // getters, so only the other bean properties reach the map.
        String jsonStr= JSON.toJSONString(entity, new PropertyFilter() {
            @Override
            public boolean apply(Object object, String name, Object value) {
                return !name.startsWith("$");
            }
        });
        Map<String,Object> map=JSON.parseObject(jsonStr,Map.class);
        trackMap(map,flow);
    }

    private static StackStates.Flow buildFlow(BaseAnalyticEntity entity){
        int eventId=entity.get$eventId();
        String eventName=entity.get$eventName();
        String editorType=entity.get$editorType();
        Log.d("GDAnalyticWrapperUtils",String.format("trackCommonObject: eventId:%s eventName:%s editorType:%s",eventId,eventName,editorType));
        StackStates.Flow flow= GdDataWrapper.newWrapper()
                .eventName(entity.get$eventName())
                .eventId(entity.get$eventId());
        // Added only when non-empty, so an unset editor type sends no editor_type key.
        if(!TextUtils.isEmpty(entity.get$editorType())){
            flow.fill("editor_type",entity.get$editorType());
        }
        return flow;
    }

}

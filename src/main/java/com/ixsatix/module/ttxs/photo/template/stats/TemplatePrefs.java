/*
 * Stores and reads template-related preferences through PreferenceUtils under fixed string keys,
 * so a getter and its setter must use the same key.
 */
package com.ixsatix.module.ttxs.photo.template.stats;

import android.content.Context;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.evrinia.daydaytobusiness.util.PreferenceUtils;

public class TemplatePrefs {

    public static void setTemplateMoreUrl(Context context,String url) {
        PreferenceUtils.putString(context,"template_more_url",url);
    }

    public static String getTemplateMoreUrl(Context context) {
        return PreferenceUtils.getString(context,"template_more_url");
    }

    public static void setCloseWebAfterUseTemplate(Context context, boolean value) {
        PreferenceUtils.putBoolean(context,"isCloseWebAfterCLickUseTemplate",value);
    }

    public static void setFirstClickTemplateColorsList(Context context, boolean value) {
        PreferenceUtils.putBoolean(context,"isFirstClickTemplateColorsList",value);
    }

    public static boolean isFirstClickTemplateColorsList(Context context) {
        // Defaults to true when the flag has never been written.
        return PreferenceUtils.getBooleanOrDefault(context,"isFirstClickTemplateColorsList",true);
    }

    //存放模板录制的平台 id
    public static void setRecordTemPlatformId(int platformId) {
        // Uses the application context, so it can be called without a Context.
        PreferenceUtils.putInt(IxsatixApplication.getContext(),"record_tem_platform_id",platformId);
    }

}

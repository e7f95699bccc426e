/*
 * Starts the web page screen from any context, passing the URL, a title flag, a disabled share
 * flag and the orientation choice as intent extras for the base web activity to read.
 */
package com.ixsatix.module.ttxs.photo.templateedit.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.module.ttxs.webview.web.MyWebActivity;

public class WebPadTemplateActivity extends MyWebActivity {

    public static void launch(Context context, String url, boolean sensorOrientation) {
        boolean showTitle;
        Context launchContext = null;
        if (context instanceof Activity) {
            launchContext = context;
        } else {
            launchContext = IxsatixApplication.getContext();
        }

        // A title is shown only for URLs ending in privacy.html or containing service.html; a null
        // URL gives false instead of throwing.
        showTitle = url != null && (url.endsWith("privacy.html") || url.contains("service.html"));
        Intent intent = new Intent(launchContext, WebPadTemplateActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("show_title", showTitle);
        intent.putExtra("show_share", false);
        intent.putExtra("sensor_orientation", sensorOrientation);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // application-context path always sets it.
        if (!(launchContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IxsatixApplication.getContext().startActivity(intent);
        } else {
            launchContext.startActivity(intent);
        }
    }
}

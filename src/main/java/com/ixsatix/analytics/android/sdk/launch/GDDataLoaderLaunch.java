/*
 * Starts the analytics loader during component initialization. It initializes the loader with the
 * application, then reads the project, log project and channel values from the application's
 * manifest meta-data. It passes those values and the backend coordinate to the loader, and only
 * then starts tracking.
 */
package com.ixsatix.analytics.android.sdk.launch;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixsatix.analytics.android.sdk.analyticsa.IxsatixDataLoader;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.init.engine.IComponentInit;

import java.util.HashMap;
import java.util.Map;

public class GDDataLoaderLaunch implements IComponentInit {
    /**
     * Meta-data key names looked up in the manifest; the same names serve as keys of the map built
     * below.
     */
    private static final String CHANNEL = "UMENG_CHANNEL";
    private static final String WIND_PROJECT = "wind_project";
    private static final String WIND_LOG_PROJECT = "wind_log_project";

    /**
     * Each value is turned into text with String.valueOf, so numeric meta-data becomes its decimal
     * string, and keys whose value is null are left out. Any exception, such as the package not
     * being found, is printed, and the map built so far, possibly empty, is returned.
     */
    private Map<String, String> getMetaDataMap(){
        Map<String, String> map = new HashMap<>();
        try {
            PackageManager packageManager = IxsatixApplication.getApplication().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        IxsatixApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    if (applicationInfo.metaData.get(WIND_PROJECT) != null) {
                        map.put(WIND_PROJECT, String.valueOf(applicationInfo.metaData.get(WIND_PROJECT)));
                    }
                    if (applicationInfo.metaData.get(WIND_LOG_PROJECT) != null) {
                        map.put(WIND_LOG_PROJECT, String.valueOf(applicationInfo.metaData.get(WIND_LOG_PROJECT)));
                    }
                    if (applicationInfo.metaData.get(CHANNEL) != null) {
                        map.put(CHANNEL, String.valueOf(applicationInfo.metaData.get(CHANNEL)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    @Override
    public void init(Application application) {
        // The loader is initialized with the application before any setter is called. trackStart
        // comes last, after all four settings have been applied.
        IxsatixDataLoader.getLoader().init(application);
        Map<String, String> metaDataMap = getMetaDataMap();
        // Map.get returns null for a key missing from the manifest, and that null is passed
        // straight to the setter.
        IxsatixDataLoader.getLoader().setProject(metaDataMap.get(WIND_PROJECT));
        IxsatixDataLoader.getLoader().setLogProject(metaDataMap.get(WIND_LOG_PROJECT));
        IxsatixDataLoader.getLoader().setChannel(metaDataMap.get(CHANNEL));
        IxsatixDataLoader.getLoader().setCoordinate(IxsatixApplication.getApplication().getBackendCoordinate());
        IxsatixDataLoader.getLoader().trackStart();
    }
}

/*
 * Component initializer that copies the HTTP base URL into WebUrls and then records the install
 * time.
 */
package com.ixsatix.module.ttxs.webview.launch;

import android.app.Application;

import com.ixsatix.foundations.framework.http.HttpConfig;
import com.ixsatix.init.engine.IComponentInit;
import com.ixsatix.module.ttxs.webview.web.InstallTimeTracker;
import com.ixsatix.module.ttxs.webview.web.WebUrls;

/**
 * Class: com.ixsatix.module.ttxs.webview.launch.WebLaunch
 * Description: Web 模块的初始化类，只用于初始化部分信息
 */
public class WebLaunch implements IComponentInit {
    @Override
    public void init(Application application) {
        WebUrls.setBaseUrl(HttpConfig.getBaseUrl());
        InstallTimeTracker.getInstance().recordInstallTime();
    }

}

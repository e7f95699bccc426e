package com.pelvivia.pelvivia.shadows;

import com.pelvivia.pelvivia.config.ServerConfig;
import com.ixsatix.shadowinterface.infra.env.ShadowEnvBridge;

/**
 * description: 环境配置类
 **/
public class GDEnvShadowImpl implements ShadowEnvBridge {
    @Override
    public String getAbApi() {
        return ServerConfig.companion.getInstance().getAbApi();
    }

    @Override
    public String getAbKey() {
        return ServerConfig.companion.getInstance().getAbKey();
    }

    @Override
    public String getAbName() {
        return ServerConfig.companion.getInstance().getAbName();
    }

    @Override
    public String getApi() {
        return ServerConfig.companion.getInstance().getApi();
    }

    @Override
    public String getBuglyId() {
        return ServerConfig.companion.getInstance().getBuglyId();
    }

    @Override
    public String getPhotoServerUrl() {
        return ServerConfig.companion.getInstance().getPhotoServerUrl();
    }

    @Override
    public String getUXms() {
        return ServerConfig.companion.getInstance().getUxms();
    }

    @Override
    public String getUms() {
        return ServerConfig.companion.getInstance().getUms();
    }

    @Override
    public String getWindDataUrl() {
        return ServerConfig.companion.getInstance().getWindDataUrl();
    }

    @Override
    public String getWindEnv() {
        return ServerConfig.companion.getInstance().getWindEnv();
    }

    @Override
    public String getWindLogUrl() {
        return ServerConfig.companion.getInstance().getWindLogUrl();
    }
}

/*
 * Supplies environment endpoints and keys to the shadow environment bridge by forwarding each
 * getter to the ServerConfig singleton. Nothing is cached here. Every call fetches the instance
 * again, so a value changed in ServerConfig is seen on the next read.
 */
package com.pelvivia.pelvivia.shadows;

import com.pelvivia.pelvivia.config.ServerConfig;
import com.ixsatix.shadowinterface.infra.env.ShadowEnvBridge;

/**
 * description: 环境配置类
 **/
public class GDEnvShadowImpl implements ShadowEnvBridge {
    @Override
    public String getAbApi() {
        return ServerConfig.Companion.getInstance().getAbApi();
    }

    @Override
    public String getAbKey() {
        return ServerConfig.Companion.getInstance().getAbKey();
    }

    @Override
    public String getAbName() {
        return ServerConfig.Companion.getInstance().getAbName();
    }

    @Override
    public String getApi() {
        return ServerConfig.Companion.getInstance().getApi();
    }

    @Override
    public String getBuglyId() {
        return ServerConfig.Companion.getInstance().getBuglyId();
    }

    @Override
    public String getPhotoServerUrl() {
        return ServerConfig.Companion.getInstance().getPhotoServerUrl();
    }

    /**
     * The bridge's getUXms is served by ServerConfig's getUxms, so the two differently cased names
     * must stay paired if either side is renamed.
     */
    @Override
    public String getUXms() {
        return ServerConfig.Companion.getInstance().getUxms();
    }

    @Override
    public String getUms() {
        return ServerConfig.Companion.getInstance().getUms();
    }

    @Override
    public String getWindDataUrl() {
        return ServerConfig.Companion.getInstance().getWindDataUrl();
    }

    @Override
    public String getWindEnv() {
        return ServerConfig.Companion.getInstance().getWindEnv();
    }

    @Override
    public String getWindLogUrl() {
        return ServerConfig.Companion.getInstance().getWindLogUrl();
    }
}

package com.ixsatix.foundations.sdk.base;

import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.DeviceUtils;

/**
 * The app's place in the backend: environment, app identifier, platform, client and app type.
 * The headers and analytics records take their region, business code, endpoint and channel from
 * these.
 */
public abstract class BackendCoordinate implements AppCoordinate {

    public abstract String getEnvId();

    public abstract String getAppIdentifier();

    public abstract String getPlatformId();

    public abstract String getClientType();

    public abstract String getAppType();

    /** The environment id of the production backend. */
    public abstract String getProduceEnvId();

    @Override
    public String getRegionId() {
        return getEnvId();
    }

    @Override
    public String getBizCode() {
        return getAppIdentifier();
    }

    @Override
    public String getEndpoint() {
        return getPlatformId();
    }

    @Override
    public String getChannel() {
        return getAppType();
    }

    @Override
    public String getAppId() {
        return getAppIdentifier();
    }

    @Override
    public String getAppVersion() {
        return AppContext.getContext() == null ? null : AppUtils.getAppVersion(AppContext.getContext());
    }

    @Override
    public String getAppSecret() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return AppContext.getContext() == null ? null : DeviceUtils.getDeviceId(AppContext.getContext());
    }
}

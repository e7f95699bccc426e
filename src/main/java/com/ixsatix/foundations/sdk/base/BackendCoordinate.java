package com.ixsatix.foundations.sdk.base;

import com.ixsatix.foundations.sdk.core.AppUtils;
import com.ixsatix.foundations.sdk.core.DeviceUtils;

/**
 * The app's coordinate on the backend, described by its environment, identifier, platform, client
 * and app type. The request protocols read it as an {@link AppCoordinate}: the environment goes out
 * as the region, the identifier as app id and biz code, the platform as the endpoint and the client
 * type as the channel.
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
  public String getAppId() {
    return getAppIdentifier();
  }

  @Override
  public String getAppVersion() {
    return AppUtils.getAppVersion(AppContext.getContext());
  }

  /** No app secret is configured for this app. */
  @Override
  public String getAppSecret() {
    return "";
  }

  @Override
  public String getDeviceId() {
    return DeviceUtils.getDeviceId(AppContext.getContext());
  }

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
    return getClientType();
  }
}

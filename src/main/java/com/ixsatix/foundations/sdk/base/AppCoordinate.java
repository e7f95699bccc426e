/*
 * Contract for an object supplying app and device identity strings.
 */
package com.ixsatix.foundations.sdk.base;

public interface AppCoordinate {

  String getAppId();

  String getAppVersion();

  String getAppSecret();

  String getDeviceId();

  /** Sent to the backend as X-Region-Id / region_id. */
  String getRegionId();

  /** Sent to the backend as X-Biz-Code / biz_code. */
  String getBizCode();

  /** Sent to the backend as X-Endpoint / endpoint. */
  String getEndpoint();

  /** Sent to the backend as the channel header. */
  String getChannel();
}

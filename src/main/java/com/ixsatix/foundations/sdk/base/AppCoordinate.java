/*
 * Contract for an object supplying app and device identity strings.
 */
package com.ixsatix.foundations.sdk.base;

public interface AppCoordinate {

  String getAppId();

  String getAppVersion();

  String getAppSecret();

  String getDeviceId();
}

/*
 * Declares the HTTP endpoint that fetches an app's A/B-test strategy as a raw string, signed
 * through the ABTEST-SIGN header and scoped by user, device, login flag and platform.
 */
package com.ixsatix.ab;

import com.ixsatix.foundations.sdk.http.HttpCall;
import com.ixsatix.foundations.sdk.http.annotations.GET;
import com.ixsatix.foundations.sdk.http.annotations.Header;
import com.ixsatix.foundations.sdk.http.annotations.Path;
import com.ixsatix.foundations.sdk.http.annotations.Query;

public interface ABTestApi {
    String STRATEGY_URL = "/v2/strategy/{appName}";

    /**
     * appName fills the {appName} segment of STRATEGY_URL.
     */
    @GET(STRATEGY_URL)
    HttpCall<String> fetchStrategy(@Header("ABTEST-SIGN") String sign, @Path("appName") String appName,
                                  @Query("user_id") String userId, @Query("device_id") String deviceId,
                                  @Query("is_login") int isLogin, @Query("platform") String platform);
}

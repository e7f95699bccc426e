/*
 * Stand-in for Google Sign-In (play-services-auth needs the app's OAuth client id and Google Play services, which this build has neither of): the failure of a sign-in, with its status code.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}

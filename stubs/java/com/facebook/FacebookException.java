/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): the error a Facebook callback gets.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}

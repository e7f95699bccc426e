/*
 * Stand-in for the Facebook SDK (needs a Facebook app id, which this build has none of): the result callback of a login or share.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

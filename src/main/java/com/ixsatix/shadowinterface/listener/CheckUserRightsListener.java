/*
 * Callback for a rights check, where onFail may be left out because its default does nothing.
 */
package com.ixsatix.shadowinterface.listener;

public interface CheckUserRightsListener {

    void onSucceed();

    default void onFail() {
    }

}

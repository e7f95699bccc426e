/*
 * Carries one NetworkInfo.State, set in the constructor and only read afterwards; the constructor
 * accepts null.
 */
package com.ixsatix.module.common.network;

import android.net.NetworkInfo;

public class NetworkStateHolder {
    private NetworkInfo.State state;

    public NetworkStateHolder(NetworkInfo.State state) {
        this.state = state;
    }

    public NetworkInfo.State getState() {
        return state;
    }
}

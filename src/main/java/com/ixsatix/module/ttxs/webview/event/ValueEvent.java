/*
 * Event that exposes a single integer through a read-only getter.
 */
package com.ixsatix.module.ttxs.webview.event;

public class ValueEvent {

    private int value ;


    public int getValue() {
        return value;
    }

}

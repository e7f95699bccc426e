/*
 * Wraps a Handler as a callback that forwards each message to it, swallowing runtime exceptions.
 */
package com.elrolix.handler.wrapper;

import android.os.Handler;
import android.os.Message;

public class SafeHandlerCallback implements Handler.Callback {

    private final Handler handler;

    public SafeHandlerCallback(Handler handler) {
        this.handler = handler;
    }


    @Override
    public boolean handleMessage(Message msg) {
        try {
            handler.handleMessage(msg);
        } catch (RuntimeException e) {
        }
        // Returning true reports the message as consumed in every case.
        return true;
    }
}

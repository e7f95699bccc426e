package com.elrolix.handler.wrapper;

import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Shows a Toast whose internal handler is wrapped in {@link SafeHandlerCallback}, so a
 * RuntimeException while the toast's window is added or removed (a token that went away) is
 * dropped instead of crashing the app.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(Toast toast) {
        if (toast == null) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(tn);
            if (handler != null) {
                Field callbackField = Handler.class.getDeclaredField("mCallback");
                callbackField.setAccessible(true);
                if (!(callbackField.get(handler) instanceof SafeHandlerCallback)) {
                    callbackField.set(handler, new SafeHandlerCallback(handler));
                }
            }
        } catch (Exception ignored) {
            // fields differ on this platform version: show the toast as it is
        }
        toast.show();
    }
}

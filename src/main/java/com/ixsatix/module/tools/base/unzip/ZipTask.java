/*
 * Base class for extractors: the constructor builds a Handler on the main looper, so subclasses
 * post callbacks to the main thread whichever thread creates or runs them, and tag holds the
 * runtime subclass's simple name.
 */
package com.ixsatix.module.tools.base.unzip;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class ZipTask
{
    protected String tag;
    protected Handler handler;


    public ZipTask()
    {
        this.tag = getClass().getSimpleName();
        this.handler = new android.os.Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message message)
            {
                super.handleMessage(message);
            }
        };
    }


    public abstract void extract(String sourcePath, String destPath, String password, ZipCallback callback);
}

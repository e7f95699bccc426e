/*
 * Process-wide stopwatch: once enabled by init, start records a timestamp under a key and stop
 * consumes it and shows the elapsed time as a toast in seconds.
 */
package com.evrinia.module.mediaprocessor.template;

import android.content.Context;

import com.pelvivia.pelvivia.R;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.ResourceUtils;

import java.util.HashMap;

public class PerfTimer {
    private HashMap<String, Long> startTimes = new HashMap<>();
    private static PerfTimer instance;

    public static PerfTimer getInstance() {
        if (instance == null) {
            instance = new PerfTimer();
        }
        return instance;
    }

    private Context context;
    private boolean enabled;

    /**
     * Must run before stop while enabled, because stop uses the stored context; the application
     * context is kept.
     */
    public void init(Context context, boolean enabled) {
        this.context = context.getApplicationContext();
        this.enabled = enabled;
    }

    /**
     * Starting the same key again overwrites its earlier time.
     */
    public void start(String key) {
        if (enabled) {
            startTimes.put(key, System.currentTimeMillis());
        }
    }

    /**
     * A key without a start is ignored; otherwise 1500 ms elapsed appears as 1.5 between the two
     * strings, and 0 ms or less shows nothing.
     */
    public void stop(String key) {
        if (enabled) {
            Long startTime = startTimes.remove(key);
            if (null == startTime) {
                return;
            }
            long endTime = System.currentTimeMillis();
            long duration = endTime - startTime;
            if (duration > 0) {
                ToastUtils.show(context, ResourceUtils.getString(this.context, R.string.video_template_time_long) + duration / 1000f + ResourceUtils.getString(this.context, R.string.video_template_second));
            }
        }
    }
}

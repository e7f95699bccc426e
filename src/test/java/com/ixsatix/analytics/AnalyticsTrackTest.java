package com.ixsatix.analytics;

import static org.junit.Assert.assertTrue;

import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper;
import com.ixsatix.analytics.android.sdk.launch.GDDataLoaderLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Analytics: once the app has started and the loader's launch component has run (it runs
 * when the user agrees to the protocol), an event filled through the app's data wrapper is recorded
 * with its name, id and fields.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackTest {

    @Test
    public void trackedEventIsRecordedWithItsFields() {
        new GDDataLoaderLaunch().init(RuntimeEnvironment.getApplication());
        GdDataWrapper.newWrapper().eventName("interface_call").eventId(29022)
                .fill("interface_title", "googlePurchases")
                .fill("order_no", "LB42")
                .result().track();

        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SA.SensorsDataAPI")) {
            recorded |= item.msg.contains("interface_call") && item.msg.contains("29022")
                    && item.msg.contains("googlePurchases") && item.msg.contains("LB42");
        }
        assertTrue(recorded);
    }
}

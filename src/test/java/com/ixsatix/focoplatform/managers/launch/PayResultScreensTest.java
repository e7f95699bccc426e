package com.ixsatix.focoplatform.managers.launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixsatix.focoplatform.managers.ActivityStackManagerKt;
import com.ixsatix.focoplatform.ui.dialog.PayErrorActivity;
import com.ixsatix.focoplatform.ui.dialog.PayVipSuccessActivity;
import com.ixsatix.googleplaybilling.GooglePayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The pay result that billing posts reaches the listener FocoLaunch registers at the app's start:
 * a membership payment opens the VIP success screen, a first failed one the payment error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultScreensTest {

    @Test
    public void payResultsOpenTheirScreens() {
        // The stack manager tracks the activities of the JVM's first app start only; one that an
        // earlier test left open would be taken as the top activity and start the screens unseen.
        ActivityStackManagerKt.getActivityStack().clear();
        GooglePayHelper.INSTANCE.sendPayVipResultEvent(true, null);
        assertEquals(PayVipSuccessActivity.class.getName(), nextStartedActivity());

        GooglePayHelper.INSTANCE.sendPayVipResultEvent(false, "{\"now_pay_count\":1}");
        assertEquals(PayErrorActivity.class.getName(), nextStartedActivity());
    }

    private static String nextStartedActivity() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

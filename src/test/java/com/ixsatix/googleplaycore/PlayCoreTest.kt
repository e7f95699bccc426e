/*
 * Runs the Play Core review and update paths on Robolectric activities. The review test calls the
 * bridge, then looks under the InAppReview log tag for the message "inAppReview". The update test
 * gets an update from checkInAppUpdate, lets the main looper run posted work, reports a cancelled
 * result, and expects the next check to offer nothing.
 */
package com.ixsatix.googleplaycore

import android.app.Activity
import android.os.Looper
import com.ixsatix.foco.account.ServicesTestApplication
import com.ixsatix.googleplaycore.update.checkInAppUpdate
import com.ixsatix.googleplaycore.update.onUpdateActivityResult
import com.ixsatix.shadowinterface.manager.ShadowManager
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * In-app update and review: the review is asked for through the Play Core bridge; an update
 * the user declines is not offered again for seven days.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ServicesTestApplication::class)
class PlayCoreTest {

    @Test
    fun reviewIsAskedThroughTheBridge() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowManager.getGooglePlayCoreBridge().openReview(activity, null)
        assertTrue(ShadowLog.getLogsForTag("InAppReview").any { it.msg == "inAppReview" })
    }

    @Test
    fun declinedUpdateRestsForAWeek() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val update = activity.checkInAppUpdate()
        assertNotNull(update)
        // Runs work posted to the main looper so the update check can settle before the result
        // comes in.
        shadowOf(Looper.getMainLooper()).idle()
        activity.onUpdateActivityResult(update!!, 289, Activity.RESULT_CANCELED, null)
        // Right after a RESULT_CANCELED, the check returns null, so the declined update is not
        // offered again.
        assertNull(activity.checkInAppUpdate())
    }
}

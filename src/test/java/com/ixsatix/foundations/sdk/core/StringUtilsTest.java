/*
 * Checks that StringUtils.parseHttpDate reads a GMT date to the right instant while the JVM
 * default zone is moved off UTC+8. A parser that used the default zone would be off by that zone's
 * offset. TimeZone.setDefault changes the whole process, so the zone captured at construction is
 * put back after each test.
 */
package com.ixsatix.foundations.sdk.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

/**
 * A server's Date header read into the instant it names, whatever the device's time zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void httpDateGivesTheSameInstantOnADeviceOutsideGmtPlus8() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));

        // The expected instant is built in UTC on its own. Read as Berlin time (UTC+1 in
        // December), the same text would land one hour early.
        long expected = ZonedDateTime.of(2026, 12, 19, 15, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli();
        assertEquals(expected, StringUtils.parseHttpDate("Sat, 19 Dec 2026 15:00:00 GMT").getTime());
    }
}

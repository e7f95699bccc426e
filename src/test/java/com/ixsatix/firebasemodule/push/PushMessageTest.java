package com.ixsatix.firebasemodule.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.RemoteMessage;
import com.ixsatix.firebasemodule.push.service.FirebaseMessagingService;
import com.ixsatix.foco.account.ServicesTestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Push: the manifest registers the messaging service, a received message becomes a notification
 * whose tap opens PushHandleActivity with the message's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ServicesTestApplication.class)
public class PushMessageTest {

    @Test
    public void receivedMessageIsNotifiedWithItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(FirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        Map<String, String> data = new HashMap<>();
        data.put("title", "Summer sale");
        data.put("body", "Half price today");
        data.put("redirect_url", "/vip");
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("other", "other")));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Summer sale", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushHandleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("/vip", ((PushMessage) tap.getSerializableExtra("data")).getRedirect_url());
    }
}

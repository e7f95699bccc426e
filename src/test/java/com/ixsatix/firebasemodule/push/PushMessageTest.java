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
import com.pelvivia.pelvivia.ui.template.PurchasedTemplateListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.LocalBackend;

/**
 * Push (job 80), from the app's start: the manifest registers the messaging service, a received
 * message becomes a notification whose tap opens PushHandleActivity with the message's data, and
 * that opens the message's redirect_url through the app's router.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void receivedMessageIsNotifiedAndItsTapOpensItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(FirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        Map<String, String> data = new HashMap<>();
        data.put("title", "Summer sale");
        data.put("body", "Half price today");
        data.put("redirect_url", "/purchasedTemplates");
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("other", "other")));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Summer sale", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushHandleActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("/purchasedTemplates", ((PushMessage) tap.getSerializableExtra("data")).getRedirect_url());

        PushHandleActivity handle = Robolectric.buildActivity(PushHandleActivity.class, tap).create().get();
        Intent target = shadowOf(handle).getNextStartedActivity();
        assertEquals(PurchasedTemplateListActivity.class.getName(), target.getComponent().getClassName());
    }
}

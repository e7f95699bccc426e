/*
 * Checks that the manifest registers FirebaseMessagingService for the MESSAGING_EVENT action, then
 * runs notifyAndTap for two messages in turn. notifyAndTap builds a data message, feeds it to a
 * newly created service instance, reads the posted notification and its content intent, then
 * creates PushHandleActivity from that intent and returns the class name of the activity it
 * starts, so each call follows one message from receipt to its target screen.
 */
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
import com.pelvivia.pelvivia.ui.preview.TemplatePreViewV2Activity;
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
 * Push, from the app's start: the manifest registers the messaging service, a received
 * message becomes a notification whose tap opens PushHandleActivity with the message's data, and
 * that opens the message's redirect_url through the app's router; a later message's tap opens its own.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Rule
    public final LocalBackend.Rule backend = new LocalBackend.Rule();

    @Test
    public void eachReceivedMessageIsNotifiedAndItsTapOpensItsTarget() {
        Application app = RuntimeEnvironment.getApplication();
        // The query is limited to the app's own package; get(0) throws if no service matches.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        assertEquals(FirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);

        // The redirect /purchasedTemplates is expected to resolve to PurchasedTemplateListActivity
        // through the router.
        assertEquals(PurchasedTemplateListActivity.class.getName(), notifyAndTap("Summer sale", "/purchasedTemplates"));
        // the next message's notification replaces it (one id); its tap opens the next message's target
        assertEquals(TemplatePreViewV2Activity.class.getName(), notifyAndTap("New templates", "/templates"));
    }

    private static String notifyAndTap(String title, String redirectUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", "Half price today");
        data.put("redirect_url", redirectUrl);
        // The message also carries a notification part titled other; the assertion below expects
        // the title from the data map instead.
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("sender", data, new RemoteMessage.Notification("other", "other")));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reading index 0 after the second message depends on the earlier notification having been
        // replaced rather than added.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushHandleActivity.class.getName(), tap.getComponent().getClassName());
        // The data extra is cast to PushMessage, so the service must put that type under the key
        // data.
        assertEquals(redirectUrl, ((PushMessage) tap.getSerializableExtra("data")).getRedirect_url());

        // Only create is run; the redirect's started activity is read straight after it, and a
        // missing one ends in a NullPointerException.
        PushHandleActivity handle = Robolectric.buildActivity(PushHandleActivity.class, tap).create().get();
        return shadowOf(handle).getNextStartedActivity().getComponent().getClassName();
    }
}

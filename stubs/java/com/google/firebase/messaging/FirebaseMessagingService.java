/*
 * Stand-in for Firebase Cloud Messaging: the service that push messages and new tokens are
 * delivered to. No push service runs here, so nothing calls it but the app's own code and tests.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

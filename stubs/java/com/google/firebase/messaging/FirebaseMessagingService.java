/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: written for this project,
 * because firebase-messaging does not resolve from the registry here. There is no push server
 * connection: a push is delivered the way the platform delivers it, by starting the app's
 * subclass with an intent whose extras are the message data. An intent with the action
 * NEW_TOKEN and a "token" extra hands the subclass a new device token instead. Unlike the
 * library, which uses a worker thread, the callbacks run in onStartCommand.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    // Action of the intent that delivers a new token (the library's own name).
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra("token"));
            } else {
                Bundle extras = intent.getExtras();
                onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Called when a message arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the device gets a new token. */
    public void onNewToken(String token) {
    }
}

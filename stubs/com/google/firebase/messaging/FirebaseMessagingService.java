package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

/**
 * Stand-in for {@code com.google.firebase.messaging.FirebaseMessagingService} (firebase-messaging),
 * which can't be had here. The app's subclass is declared in the manifest for the
 * {@code com.google.firebase.MESSAGING_EVENT} action; {@link #deliver} plays the messaging
 * backend: it finds that service as the system would, creates it on the app's context and hands
 * it the message.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only a MESSAGING_EVENT intent reaches onMessageReceived, and onNewToken is never called
        // here; the library also calls onNewToken when the token changes and onDeletedMessages for
        // dropped messages.
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }

    /** Delivers a message to the app's messaging service, as an incoming push would. */
    public static void deliver(Context context, RemoteMessage message) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT);
        intent.setPackage(context.getPackageName());
        intent.putExtras(message.bundle);
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            throw new IllegalStateException("No service for " + ACTION_MESSAGING_EVENT + " in the manifest");
        }
        final FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        // Like Firebase, the message is handled on a worker thread, not the main one.
        Thread worker = new Thread(() -> service.onStartCommand(intent, 0, 1), "Firebase-Messaging-Intent-Handle");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        service.onDestroy();
    }
}

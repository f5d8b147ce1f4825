/*
 * Static helpers around NotificationChannel. Seven log methods each write one setting at debug
 * level under the tag "NotificationChannel". Two factories build channels at default importance
 * without registering them; the caller registers them with NotificationManager. The class needs
 * API 26, where channels exist.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

/**
 * Notification channel helpers for Notifier (API 26+): the log members write one channel setting
 * each to the log; the create members make the channel for the caller to register.
 */
@RequiresApi(Build.VERSION_CODES.O)
public final class NotificationChannelHelper
{
    private static final String TAG = "NotificationChannel";

    /**
     * Private, so the all-static class is never instantiated.
     */
    private NotificationChannelHelper()
    {
    }

    public static void logChannelId(NotificationChannel channel)
    {
        Log.d(TAG, "id: " + channel.getId());
    }

    public static void logChannelName(NotificationChannel channel)
    {
        Log.d(TAG, "name: " + channel.getName());
    }

    public static void logChannelImportance(NotificationChannel channel)
    {
        Log.d(TAG, "importance: " + channel.getImportance());
    }

    public static void logChannelSound(NotificationChannel channel)
    {
        Log.d(TAG, "sound: " + channel.getSound());
    }

    public static void logChannelLights(NotificationChannel channel)
    {
        // Lights and their colour share one log line; the colour is printed as the int value the
        // channel holds.
        Log.d(TAG, "lights: " + channel.shouldShowLights() + ", colour: " + channel.getLightColor());
    }

    public static void logChannelVibration(NotificationChannel channel)
    {
        Log.d(TAG, "vibration: " + channel.shouldVibrate());
    }

    public static void logChannelBadge(NotificationChannel channel)
    {
        Log.d(TAG, "badge: " + channel.canShowBadge());
    }

    /**
     * The system's fallback channel ("miscellaneous"), not registered here.
     */
    public static NotificationChannel createDefaultChannel()
    {
        return createChannel(NotificationChannel.DEFAULT_CHANNEL_ID, "Default");
    }

    public static NotificationChannel createChannel(String id, String name)
    {
        // Only the id and the user-visible name vary; every channel made here gets
        // IMPORTANCE_DEFAULT, and once the channel is registered the app can no longer raise that
        // importance.
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}

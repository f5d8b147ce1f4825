/*
 * Builds and posts local notifications and inspects the app's notification channels. A Notifier
 * keeps one Context: the context constructor sets it and each notify call replaces it, while
 * getNotificationChannelSettings reads it, so that method needs one of those first. On Android O
 * and later, notify registers the caller's channel before posting, and
 * getNotificationChannelSettings logs every existing channel's settings and deletes the blocked
 * ones.
 */
package com.dalnevo.utilities.firebase.notifications;

import channels.NotificationChannelHelper;

import logging.ExceptionLogger;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.dalnevo.melreto.R;

import java.util.List;

public class Notifier
{
    /**
     * Shared by both public methods; it stays null after the no-argument constructor until notify
     * assigns it.
     */
    private Context context;

    public Notifier()
    {
    }

    public void getNotificationChannelSettings()
    {
        NotificationManager n = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Channels exist only from Android O, so older versions skip the whole loop.
            List<NotificationChannel> channels =  n.getNotificationChannels ();
            for (NotificationChannel test: channels)
            {
                NotificationChannelHelper.logChannelId (test);
                NotificationChannelHelper.logChannelName(test);
                NotificationChannelHelper.logChannelImportance(test);
                NotificationChannelHelper.logChannelSound(test);
                NotificationChannelHelper.logChannelLights(test);
                NotificationChannelHelper.logChannelVibration(test);
                NotificationChannelHelper.logChannelBadge(test);
                // Remove channels that have been blocked
                if (test.getImportance() == NotificationManager.IMPORTANCE_NONE)
                {
                    // A channel at IMPORTANCE_NONE is logged again and then deleted; every other
                    // channel is only logged.
                    NotificationChannelHelper.logChannelName(test);
                    n.deleteNotificationChannel(test.getId());
                }
                Context mContext = context;
                boolean notificationPermission = NotificationManagerCompat.from(mContext).areNotificationsEnabled();
            }
        }
    }

    /**
     * priority is applied as the builder's priority; the posting ID is random. channelId becomes the
     * builder's channel ID and the first argument to createChannel.
     */
    public void notify ( final Context context, final String title, final String body, final Bitmap picture,
                         final String channelId, final String channelName, final String channelDescription,
                         int priority, PendingIntent resultPendingIntent )
    {
        // Overwrites the stored context, so a later getNotificationChannelSettings call uses this
        // one.
        this.context = context;
        try
        {
            NotificationManager n = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Check the permission to post has been allowed
            Context mContext = context;
            boolean notificationPermission = NotificationManagerCompat.from(mContext).areNotificationsEnabled();

            //  Define the notification
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context.getApplicationContext(), this.context.getString(R.string.Key_NotificationChannelID));

            //  Set the various parameters
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.large_icon));
            builder.setColor(Color.parseColor("#94BF3E"));
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);

            // Overrides the channel ID given to the Builder constructor, so the caller's channelId
            // decides the channel rather than the resource value.
            builder.setChannelId(channelId);
            builder.setPriority(priority);
            if (resultPendingIntent != null)
            {
                //  Open the given intent when the notification is tapped
                builder.setContentIntent(resultPendingIntent);
            }

            //  Optionally show the picture (big picture style variant)
            if (picture == null)
            {
                // Without a picture, BigTextStyle lets the expanded notification show the whole
                // body instead of one truncated line.
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(body);
                builder.setStyle(style);
            }
            else
            {
                NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle();
                pictureStyle.bigPicture(picture);
                builder.setStyle(pictureStyle);
            }

            //  Add the notification to the channel if oreo+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannelHelper.createDefaultChannel();
                // The channel is registered before posting because on Android O and later a
                // notification whose channel does not exist is not shown; re-creating an existing
                // ID keeps the user's settings for it.
                NotificationChannel chan = NotificationChannelHelper.createChannel(channelId, channelName);

                //  Add a description
                chan.setDescription(channelDescription);

                //  Register the channel with the notification manager
                n.createNotificationChannel(chan);
            }

            // Send the notification to the notification manager so that the user is notified
            try
            {
                // The ID is a random int from 0 to Integer.MAX_VALUE - 1; for example, 0.5 gives
                // 1073741823. Different IDs make each message a separate notification instead of
                // replacing the previous one, and a posting failure is only logged.
                n.notify ((int) (Math.random() * Integer.MAX_VALUE), builder.build());
            }
            catch (Exception e)
            {
                //  Log the error
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
        catch (Exception e)
        {
            //  Log the error
            e.printStackTrace(ExceptionLogger.printer(e));
        }
    }

    /**
     * Use this constructor when getNotificationChannelSettings will be called before any notify.
     */
    public Notifier(Context context)
    {
        this.context = context;
    }
}

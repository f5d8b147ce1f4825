/*
 * Downloads an image off the main thread, then posts a notification with it on the main thread.
 * Callers set the public fields before calling execute; doInBackground fills bitmap from imageUrl,
 * and onPostExecute passes every field to Notifier.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dalnevo.melreto.utility.Utility;
import com.dalnevo.utilities.firebase.notifications.Notifier;

import java.lang.ref.WeakReference;

public final class NotificationTask extends AsyncTask<Void, Void, Void>
{
    public String imageUrl;
    public Bitmap bitmap;

    public String channelName;
    public String channelDescription;
    public int priority;

    public String title, message, channelId;

    public PendingIntent contentIntent;

    public WeakReference<Context> contextRef;

    @Override
    public final Void doInBackground(Void... voids)
    {
        bitmap = Utility.getBitmapFromURL(imageUrl);
        return null;
    }

    @Override
    public final void onPostExecute(Void result)
    {
        // No notification appears if the download returned null, or if the weakly held context has
        // already been collected.
        if(bitmap != null)
        {
            if(contextRef.get() != null)
            {
                new Notifier().notify(contextRef.get(), title, message, bitmap, channelId, channelName, channelDescription, priority, contentIntent);
            }
        }
    }
}

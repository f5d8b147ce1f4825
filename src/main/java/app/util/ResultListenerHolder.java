package app.util;

import android.app.PendingIntent;
import android.os.Bundle;

import connection.ConnectionResult;

/**
 * Holds a pending callback for a GmsClient and turns a status code into a ConnectionResult for
 * onComplete.
 */
public abstract class ResultListenerHolder
{

    public final GmsClient client;
    public final GmsClient ownerClient;
    public final Bundle extras;
    public Object pendingResult;
    public boolean delivered;
    public final int statusCode;

    public ResultListenerHolder(GmsClient gmsClient, int statusCode, Bundle extras)
    {
        this.client = gmsClient;
        Boolean o = Boolean.TRUE;
        this.ownerClient = gmsClient;
        this.pendingResult = o;
        this.delivered = false;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public abstract boolean isSatisfied();

    public abstract void onComplete(ConnectionResult connectionResult);

    public final void deliverCallback()
    {
        // Status 0 ends quietly if isSatisfied returns true. Otherwise the client goes to state 1
        // and the listener gets code 8. Any other status is passed through with the extras'
        // "pendingIntent", or null when extras is null.
        int i = ResultListenerHolder.this.statusCode;
        if (i == 0)
        {
            if (isSatisfied())
            {
                return;
            }
            ResultListenerHolder.this.client.setConnectionState(1, null);
            onComplete(new ConnectionResult(8, null));
            return;
        }
        ResultListenerHolder.this.client.setConnectionState(1, null);
        onComplete(new ConnectionResult(i,
                                        ResultListenerHolder.this.extras != null ?
                                            (PendingIntent) ResultListenerHolder.this.extras
                                                .getParcelable("pendingIntent") : null));
    }

    public final void clearResult()
    {
        synchronized (this)
        {
            this.pendingResult = null;
        }

    }

    /**
     * The result is cleared under this holder's lock first. Only then is the holder removed from
     * the owner's listeners, under that list's lock.
     */
    public final void removeFromRegistry()
    {
        clearResult();
        GmsClient gmsClient = this.ownerClient;
        synchronized (gmsClient.listeners)
        {
            gmsClient.listeners.remove(this);
        }
    }

}

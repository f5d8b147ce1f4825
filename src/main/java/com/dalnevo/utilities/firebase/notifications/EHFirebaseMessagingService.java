package com.dalnevo.utilities.firebase.notifications;

import app.notification.NotificationTask;

import logging.ExceptionLogger;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.server.MelreToServer;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.utilities.firebase.EHFirebaseTokenSync;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that receives FCM messages and token changes, keeps the current token in shared
 * preferences and reports token and topic registrations to MelreToServer on background threads.
 */
public class EHFirebaseMessagingService extends FirebaseMessagingService 
{
    private String registrationToken = "";
    private Context context;
    private FirebaseMessaging firebaseMessagingInstance;

    /**
     * Context stays null in this constructor, so the listener below stores the token in the field
     * only and skips preferences, topics, sync and server reporting.
     */
    public EHFirebaseMessagingService() 
    {
        firebaseMessagingInstance = FirebaseMessaging.getInstance();

        // getToken() completes asynchronously. On failure the listener returns early and
        // registrationToken keeps its initial empty value.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(Task<String> task) 
            {
                try
                {
                    if (!task.isSuccessful())
                    {
                        return;
                    }

                    // Get the device registration token
                    registrationToken = task.getResult();

                    // The cast to MelreTo below requires any non-null context to be that
                    // activity, or a ClassCastException is thrown.
                    if (context != null)
                    {
                        addFirebaseTokenToSharedPreferences();

                        subscribeToFirebaseTopics();

                        // Sync the user's Firebase token
                        EHFirebaseTokenSync FirebaseTokenSync = new EHFirebaseTokenSync(new WeakReference<MelreTo>((MelreTo) context));
                        FirebaseTokenSync.execute();

                        // Create a JSON object containing the User Firebase Token data.
                        JSONObject jsonFirebaseDetails = new JSONObject();
                        jsonFirebaseDetails.put("token", registrationToken);

                        // Record the Firebase Token Registration activity on the server
                        final HashMap<String, String> firebaseActivity = new HashMap<>();
                        firebaseActivity.put("activity", "Firebase Token Registration");
                        firebaseActivity.put("details", jsonFirebaseDetails.toString());

                        final String token = registrationToken;

                        Runnable runnable = new Runnable() 
                        {
                            public void run() 
                            {
                                MelreToServer.saveUserActivity(firebaseActivity);
                            }
                        };
                        // The server call runs on its own thread so that it stays off the thread
                        // that delivers task callbacks.
                        Thread thread = new Thread(runnable);    //      Start the Thread
                        thread.start();
                    }
                }
                catch (JSONException e)
                {
                    //  Log the error
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
            }
        });
    }
    /**
     * Any non-null context must be a MelreTo activity because it is cast to one before the sync.
     * With a null context, preferences are skipped but topics are still subscribed and the
     * registration is still reported.
     */
    public EHFirebaseMessagingService(Context context)
    {
        this.context = context;

        registrationToken = "";

        firebaseMessagingInstance = FirebaseMessaging.getInstance();

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(Task<String> task)
            {
                try
                {
                    if (!task.isSuccessful())
                    {
                        return;
                    }
                    // Get the device registration token
                    registrationToken = task.getResult();

                    // The token is stored and its synced flag reset to "false" before topics are
                    // subscribed and the sync task is started.
                    addFirebaseTokenToSharedPreferences();

                    subscribeToFirebaseTopics();

                    if (context != null)
                    {
                        EHFirebaseTokenSync FirebaseTokenSync = new EHFirebaseTokenSync(new WeakReference<MelreTo>((MelreTo) context));
                        FirebaseTokenSync.execute();
                    }

                    // Create a JSON object containing the User Firebase Token data.
                    JSONObject jsonFirebaseDetails = new JSONObject();
                    jsonFirebaseDetails.put("token", registrationToken);

                    // Record the Firebase Token Registration activity on the server
                    final HashMap<String, String> firebaseActivity = new HashMap<>();
                    firebaseActivity.put("activity", "Firebase Token Registration");
                    firebaseActivity.put("details", jsonFirebaseDetails.toString());

                    final String token = registrationToken;

                    Runnable runnable = new Runnable()
                    {
                        public void run() {
                                MelreToServer.saveUserActivity(firebaseActivity);
                        }
                    };
                    Thread thread = new Thread(runnable);    //      Start the Thread
                    thread.start();

                }
                catch (JSONException e)
                {
                    //  Log the error
                    e.printStackTrace(ExceptionLogger.printer(e));
                }
            }
        });
    }

    /**
     * Null or empty topic names are ignored. Activity is recorded only when the subscription
     * succeeds, and failures are dropped silently.
     */
    private void subscribeToFirebaseTopic(final String topicName)
    {
        if (topicName != null && topicName.length() > 0)
        {
            // Subscribe the user to the given Firebase Topic.
            firebaseMessagingInstance.subscribeToTopic(topicName)
                .addOnCompleteListener(new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(Task<Void> task)
                    {
                        if (task.isSuccessful())
                        {
                            try
                            {
                                // Create a JSON object containing the User Firebase Token and Topic data.
                                JSONObject jsonFirebaseTopicDetails = new JSONObject();
                                // registrationToken is read when the subscription completes, not
                                // when it was requested.
                                jsonFirebaseTopicDetails.put("token", registrationToken);
                                jsonFirebaseTopicDetails.put("topic", topicName);

                                // Record the Firebase Topic Registration activity on the server
                                final HashMap<String, String> firebaseActivity = new HashMap<>();
                                firebaseActivity.put ( "activity", "Firebase Topic Registration" );
                                firebaseActivity.put ( "details", jsonFirebaseTopicDetails.toString() );

                                final String token = registrationToken;

                                Runnable runnable = new Runnable()
                                {
                                    public void run()
                                    {
                                            MelreToServer.saveUserActivity(firebaseActivity);
                                    }
                                };
                                Thread thread = new Thread(runnable);    //      Start the Thread
                                thread.start();

                            }
                            catch (JSONException e)
                            {
                                //  Log the error
                                e.printStackTrace(ExceptionLogger.printer(e));
                            }
                        }
                    }
                });
        }
    }

    private void unsubscribeFromFirebaseTopic (final String topicName)
    {
        // Unsubscribe the user from the given Firebase Topic.
        firebaseMessagingInstance.unsubscribeFromTopic(topicName)
            .addOnCompleteListener(new OnCompleteListener<Void>()
            {
                @Override
                public void onComplete(Task<Void> task)
                {
                    // Only a successful unsubscribe is reported to the server.
                    if (task.isSuccessful())
                    {
                        try
                        {
                            // Create a JSON object containing the User Firebase Token data.
                            JSONObject jsonFirebaseDetails = new JSONObject();
                            jsonFirebaseDetails.put("token", registrationToken);

                            // Record the activity on the server
                            final HashMap<String, String> firebaseActivity = new HashMap<>();
                            firebaseActivity.put ( "activity", "Firebase Token Registration" );
                            firebaseActivity.put ( "details", jsonFirebaseDetails.toString() );

                            final String token = registrationToken;

                            Runnable runnable = new Runnable()
                            {
                                public void run()
                                {
                                        MelreToServer.saveUserActivity(firebaseActivity);
                                }
                            };
                            Thread thread = new Thread(runnable);    //      Start the Thread
                            thread.start();
                        }
                        catch (JSONException e)
                        {
                            //  Log the error
                            e.printStackTrace(ExceptionLogger.printer(e));
                        }

                    }
                }
            });
    }

    /**
     * Does nothing without a context. Otherwise it writes the token, then the synced flag, as two
     * separate commits.
     */
    public void addFirebaseTokenToSharedPreferences()
    {
        if (context != null)
        {
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.Key_DalneVo_SharedPreferences), Context.MODE_PRIVATE);

            boolean containsFirebaseToken = sharedPreferences.contains(context.getString(R.string.Setting_UserFirebaseToken));
            if (containsFirebaseToken)
            {
                // Read the previous Firebase token
                String Log_oldFirebaseToken = sharedPreferences.getString(context.getString(R.string.Setting_UserFirebaseToken), "");
            }

            // Update the Android Firebase Token Preference to the registration retrieved
            SharedPreferences.Editor editor = null;
            String SETTING_USER_FIREBASE_TOKEN = context.getString(R.string.Setting_UserFirebaseToken);
            String SETTING_USER_FIREBASE_TOKEN_SYNC = context.getString(R.string.Setting_UserFirebaseTokenSynched);

            String sKey = SETTING_USER_FIREBASE_TOKEN, sValue = registrationToken;
            editor = sharedPreferences.edit();
            editor.putString(sKey, sValue);
            // commit() writes synchronously before returning, so the token is on disk before the
            // flag is reset.
            editor.commit();

            // Mark the token as not yet synchronised
            sKey = SETTING_USER_FIREBASE_TOKEN_SYNC;
            // The flag is stored as the string "false", not as a boolean, so readers must use
            // getString and compare text.
            sValue = String.valueOf(false);
            editor = sharedPreferences.edit();
            editor.putString(sKey, sValue);
            editor.commit();
        }
    }

    /**
     * Method to handle inbound FCM messages. The message structure is as follows:
     *
     * {
     *     "message":
     *     {
     *         "token": "ENTER-DEVICE-TOKEN-HERE",
     *         "notification": {
     *             "title": "FCM Message",
     *                 "body": "This is an FCM notification message!"
     *         },
     *         "data": {
     *             "title": "myCustomTitle",
     *             "body": "myCustomBody",
     *             "imageURL": "https://www.technipages.com/wp-content/uploads/2021/11/Activating-and-Deactivating-Dark-Mode-in-Google-Chrome-feature-3.png",
     *             "goToURL": "https://www.google.co.uk"
     *         }
     *     }
     * }
     * @param remoteMessage the received message
     */
    @Override
    public void onMessageReceived (RemoteMessage remoteMessage)
    {
        // Empty defaults let the fallbacks below apply when there is no notification payload.
        String title = "";
        String body = "";

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }

        // Check if message contains a data payload.
        final Map<String, String> dataJSON = remoteMessage.getData();
        // getData() gives an empty map when no data payload was sent, and the JSONObject is then
        // empty.
        final JSONObject dataJSONObject = new JSONObject(dataJSON);
        final String notificationTitle = title;
        final String notificationContent = body;

        // The notification is built on the main looper. onMessageReceived itself is not called on
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            public void run() 
            {
                final Context mContext = getApplicationContext();
                final Notifier n = new Notifier ( mContext );

                // Get the previously set notification channel settings
                n.getNotificationChannelSettings();

                Context applicationContext = getApplicationContext();

                Intent intent = new Intent(applicationContext, MelreTo.class);
                String goToURL = dataJSON.get("goToURL");

                //  Check if the optional data payload was sent
                PendingIntent resultPendingIntent = null;
                if (dataJSONObject != null && dataJSONObject.length() > 0)
                {
                    if (goToURL != null)
                    {
                        if (goToURL.length() > 0)
                        {
                            // A distinct action per message keeps PendingIntents with request code
                            // 0 apart. Extras are ignored when intents are matched, so without it
                            // an earlier intent's goToURL could be reused.
                            intent.setAction ( Long.toString(System.currentTimeMillis()) );
                            intent.putExtra  ( getString(R.string.Key_ActionURL), goToURL );

                            TaskStackBuilder stackBuilder = TaskStackBuilder.create (getApplicationContext());
                            // The parent stack lets Back from MelreTo follow its declared parent
                            // instead of leaving the app.
                            stackBuilder.addNextIntentWithParentStack   ( intent );

                            // A mutability flag is required for PendingIntents on recent Android
                            // versions.
                            resultPendingIntent = stackBuilder.getPendingIntent ( 0, PendingIntent.FLAG_IMMUTABLE);
                            long timeMillis = System.currentTimeMillis();
                        }
                    }
                }

                //  Check the title was specified, and set as default if not
                String msgTitle = notificationTitle;
                // Title order is the notification title, then the data "title", then the app name.
                // It is never empty.
                if (msgTitle == null || msgTitle.length() == 0)
                {
                    msgTitle = dataJSON.get("title");
                    if (msgTitle == null || msgTitle.length() == 0)
                    {
                        msgTitle = getString( R.string.app_name);
                    }
                }

                //  Check the body was specified, and set as default if not
                String msgBody =  notificationContent;
                // Body uses the same fallback order, ending with the app name rather than an empty
                // string.
                if (msgBody == null || msgBody.length() == 0)
                {
                    msgBody =  dataJSON.get("body");
                    if (msgBody == null || msgBody.length() == 0)
                    {
                        msgBody = getString( R.string.app_name);
                    }
                }

                String sNotificationPriority = dataJSON.get("notificationPriority");
                String sImageLink = dataJSON.get("imageURL");

                // Only "high" and "low", case-insensitive, change the priority. Any other value,
                // or none, keeps PRIORITY_DEFAULT.
                int notificationPriority = NotificationCompat.PRIORITY_DEFAULT;
                if (sNotificationPriority != null && sNotificationPriority.length() > 0)
                {
                    if (sNotificationPriority.equalsIgnoreCase("high"))
                    {
                        notificationPriority = NotificationCompat.PRIORITY_HIGH;
                    }
                    else if (sNotificationPriority.equalsIgnoreCase("low"))
                    {
                        notificationPriority = NotificationCompat.PRIORITY_LOW;
                    }
                }
                //  Check if a image url was provided
                if (sImageLink != null && sImageLink.length() > 0)
                {
                    //  Call an asynchronous notification task with the image URL
                    NotificationTask task = new NotificationTask();
                    // Context is held weakly so the pending task does not keep it alive.
                    task.contextRef = new WeakReference<Context>(mContext);
                    task.imageUrl = sImageLink;
                    task.bitmap = null;
                    task.title = msgTitle;
                    task.message = msgBody;
                    task.channelId = getString(R.string.Key_NotificationChannelID);
                    task.channelName = getString(R.string.Key_NotificationChannelGroup);
                    task.channelDescription = getString(R.string.Key_NotificationChannelName);
                    task.contentIntent = resultPendingIntent;
                    task.priority = notificationPriority;

                    task.execute();
                }
                else
                {
                    //  Send immediate notification with the above data
                    n.notify(    getApplicationContext(),
                                                msgTitle, msgBody,
                                                null,
                                                getString(R.string.Key_NotificationChannelID),
                                                getString(R.string.Key_NotificationChannelGroup),
                                                getString(R.string.Key_NotificationChannelName),
                                                notificationPriority,
                                                resultPendingIntent);
                }
            }
        });
    }

    /**
     * Called with the new token when FCM issues one. Without a context only the field is updated
     * and nothing is reported or stored.
     */
    @Override
    public void onNewToken (String token)
    {
        registrationToken = token;

        if (context != null)
        {
            try
            {
                // Create a JSON object containing the User Firebase Token data.
                JSONObject jsonFirebaseDetails = new JSONObject();
                jsonFirebaseDetails.put("token", registrationToken);

                // Record the Firebase Token Registration activity on the server
                final HashMap<String, String> firebaseActivity = new HashMap<>();
                firebaseActivity.put ( "activity", "Firebase Token Registration" );
                firebaseActivity.put ( "details", jsonFirebaseDetails.toString() );

                Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                            MelreToServer.saveUserActivity(firebaseActivity);
                    }
                };
                Thread thread = new Thread(runnable);    //      Start the Thread
                thread.start();
            }
            catch (JSONException e)
            {
                //  Log the error
                e.printStackTrace(ExceptionLogger.printer(e));
            }

            // Update the Android Firebase Token Preference to the registration retrieved
            SharedPreferences.Editor editor = null;
            SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.Key_DalneVo_SharedPreferences), Context.MODE_PRIVATE);
            String SETTING_USER_FIREBASE_TOKEN_SYNC = context.getString(R.string.Setting_UserFirebaseTokenSynched);
            String SETTING_USER_FIREBASE_TOKEN = context.getString(R.string.Setting_UserFirebaseToken);

            // Mark the token as not yet synchronised
            String sKey = SETTING_USER_FIREBASE_TOKEN_SYNC, sValue = String.valueOf(false);
            editor = sharedPreferences.edit();
            editor.putString(sKey, sValue);
            editor.commit();

            // Update the Android Firebase token setting to the new registration token
            sKey = SETTING_USER_FIREBASE_TOKEN;
            sValue = registrationToken;
            editor = sharedPreferences.edit();
            editor.putString(sKey, sValue);
            editor.commit();

            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    // Sync the new token
                    EHFirebaseTokenSync FirebaseTokenSync = new EHFirebaseTokenSync(new WeakReference<MelreTo>((MelreTo)context));
                    FirebaseTokenSync.execute();
                }
            };
            //  Run the token sync on the UI thread
            ((MelreTo)context).runOnUiThread (runnable);
        }
    }

    /**
     * Does nothing if firebaseMessagingInstance is null. Both constructors set it.
     */
    public void subscribeToFirebaseTopics()
    {
        if ( firebaseMessagingInstance != null )
        {
            // The request is asynchronous. subscribeToFirebaseTopic sends its own record only on
            // success.
            subscribeToFirebaseTopic("RTMStudentGeneral");

            try
            {
                // Create a JSON object containing the User Firebase Token and Topic data.
                JSONObject jsonRegDetails = new JSONObject();
                // This record is sent as soon as the subscription is requested, whatever its
                // outcome.
                jsonRegDetails.put("token", registrationToken);
                jsonRegDetails.put("topic", "RTMStudentGeneral");

                // Record the Firebase Topic Registration activity on the server
                final HashMap<String, String> firebaseActivity = new HashMap<>();
                firebaseActivity.put ( "activity", "Firebase Topic Registration" );
                firebaseActivity.put ( "details", jsonRegDetails.toString() );

                //  Send the activity details to the server
                Runnable runnable = new Runnable()
                {
                    public void run()
                    {
                            MelreToServer.saveUserActivity(firebaseActivity);
                    }
                };
                Thread thread = new Thread(runnable);    //      Start the Thread
                thread.start();
            }
            catch (JSONException e)
            {
                //  Log the error
                e.printStackTrace(ExceptionLogger.printer(e));
            }
        }
    }
}

/*
 * One callable whose behavior is chosen by mode, with payload holding that mode's input. Mode 0
 * renders a weakly held view to a small Base64 JPEG. Mode 1 restores a token and a profile saved
 * as JSON in shared preferences, then starts session and logging setup. Mode 2 wraps a measurement
 * record's data, mode 3 prepares a consent store and then throws, and mode 4 trims and may rebuild
 * a disk cache. Any other mode returns payload unchanged, as apply does.
 */
package app.codeless;

import appevents.AppSession;
import appevents.BackgroundTask;
import appevents.EventLoggerRegistry;
import appevents.SessionTask;
import appevents.SharedExecutors;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import cache.DiskCache;

import com.facebook.A_2;
import com.facebook.E_2;
import com.facebook.x_2;
import com.facebook.z_2;
import com.google.android.gms.internal.measurement.r2_2;

import functions.ValueFunction;

import measurement.ConsentEventStore;
import measurement.ConsentRequest;
import measurement.ConsentStore;
import measurement.ConsentTask;
import measurement.MeasurementRecord;

import profile.JsonResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.Callable;

import internal.ProfileCache;
import internal.ProfileRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskCallable implements Callable, ValueFunction {
    public final int mode;
    /**
     * Not final, because callers such as ScreenshotTask set it after construction.
     */
    public Object payload;
    public TaskCallable(final int mode) {
        this.mode = mode;
    }
    public TaskCallable(final int mode, final Object payload) {
        this.mode = mode;
        this.payload = payload;
    }
    public final Object call() throws IOException {
        switch(mode) {
            default: return payload;
            case 0:
            {
                final View view = (View) ((WeakReference)payload).get();
                // A missing or not yet laid out view (zero width or height) yields an empty
                // string, since Bitmap.createBitmap rejects zero sizes.
                if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
                    return "";
                }
                // RGB_565 uses two bytes per pixel, and JPEG quality 10 keeps the output small;
                // Base64 flag 2 (NO_WRAP) returns it as a single line.
                final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
                view.draw(new Canvas(bitmap));
                final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream);
                return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 2);
            }
            case 1:
            {
                final com.facebook.e_2 tokenManager = com.facebook.e_2.d();
                final SharedPreferences preferences = ((com.facebook.b_2) tokenManager.b).a;
                com.facebook.a_2 token;
                // A missing entry, a null string or malformed JSON all leave token null, so
                // nothing is restored and no exception escapes.
                if (preferences.contains("com.facebook.AccessTokenManager.CachedAccessToken")) {
                    final String string = preferences.getString("com.facebook.AccessTokenManager.CachedAccessToken", (String)null);
                    if (string != null) {
                        try {
                            token = com.facebook.a_2.a(new JSONObject(string));
                        }
                        catch (JSONException ex) {
                            token = null;
                        }
                    }
                    else {
                        token = null;
                    }
                }
                else {
                    final HashSet loggingBehaviors = com.facebook.l_2.a;
                    token = null;
                }
                if (token != null) {
                    tokenManager.k(token, false);
                }
                final A_2 profileManager = A_2.x();
                // The saved profile is parsed the same way, and malformed JSON is treated as
                // absent.
                final String cachedProfile = ((com.facebook.b_2) profileManager.k).a.getString("com.facebook.ProfileManager.CachedProfile", (String)null);
                z_2 cachedUser;
                if (cachedProfile != null) {
                    try {
                        cachedUser = new z_2(new JSONObject(cachedProfile));
                    }
                    catch (JSONException ex) {
                        cachedUser = null;
                    }
                }
                else {
                    cachedUser = null;
                }
                if (cachedUser != null) {
                    profileManager.B(cachedUser, false);
                }
                // Load the profile for a token that has none yet.
                if (com.facebook.a_2.b() && (z_2) A_2.x().l == null) {
                    final com.facebook.a_2 currentToken = (com.facebook.a_2) com.facebook.e_2.d().c;
                    if (!com.facebook.a_2.b()) {
                        A_2.x().B(null, true);
                    }
                    else {
                        final String accessToken = currentToken.m;
                        final JsonResultHandler handler = new JsonResultHandler(3);
                        // A response already cached for this token goes straight to the handler.
                        // Otherwise a GET request on me, for the listed fields, is built with a
                        // callback that uses the same handler, and is then issued.
                        final JSONObject cachedResponse = (JSONObject) ProfileCache.entries.get(accessToken);
                        if (cachedResponse != null) {
                            handler.handle(cachedResponse);
                        }
                        else {
                            final ProfileRequestCallback requestCallback = new ProfileRequestCallback(handler, accessToken);
                            final Bundle bundle = new Bundle();
                            bundle.putString("fields", "id,name,first_name,middle_name,last_name,link");
                            bundle.putString("access_token", accessToken);
                            final com.facebook.t_2 request = new com.facebook.t_2(null, "me", bundle, x_2.GET, null);
                            request.r(requestCallback);
                            request.e();
                        }
                    }
                }
                final Context applicationContext = com.facebook.l_2.i;
                final String appId = com.facebook.l_2.c;
                // Only the session task depends on this check; the registry and the background
                // task below run either way.
                if (E_2.a()) {
                    final AppSession session = new AppSession(applicationContext, appId);
                    AppSession.executor.execute(new SessionTask(applicationContext, 2, session));
                }
                // In mode 1, payload must be a Context.
                EventLoggerRegistry.getInstance(((Context)payload).getApplicationContext());
                SharedExecutors.executor.execute(new BackgroundTask(1));
                return null;
            }
            case 2: {
                return new r2_2(((MeasurementRecord)payload).data);
            }
            case 3: {
                ((ConsentTask)payload).service.ensureReady();
                final ConsentStore store = ((ConsentTask)payload).service.store;
                ConsentEventStore.ensureInitialized(store);
                store.checkActive();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 4: {
                final DiskCache diskCache = (DiskCache) payload;
                // Holds the cache's lock so that trimming and rebuilding do not interleave with
                // other synchronized access; when writer is null, nothing is done.
                synchronized (diskCache) {
                    if (((DiskCache)payload).writer != null) {
                        ((DiskCache)payload).trim();
                        // After a rebuild, the operation count restarts from zero.
                        if (((DiskCache)payload).needsRebuild()) {
                            ((DiskCache)payload).rebuild();
                            ((DiskCache)payload).operationCount = 0;
                        }
                    }
                }
                return null;
            }
        }
    }

    /**
     * Ignores its argument and returns payload, whatever the mode.
     */
    public Object apply(Object paramObject) {
        return payload;
    }

    /**
     * Builds a mode-3 callable with the task as payload.
     */
    public TaskCallable(ConsentTask paramTask, ConsentRequest paramRequest, String paramString) {
        this.mode = 3;
        this.payload = paramTask;
    }
}

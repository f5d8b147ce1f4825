package melreto.tasks;

import app.util.SourceApplicationInfo;

import common.GetServiceRequest;

import appevents.AppIdPair;
import appevents.EventPersistence;
import appevents.EventQueue;
import appevents.EventsLogger;
import appevents.ExceptionLogger;
import appevents.PersistedEvents;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Trace;
import android.preference.PreferenceManager;

import androidx.emoji2.text.EmojiCompat;

import app.asset.ContainerParser;
import app.asset.ResourceParserV1;

import com.dalnevo.melreto.server.MelreToServer;
import com.facebook.FacebookSdk;
import com.google.android.gms.internal.measurement.g2_2;

import device.DeviceInfo;

import executors.ExecutorRegistry;

import features.FeatureManager;

import init.OneTimeInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import models.Model;
import models.ModelManager;

import org.json.JSONException;
import org.json.JSONObject;

import rules.RulesManager;
import rules.RulesParser;

import settings.AdInfo;
import settings.AppSettings;
import settings.GatekeeperManager;
import settings.SettingsCallback;
import settings.SettingsCallbacks;
import settings.SettingsManager;

import store.EventCollection;

import tracking.BillingHelper;
import tracking.InAppPurchaseLogger;
import tracking.SessionInfo;
import tracking.SessionManager;

/**
 * Runs one of several unrelated jobs chosen by taskId. Ids with no case fall through to the
 * executor cleanup at the end of run.
 */
public final class InitTask implements Runnable {
  public final int taskId;

  public InitTask(int taskId) {
    this.taskId = taskId;
  }

  // Moves the queued events into the persisted store and starts a fresh collection.
  private final void mergeEvents() {
    EventCollection collection = EventQueue.collection;
    // Load, merge and save happen under one lock, so concurrent merges cannot overwrite each
    // other's saved events.
    synchronized (ExceptionLogger.class) {
      PersistedEvents persistedEvents = ExceptionLogger.load();
      for (AppIdPair appIdPair : (Set<AppIdPair>) collection.keySet()) {
        List events = collection.eventsFor(appIdPair).toList();
        HashMap eventMap = persistedEvents.events;
        // A new app id takes the list as is; an existing one gets the events appended.
        if (!eventMap.containsKey(appIdPair)) {
          eventMap.put(appIdPair, events);
          continue;
        }
        ((List) eventMap.get(appIdPair)).addAll(events);
      }
      ExceptionLogger.save(persistedEvents);
    }
    EventQueue.collection = new EventCollection(1);
  }

  private final void initOnce() {
    synchronized (OneTimeInitializer.class) {
      // Check and set under the class lock, so this path calls start at most once.
      if (!OneTimeInitializer.started.get()) {
        OneTimeInitializer.started.set(true);
        OneTimeInitializer.start();
      }
    }
  }

  private final void noop() {}

  public final void run() {
    switch (this.taskId) {
      case 0:
        MelreToServer.loginActivity();
        return;
      case 1:
        EventPersistence.persist();
        return;
      case 2:
        EventQueue.scheduledFlush = null;
        // Acquire and release the logger lock before flushing.
        synchronized (EventsLogger.lock) {}
        // Reached only after any current holder of EventsLogger.lock has released it.
        EventQueue.flush(2);
        return;
      case 3:
        mergeEvents();
        return;
      case 4: {
        // The set drops duplicate app ids, so settings are queried once per app.
        Set<String> hashSet = new HashSet<>();
        Iterator<AppIdPair> iterator = ((Set<AppIdPair>) EventQueue.collection.keySet()).iterator();
        while (iterator.hasNext())
          hashSet.add(iterator.next().applicationId); 
        Iterator<String> appIds = hashSet.iterator();
        while (appIds.hasNext())
          SettingsManager.querySettings(appIds.next(), true); 
        return;
      }
      case 5:
        try {
          Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
          if (EmojiCompat.k != null) {
            EmojiCompat.get().load();
          }
        } finally {
          // In finally, so the trace section is closed even if loading throws.
          Trace.endSection();
        } 
        return;
      case 6: {
        GetServiceRequest.checkInitialized();
        AdInfo adInfo = AdInfo.fromContext(FacebookSdk.i);
        // Rules are enabled and loaded only when ad info is missing or tracking is not limited.
        if (adInfo == null || !adInfo.limitTracking) {
          RulesManager.enabled.set(true);
          GetServiceRequest.checkInitialized();
          AppSettings appSettings = SettingsManager.querySettings(FacebookSdk.c, false);
          if (appSettings != null) {
            String rulesJson = appSettings.rulesJson;
            if (rulesJson != null)
              try {
                // Cleared first so old rules do not mix with new ones. On malformed JSON the rules
                // stay cleared and apply is skipped.
                RulesParser.rules.clear();
                RulesParser.parse(new JSONObject(rulesJson));
                RulesParser.apply();
              } catch (JSONException e) {} 
          } 
        } 
        return;
      }
      case 7:
        // Restores a stored session only when none is held in memory.
        if (SessionManager.currentSession == null) {
          GetServiceRequest.checkInitialized();
          SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.i);
          long sessionStartTime = sharedPreferences.getLong("com.facebook.appevents.SessionInfo.sessionStartTime", 0L);
          long sessionLastEventTime = sharedPreferences.getLong("com.facebook.appevents.SessionInfo.sessionEndTime", 0L);
          String sessionId = sharedPreferences.getString("com.facebook.appevents.SessionInfo.sessionId", null);
          SessionInfo sessionInfo;
          // A zero time counts as absent. All three values are required; otherwise the current
          // session stays null.
          if (sessionStartTime != 0L && sessionLastEventTime != 0L && sessionId != null) {
            sessionInfo = new SessionInfo(Long.valueOf(sessionStartTime), Long.valueOf(sessionLastEventTime));
            sessionInfo.interruptionCount = sharedPreferences.getInt("com.facebook.appevents.SessionInfo.interruptionCount", 0);
            GetServiceRequest.checkInitialized();
            SharedPreferences sourcePreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.i);
            SourceApplicationInfo sourceApplicationInfo;
            // Without the stored package key there is no source application info.
            if (!sourcePreferences.contains("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage")) {
              sourceApplicationInfo = null;
            } else {
                String callingApplicationPackage = sourcePreferences.getString("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage", null);
                boolean openedByAppLink = sourcePreferences.getBoolean("com.facebook.appevents.SourceApplicationInfo.openedByApplink", false);
                sourceApplicationInfo = new SourceApplicationInfo();
                sourceApplicationInfo.callingApplicationPackage = callingApplicationPackage;
                sourceApplicationInfo.openedByAppLink = openedByAppLink;
            }

            sessionInfo.sourceApplicationInfo = sourceApplicationInfo;
            sessionInfo.diskRestoreTime = System.currentTimeMillis();
            // A malformed stored id makes UUID.fromString throw out of run.
            sessionInfo.sessionId = UUID.fromString(sessionId);
          } else {
            sessionInfo = null;
          } 
          SessionManager.currentSession = sessionInfo;
        } 
        return;
      case 8: {
        GetServiceRequest.checkInitialized();
        Context context = FacebookSdk.i;
        // One-time purchases are logged with false, subscriptions with true.
        InAppPurchaseLogger.logPurchases(context, BillingHelper.filterPurchases(BillingHelper.getPurchases(context, InAppPurchaseLogger.billingService, "inapp")), false);
        InAppPurchaseLogger.logPurchases(context, BillingHelper.filterPurchases(BillingHelper.getPurchases(context, InAppPurchaseLogger.billingService, "subs")), true);
        return;
      }
      case 9: {
        GetServiceRequest.checkInitialized();
        Context context = FacebookSdk.i;
        ArrayList purchases = BillingHelper.filterPurchases(BillingHelper.getPurchases(context, InAppPurchaseLogger.billingService, "inapp"));
        // Purchase history is consulted only when no current one-time purchases remain after
        // filtering.
        if (purchases.isEmpty()) {
          // Fall back to purchases from the recent purchase history.
          Object billingService = InAppPurchaseLogger.billingService;
          purchases = new ArrayList<>();
          if (billingService != null) {
            HashMap classCache = BillingHelper.classCache;
            Class clazz = (Class) classCache.get("com.android.vending.billing.IInAppBillingService");
            // The class is looked up by name once and cached. If it cannot be loaded, history is
            // skipped and an empty list is logged.
            if (clazz == null) {
              try {
                clazz = context.getClassLoader().loadClass("com.android.vending.billing.IInAppBillingService");
                classCache.put("com.android.vending.billing.IInAppBillingService", clazz);
              } catch (ClassNotFoundException e) {
              }
            }
            if (clazz != null && BillingHelper.getMethod(clazz, "getPurchaseHistory") != null) {
              ArrayList<String> list = new ArrayList<>();
              if (BillingHelper.isBillingSupported(context, billingService, "inapp")) {
                String token = null;
                int count = 0;
                boolean reachedOldPurchase = false;
                do {
                  Integer apiVersion = 6;
                  Bundle extraParams = new Bundle();
                  Object object = BillingHelper.invokeMethod(context, "com.android.vending.billing.IInAppBillingService", "getPurchaseHistory", billingService, new Object[] { apiVersion, BillingHelper.packageName, "inapp", token, extraParams });
                  if (object != null) {
                    // Compared in seconds: purchaseTime is in milliseconds and is divided by 1000.
                    long now = System.currentTimeMillis() / 1000L;
                    Bundle bundle = (Bundle) object;
                    if (bundle.getInt("RESPONSE_CODE") == 0) {
                      ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                      if (purchaseDataList != null) {
                        for (String purchaseData : purchaseDataList) {
                          try {
                            // Keeps purchases from the last 1200 s. For example, now 1,000,900 s
                            // and purchaseTime 999,800,000 ms (999,800 s) differ by 1,100, so the
                            // purchase is kept.
                            if (now - new JSONObject(purchaseData).getLong("purchaseTime") / 1000L <= 1200L) {
                              list.add(purchaseData);
                              count++;
                              continue;
                            }
                            // The first older purchase stops this page and all further paging;
                            // unparseable entries are skipped.
                            reachedOldPurchase = true;
                          } catch (JSONException e) {
                            continue;
                          }
                          break;
                        }
                        // Moves to the next page. A missing or non-zero response clears the token
                        // and ends the loop.
                        token = bundle.getString("INAPP_CONTINUATION_TOKEN");
                        continue;
                      }
                    }
                  }
                  token = null;
                } while (count < 30 && token != null && !reachedOldPurchase);
              } 
              purchases = BillingHelper.filterPurchases(list);
            } 
          } 
        } 
        InAppPurchaseLogger.logPurchases(context, purchases, false);
        return;
      }
      case 10:
        try {
          // Fresh models are cached in preferences; when fetching yields nothing, the cached copy
          // is used.
          JSONObject modelsJson = ModelManager.fetchModels();
          if (modelsJson != null) {
            SharedPreferences.Editor editor = ModelManager.preferences.edit();
            editor.putString("models", modelsJson.toString()).apply();
          } else {
            modelsJson = new JSONObject(ModelManager.preferences.getString("models", ""));
          } 
          Iterator<String> iterator = modelsJson.keys();
          // A bad model entry stops parsing of the remaining keys but keeps those already stored.
          try {
            while (iterator.hasNext()) {
              String key = iterator.next();
              Model model = ModelManager.parseModel(modelsJson.getJSONObject(key));
              if (model == null)
                continue; 
              ModelManager.models.put(key, model);
            } 
          } catch (JSONException e) {}
          ConcurrentHashMap models = ModelManager.models;
          if (models.containsKey("SUGGEST_EVENT")) {
            Locale locale = DeviceInfo.getLocale();
            // Also runs when the locale is unknown.
            if (locale == null || locale.getLanguage().contains("en"))
              FeatureManager.checkFeature(8, new ContainerParser(7)); 
          } 
          if (models.containsKey("DATA_DETECTION_ADDRESS"))
            FeatureManager.checkFeature(9, new ResourceParserV1(8)); 
        } catch (Exception e) {}
        return;
      case 11:
        initOnce();
        return;
      case 12:
        // Marked as checked before the gatekeeper is queried.
        GetServiceRequest.addressDetectionChecked = true;
        GetServiceRequest.checkInitialized();
        GetServiceRequest.addressDetectionSampleEnabled = GatekeeperManager.isEnabled("FBSDKFeatureAddressDetectionSample", FacebookSdk.c, false);
        return;
      case 13:
        g2_2.k.incrementAndGet();
        return;
      case 14:
        throw null;
      case 15:
        throw null;
      case 16:
        try {
          Iterator<SettingsCallback> iterator = SettingsCallbacks.pending.iterator();
          while (iterator.hasNext()) {
            SettingsCallback callback = iterator.next();
            callback.onComplete(true);
          } 
          return;
        } finally {
          // Cleared even if a callback throws.
          SettingsCallbacks.running.set(false);
        }
      case 17:
        // A no-op; toString reports it as EmptyRunnable.
        return;
    }
    // Iterates a copy so shut-down executors can be removed during the loop; live ones have
    // cancelled tasks purged.
    for (ScheduledThreadPoolExecutor scheduledThreadPoolExecutor : new ArrayList<ScheduledThreadPoolExecutor>(ExecutorRegistry.executors.keySet())) {
      if (scheduledThreadPoolExecutor.isShutdown()) {
        ExecutorRegistry.executors.remove(scheduledThreadPoolExecutor);
        continue;
      } 
      scheduledThreadPoolExecutor.purge();
    } 
  }

  public final String toString() {
    return (this.taskId != 17) ? super.toString() : "EmptyRunnable";
  }
}

package melreto.sync;

import scheduler.SyncManagerHolder;
import model.SyncEvent;
import mis.sync.MisSyncManager;

import com.dalnevo.melreto.database.entities.RTMUserActivity;
import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timer task that uploads user activity for syncing. A run with no synced data seeds a first "NEW"
 * event, then handshakes. Otherwise it handshakes from the last recorded event. An event is marked
 * synced only when the reply's "response" equals "Synced successful.", ignoring case.
 */
public final class ActivitySyncTask extends TimerTask
{

    public final MelreTo melreTo;
    public final SyncManagerHolder syncManagerHolder;

    public ActivitySyncTask(MelreTo melreTo)
    {
        this.melreTo = melreTo;
        this.syncManagerHolder = new SyncManagerHolder(15, false);
        // run casts this delegate back to MisSyncManager, so it must stay that type.
        this.syncManagerHolder.delegate = new MisSyncManager(melreTo);
    }

    @Override
    public final void run()
    {
        // Without a connection the run ends before touching files or events.
        if (!Utility.isInternetAvailable(this.melreTo))
        {
            new Date().toString();
            return;
        }

        new Date().toString();

        MisSyncManager misSyncManager =
            (MisSyncManager) syncManagerHolder.delegate;
        // The path is computed once per run from the product key serial, and every upload in this
        // run reuses it.
        String fileNamePath = misSyncManager
            .getSyncFilePath(misSyncManager.getProductKeySerial());
        // The directory is created before any saveMapToFile call below.
        misSyncManager.createSyncDirectory();

        boolean hasNoSyncedData = misSyncManager.hasNoSyncedData();

        HashMap<Object, Object> handShakeDataMap = new HashMap<>();

        if (hasNoSyncedData)
        {
            // The seed query starts from 1 with flag true. The first key of the result becomes the
            // seed event's md5.
            LinkedHashMap activitiesByMd5 = misSyncManager.getActivitiesByMd5(1L, true);
            try
            {
                // With no activity there is nothing to seed, and the run ends.
                if (activitiesByMd5.keySet().isEmpty())
                {
                } else
                {
                    activitiesByMd5.toString();
                    // The seed event has status "NEW" and activity id -1.
                    SyncEvent updateSyncEvent = misSyncManager
                        .createSyncEvent(activitiesByMd5.keySet().toArray()[0].toString(),
                                         "NEW", -1L, false);
                    if (updateSyncEvent != null)
                    {
                        misSyncManager.insertSyncEvent(updateSyncEvent);
                        // The event is read back after the insert, so the handshake uses the
                        // stored record.
                        SyncEvent lastSyncEvent = misSyncManager.getLastSyncEvent();
                        if (lastSyncEvent != null)
                        {
                            lastSyncEvent.toString();
                            handShakeDataMap.put("md5String", lastSyncEvent.md5String);
                            handShakeDataMap.put("productKey", lastSyncEvent.productKey);
                            handShakeDataMap.put("serialString", lastSyncEvent.serialString);
                            handShakeDataMap.toString();
                            Map serverResponse = misSyncManager.postHandshake(MisSyncManager.gson
                                                                                  .toJson(handShakeDataMap,
                                                                                     Map.class));
                            // An empty response, or one holding "failureMsg", ends the run without
                            // changes.
                            if (!(serverResponse.size() <= 0 || serverResponse
                                .containsKey("failureMsg")))
                            {
                                serverResponse.toString();
                                // The id goes through Double, so both "42" and "42.0" give 42.
                                long serverId =
                                    Double.valueOf(serverResponse.get("id")
                                                       .toString()).longValue();
                                // Only two cases act here: id -1 with equal md5, and an id other
                                // than -1 with a different md5. The two mixed cases do nothing.
                                if (serverId == -1L &&
                                    lastSyncEvent.md5String.equals(serverResponse.get("md5String")))
                                {
                                    try
                                    {
                                        LinkedHashMap remainingActivities = misSyncManager
                                            .getActivitiesByMd5(lastSyncEvent
                                                                    .recordId, false);
                                        if (!MisSyncManager.saveMapToFile(remainingActivities,
                                                                         fileNamePath)) return;
                                        // The last key in insertion order names the upload and the
                                        // new event. An empty map makes this index -1, which
                                        // throws ArrayIndexOutOfBoundsException, and the outer
                                        // catch absorbs it.
                                        String obj2 = remainingActivities.keySet()
                                            .toArray()[remainingActivities.size() - 1].toString();
                                        RTMUserActivity rtmUserActivity = ((RTMUserActivity)
                                            remainingActivities.get(obj2));
                                        misSyncManager
                                            .insertSyncEvent(misSyncManager
                                                                 .createSyncEvent(obj2,
                                                                                  "NEW",
                                                                                  rtmUserActivity
                                                                                      .getUserActivityId()
                                                                                      .longValue(),
                                                                                  false));
                                        // The count sent is the size of the whole remaining map.
                                        JSONObject jsonObject = misSyncManager
                                            .uploadFile(fileNamePath,
                                                        remainingActivities.size(),
                                                        obj2);
                                        if (jsonObject != null &&
                                            jsonObject.has("response") &&
                                            jsonObject.getString("response")
                                                .equalsIgnoreCase("Synced successful."))
                                        {
                                            misSyncManager.markLastEventSynced();
                                        }

                                    } catch (JSONException e2)
                                    {
                                        e2.printStackTrace();
                                    }
                                } else if (serverId != -1L &&
                                        !lastSyncEvent.md5String.equals(serverResponse.get("md5String")))
                                    try
                                    {
                                        LinkedHashMap remainingActivities = misSyncManager
                                            .getActivitiesByMd5(lastSyncEvent
                                                                    .recordId, false);
                                        if (remainingActivities.size() > 0)
                                        {
                                            // The full map is saved first. When the trimmed map is
                                            // non-empty it overwrites the file; when it is empty
                                            // the file keeps the full map but nothing is uploaded.
                                            if (!MisSyncManager.saveMapToFile(remainingActivities,
                                                                             fileNamePath)) return;
                                            LinkedHashMap fromMd5OnwardsMap = MisSyncManager
                                                .fromMd5Onwards(remainingActivities,
                                                                serverResponse);
                                            if (!fromMd5OnwardsMap.isEmpty())
                                            {
                                                if (!MisSyncManager.saveMapToFile(fromMd5OnwardsMap,
                                                                                 fileNamePath)) return;
                                                String obj2 = fromMd5OnwardsMap.keySet()
                                                    .toArray()[fromMd5OnwardsMap.size() -
                                                               1].toString();
                                                RTMUserActivity
                                                    rtmUserActivity = (RTMUserActivity)
                                                    fromMd5OnwardsMap
                                                        .get(obj2);
                                                // Events recorded after trimming to the server's md5
                                                // get status "SERVER_MATCH", not "NEW".
                                                misSyncManager
                                                    .insertSyncEvent(misSyncManager
                                                                         .createSyncEvent(
                                                                             obj2,
                                                                             "SERVER_MATCH",
                                                                             rtmUserActivity
                                                                                 .getUserActivityId()
                                                                                 .longValue(),
                                                                             false));
                                                JSONObject jsonObject = misSyncManager
                                                    .uploadFile(fileNamePath,
                                                                fromMd5OnwardsMap.size(),
                                                                obj2);
                                                if (jsonObject != null &&
                                                    jsonObject.has("response") &&
                                                    jsonObject.getString("response")
                                                        .equalsIgnoreCase("Synced successful."))
                                                {
                                                    misSyncManager.markLastEventSynced();
                                                } else
                                                {
                                                    if (jsonObject != null)
                                                    {
                                                        jsonObject.toString();
                                                    }
                                                }
                                            }
                                        }

                                    } catch (JSONException e4)
                                    {
                                        e4.toString();
                                    }
                            }
                        }
                    }
                }

            } catch (NullPointerException | ArrayIndexOutOfBoundsException e)
            {
                e.toString();
            }
        } else
        {
            // From here on, no catch covers null or index errors, only JSONException.
            SyncEvent lastSyncEvent = misSyncManager.getLastSyncEvent();
            handShakeDataMap.put("md5String", lastSyncEvent.md5String);
            handShakeDataMap.put("productKey", lastSyncEvent.productKey);
            handShakeDataMap.put("serialString", lastSyncEvent.serialString);
            Map serverResponse = misSyncManager.postHandshake(MisSyncManager.gson
                                                                  .toJson(handShakeDataMap,
                                                                     Map.class));
            // An empty response, or one holding "failureMsg", ends the run here too.
            if (!(serverResponse.size() <= 0 || serverResponse.containsKey("failureMsg")))
                if (lastSyncEvent.md5String.equals(serverResponse.get("md5String")))
                {
                    try
                    {
                        LinkedHashMap remainingActivities = misSyncManager
                            .getActivitiesByMd5(lastSyncEvent.recordId, false);
                        // The file is written even when the map is empty.
                        if (!MisSyncManager.saveMapToFile(remainingActivities,
                                                         fileNamePath)) return;
                        if (remainingActivities.size() > 0)
                        {
                            String obj = remainingActivities.keySet()
                                .toArray()[remainingActivities.size() - 1].toString();
                            // If the last key is already the last event's md5, nothing new exists
                            // and no upload happens.
                            if (!obj.equalsIgnoreCase(lastSyncEvent.md5String))
                            {
                                // The activity id comes from the last key's entry, as the event's md5
                                // does.
                                RTMUserActivity rtmUserActivity = ((RTMUserActivity)
                                    remainingActivities.get(obj));
                                misSyncManager
                                    .insertSyncEvent(misSyncManager
                                                         .createSyncEvent(obj,
                                                                          "SERVER_MATCH",
                                                                          rtmUserActivity
                                                                              .getUserActivityId()
                                                                              .longValue(),
                                                                          false));
                                JSONObject jsonObject = misSyncManager
                                    .uploadFile(fileNamePath,
                                                remainingActivities.size(),
                                                obj);
                                if (jsonObject != null &&
                                    jsonObject.has("response") &&
                                    jsonObject.getString("response")
                                        .equalsIgnoreCase("Synced successful."))
                                {
                                    misSyncManager.markLastEventSynced();
                                } else if (jsonObject != null)
                                {
                                    jsonObject.toString();
                                }
                            }
                        }
                    } catch (JSONException e5)
                    {
                        e5.toString();
                    }

                } else
                {
                    // The md5 differs. The activities are read from the server's last row (its id)
                    // on, since the last event may be that of an upload that failed, and trimmed to
                    // start at the server's md5; if that leaves none, the whole remaining map is
                    // sent.
                    try
                    {
                        LinkedHashMap remainingActivities = misSyncManager
                            .getActivitiesByMd5(Double.valueOf(serverResponse.get("id").toString())
                                                    .longValue(), false);
                        LinkedHashMap fromMd5OnwardsMap = MisSyncManager
                            .fromMd5Onwards(remainingActivities, serverResponse);
                        if (fromMd5OnwardsMap.size() > 0)
                        {
                            if (!MisSyncManager.saveMapToFile(fromMd5OnwardsMap,
                                                             fileNamePath)) return;
                            String obj2 = fromMd5OnwardsMap.keySet()
                                .toArray()[fromMd5OnwardsMap.size() - 1].toString();
                            long activityId = ((RTMUserActivity) fromMd5OnwardsMap.get(obj2))
                                .getUserActivityId().longValue();
                            misSyncManager.insertSyncEvent(misSyncManager
                                                               .createSyncEvent(obj2,
                                                                                "SERVER_MATCH",
                                                                                activityId,
                                                                                false));
                            // The count sent here is the trimmed size, which matches the file just
                            // saved.
                            JSONObject json = misSyncManager
                                .uploadFile(fileNamePath,
                                            fromMd5OnwardsMap.size(),
                                            obj2);
                            if (json != null &&
                                json.has("response") &&
                                json.getString("response")
                                    .equalsIgnoreCase("Synced successful."))
                            {
                                misSyncManager.markLastEventSynced();
                            } else
                            {
                                if (json != null)
                                {
                                    json.toString();
                                }
                            }

                        } else if (remainingActivities.size() > 0)
                        {
                            if (!MisSyncManager.saveMapToFile(remainingActivities,
                                                             fileNamePath)) return;
                            String obj3 = remainingActivities.keySet()
                                .toArray()[remainingActivities.size() - 1].toString();
                            long activityId = ((RTMUserActivity) remainingActivities.get(obj3))
                                .getUserActivityId().longValue();
                            // Only this fallback passes true as the last createSyncEvent argument.
                            misSyncManager.insertSyncEvent(misSyncManager
                                                               .createSyncEvent(obj3,
                                                                                "SERVER_MATCH",
                                                                                activityId,
                                                                                true));
                            JSONObject json = misSyncManager
                                .uploadFile(fileNamePath,
                                            remainingActivities.size(),
                                            obj3);
                            if (json != null &&
                                json.has("response") &&
                                json.getString("response")
                                    .equalsIgnoreCase("Synced successful."))
                            {
                                misSyncManager.markLastEventSynced();
                            } else
                            {
                                if (json != null)
                                {
                                    json.toString();
                                }
                            }
                        }
                    } catch (JSONException ex)
                    {
                        ex.toString();
                    }
                }
        }

    }

}

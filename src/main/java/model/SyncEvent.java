/*
 * A plain holder with public mutable fields and no logic. The strings and entryTime start null,
 * recordId starts at 0, and the boxed forceUpdate can stay null when unset.
 */
package model;

import java.util.Date;

/**
 * One usage-sync event as MisSyncManager builds it and ActivitySyncTask reads it: the same
 * fields as the stored RTMMisSyncEvent, with the entry time as a Date. recordId is the
 * USER_ACTIVITY_ID the next sync starts from.
 */
public final class SyncEvent {
    public String productKey;
    public String serialString;
    public String status;
    public String md5String;
    public String syncBy;
    public long recordId;
    public Date entryTime;
    public Boolean forceUpdate;
}

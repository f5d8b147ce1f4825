/*
 * Declares mis_sync_event record access: single and bulk inserts, a one-record update, and reads
 * of the newest record, overall or synced.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.MisSyncEvent;

import java.util.List;

public interface MisSyncEventDAO {
    /* Sync MIS */
    public void insert(MisSyncEvent misData);

    public long [] insertAll(MisSyncEvent... misData);

    public List<MisSyncEvent> getLastSyncedMisData();

    public List<MisSyncEvent> getLastMisData();

    public void update(MisSyncEvent misData);

}

/*
 * Declares data access for RTMMisSyncEvent rows: batch insert, single-row update and three list
 * queries whose filters are defined by the implementation.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.RTMMisSyncEvent;

import java.util.List;

public interface RTMMisSyncEventDAO {
    void insertAll(RTMMisSyncEvent... events);

    List<RTMMisSyncEvent> getLastMisData();

    List<RTMMisSyncEvent> getSyncedMisData();

    void update(RTMMisSyncEvent event);

    List<RTMMisSyncEvent> getLastSyncedMisData();
}

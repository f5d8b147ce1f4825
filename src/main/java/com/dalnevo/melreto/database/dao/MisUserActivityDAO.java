/*
 * Declares MisUserActivity record access: bulk insert returning a long array, list reads including
 * one from a record id onwards, and updateIds taking a sync id.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.MisUserActivity;

import java.util.List;

public interface MisUserActivityDAO {
    public long [] insertAll(MisUserActivity... misData);

    public List<MisUserActivity> getRecordesFromNOnwards(Long recordId);

    public List<MisUserActivity> getFirstRecord();

    public List<MisUserActivity> getFirstRowById();

    public List<MisUserActivity> getAllMisData();

    public void updateIds(long syncId);

}

/*
 * Declares the read and batch-insert operations that the program uses for RTMUserActivity rows.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.RTMUserActivity;

import java.util.List;

public interface RTMUserActivityDAO {

    List<RTMUserActivity> getFirstRowById();

    List<RTMUserActivity> getRecordesFromNOnwards(Long id);

    List<RTMUserActivity> getAllMisData();

    void insertAll(RTMUserActivity... api);
}

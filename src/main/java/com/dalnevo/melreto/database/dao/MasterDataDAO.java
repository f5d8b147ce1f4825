/*
 * Declares lookup of MasterData rows by key, bulk insert, and update of one record.
 */
package com.dalnevo.melreto.database.dao;

import com.dalnevo.melreto.database.entities.MasterData;

import java.util.List;

public interface MasterDataDAO {

    List<MasterData> getMasterDataByKey(String dataKey);

    void insertAll(MasterData... masterData);

    public void update(MasterData object);
}

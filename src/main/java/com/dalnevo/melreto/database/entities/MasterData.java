/*
 * Holds a string key/value pair with a Long id and an entry-time string, exposed through getters
 * and setters and printed as JSON by toString.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class MasterData {
    private Long masterDataId;
    private String dataKey;
    private String dataValue;
    private String entryTime;

    public String getDataKey() {
        return dataKey;
    }

    public String getDataValue() {
        return dataValue;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public Long getMasterDataId() {
        return masterDataId;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setMasterDataId(Long masterDataId) {
        this.masterDataId = masterDataId;
    }

    @Override
    public String toString() {
        // Gson reads the fields directly, so null fields are left out of the output, and HTML
        // characters in dataValue come out escaped, unlike LeaderBoardActivity.
        return new Gson().toJson(this);
    }
}

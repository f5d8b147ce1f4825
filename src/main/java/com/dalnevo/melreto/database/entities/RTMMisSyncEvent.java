/*
 * Holds one sync event: a serial string, product key, status, an MD5 string, who synced it, a
 * record id, an entry time and two Boolean flags, each read and written through accessors. All
 * fields are wrapper types or strings, so a new instance has every field null, and toString, which
 * prints them as JSON, omits any still unset.
 */
package com.dalnevo.melreto.database.entities;

import com.google.gson.Gson;

public class RTMMisSyncEvent {

    private Integer syncEventId;

    private String serialString;
    private String productKey;

    private String status;
    private String md5String;
    private String syncBy;

    public String getEntryTime() {
        return entryTime;
    }

    /**
     * The field is isForceUpdate while the accessors drop the prefix, so Gson output uses the key
     * isForceUpdate. Unboxing a null result into a boolean throws NullPointerException.
     */
    public Boolean getForceUpdate() {
        return isForceUpdate;
    }

    public String getMd5String() {
        return md5String;
    }

    public String getProductKey() {
        return productKey;
    }

    public Integer getRecordId() {
        return recordId;
    }

    public String getSerialString() {
        return serialString;
    }

    public String getStatus() {
        return status;
    }

    public String getSyncBy() {
        return syncBy;
    }

    public Integer getSyncEventId() {
        return syncEventId;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        isForceUpdate = forceUpdate;
    }

    public void setMd5String(String md5String) {
        this.md5String = md5String;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }

    public void setSerialString(String serialString) {
        this.serialString = serialString;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSyncBy(String syncBy) {
        this.syncBy = syncBy;
    }

    public void setSyncEventId(Integer syncEventId) {
        this.syncEventId = syncEventId;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    private Integer recordId;
    private String entryTime;
    private Boolean synced;
    private Boolean isForceUpdate;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Returns null until setSynced has been called.
     */
    public Boolean getSynced() {
        return synced;
    }
}

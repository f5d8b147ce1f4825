/*
 * Carries the state of one sync event: the record it concerns, an MD5 string, a product key, a
 * status, an entry time, who synced it, and two flags. All are plain fields with getters and
 * setters and no logic.
 */
package com.dalnevo.melreto.database.entities;

public class MisSyncEvent {

    /**
     * A primitive int like recordId, so both read 0 until they are set.
     */
    private int syncEventId;

    private int recordId;

    private String md5String;

    private String productKey;

    private String status;

    /**
     * Kept as a String, so nothing here checks a date format.
     */
    private String entryTime;

    private String syncBy;

    /**
     * A boxed Boolean, so this and forceUpdate start null and stay null until set; callers that
     * unbox them to boolean must check first or get a NullPointerException.
     */
    private Boolean synced;

    private Boolean forceUpdate;

    public String getEntryTime() {
        return entryTime;
    }
    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public String getMd5String() {
        return md5String;
    }

    public String getProductKey() {
        return productKey;
    }

    public int getRecordId() {
        return recordId;
    }

    public String getStatus() {
        return status;
    }

    public String getSyncBy() {
        return syncBy;
    }

    public int getSyncEventId() {
        return syncEventId;
    }

    public Boolean getSynced() {
        return synced;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setMd5String(String md5String) {
        this.md5String = md5String;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSyncBy(String syncBy) {
        this.syncBy = syncBy;
    }

    public void setSyncEventId(int syncEventId) {
        this.syncEventId = syncEventId;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }
}

/*
 * Turns one activity row into a plain object for the sync file. The constructor copies each column
 * through the row's getters and parses the stored time text into a Date, so the date-format Gson
 * writes the time in its own format. The fields are public so Gson can serialise them directly.
 */
package activitylog;

import com.dalnevo.melreto.database.entities.RTMUserActivity;

import java.text.ParseException;
import java.util.Date;

import mis.sync.MisSyncManager;

/**
 * Copy of one rtm_user_activity row as it goes into the sync file. MisSyncManager writes it with
 * its date-format Gson, so the activity time is held as a Date read with entryTimeFormat.
 */
public final class UserActivityRecord {
    public Integer userActivityId;
    public Integer applSeqId;
    public Integer userSeqId;
    public String board;
    public String udiseCode;
    public String serialString;
    public String os;
    public String sessionId;
    public Date userActivityTime;
    public Integer activityId;
    public String activityKey;
    public Integer levelModuleListId;
    public String ehBookFileName;
    public Integer pageNo;
    public String details;
    public String usageType;

    /**
     * Throws ParseException when the row's time text does not match entryTimeFormat, so a row with
     * a bad time never yields a record.
     */
    public UserActivityRecord(RTMUserActivity activity) throws ParseException {
        this.userActivityId = activity.getUserActivityId();
        this.applSeqId = activity.getApplSeqId();
        this.userSeqId = activity.getUserSeqId();
        this.board = activity.getBoard();
        this.udiseCode = activity.getUdiseCode();
        this.serialString = activity.getSerialString();
        this.os = activity.getOs();
        this.sessionId = activity.getSessionId();
        // This is the only converted value: it is parsed with the shared format object, and every
        // other column is copied as it is, nulls included.
        this.userActivityTime = MisSyncManager.entryTimeFormat.parse(activity.getUserActivityTime());
        this.activityId = activity.getActivityId();
        this.activityKey = activity.getActivityKey();
        this.levelModuleListId = activity.getLevelModuleListId();
        this.ehBookFileName = activity.getEhBookFileName();
        this.pageNo = activity.getPageNo();
        this.details = activity.getDetails();
        this.usageType = activity.getUsageType();
    }
}

/*
 * A mutable record whose running state depends only on startTime: null, 0 or a negative value
 * reads as stopped, and any positive value as running.
 */
package timer;

/**
 * The time record of the chapter being read: when it started, the chapter's usage so far and the
 * overall usage so far ("HHHH:mm:ss"), and the MIS parameter the usage is stored under.
 */
public class ChapterMisTimer {
    public Long startTime;
    public String lastUsage;
    public String totalUsage;
    public String chapterName;
    public int parameterId;

    /** True once the chapter's start time is set, until the record is dropped. */
    public boolean isRunning() {
        return startTime != null && startTime > 0;
    }
}

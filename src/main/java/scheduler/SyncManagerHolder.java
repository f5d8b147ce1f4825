/*
 * kind and flag are fixed at construction. delegate starts null and is typed Object, so a reader
 * must cast it to use it.
 */
package scheduler;

/**
 * Holder that ActivitySyncTask keeps for its sync: delegate is the MisSyncManager each run casts
 * back, kind and flag are the values it was built with.
 */
public final class SyncManagerHolder {
    public final int kind;
    public final boolean flag;
    public Object delegate;

    public SyncManagerHolder(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}

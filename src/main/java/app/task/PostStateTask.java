/*
 * A one-shot Runnable that carries a pair of flags to the local server's chapter timer. The server
 * is captured when the task is built, and run hands the flags over while holding the server's
 * lock.
 */
package app.task;

import com.dalnevo.melreto.server.MelreToServer;
import com.dalnevo.melreto.ui.MelreTo;

/**
 * Run on its own thread by MelreTo.postStateUpdate: tells the local server's chapter-time record
 * the screen's state. (false, false) on pause saves the running chapter's time, (false, true) on
 * resume at the homepage starts the same chapter afresh, and (true, false) on back at the homepage
 * or from stopChapterMis saves it and stops the record.
 */
public final class PostStateTask implements Runnable {
    public final MelreToServer server;
    public final Boolean active;
    public final Boolean focused;
    /**
     * Stored with the task; run does not read it.
     */
    public final int kind;

    /**
     * The server is taken when the task is posted, since onDestroy clears MelreTo.server.
     */
    public PostStateTask(MelreTo activity, Boolean active, Boolean focused, int kind) {
        this.server = activity.server;
        this.active = active;
        this.focused = focused;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // One state post at a time, so a resume and a back posted close together each see the
        // record the other left.
        synchronized (server) {
            // The first argument is always null here; only the two flags vary.
            server.setMisChapterTimer(null, active, focused);
        }
    }
}

/*
 * Reacts to display add and change callbacks by posting a mirroring check to the main thread. It
 * posts only while the activity, held weakly, is still alive.
 */
package app.display;

import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;

import app.task.DispatchTask;

import com.dalnevo.melreto.ui.MelreTo;

import java.lang.ref.WeakReference;

/**
 * Registered by MelreTo with the display service. When a display is added or changes, the page is
 * told of a possible screen mirroring through DispatchTask 11 on the main thread.
 */
public final class DisplayListener implements DisplayManager.DisplayListener {
    /**
     * Weak, so a registered listener does not keep a destroyed activity in memory.
     */
    public WeakReference<MelreTo> activityRef;

    @Override
    public final void onDisplayAdded(int displayId) {
        postMirroringCheck();
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        postMirroringCheck();
    }

    private void postMirroringCheck() {
        // Nothing is posted once the activity is gone.
        if (activityRef != null && activityRef.get() != null) {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(11, this));
        }
    }
}

/*
 * Callbacks for a task's lifecycle: start, state updates, the finish result and stop.
 */
package app.support;

import app.core.TaskState;

public interface TaskListener {
    void onStart();

    void onData(TaskState data);

    void onFinished(boolean success);

    void onStop();
}

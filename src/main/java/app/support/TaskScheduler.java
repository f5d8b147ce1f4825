/*
 * Creates task runnables for a listener, and connects or disconnects task states.
 */
package app.support;

import app.core.TaskState;

public interface TaskScheduler
        extends GmsCallbacks {

    Runnable createTask(TaskListener listener);

    void connect(TaskState task);

    void disconnect(TaskState task);
}

/*
 * Creates threads named by the type code given at construction: 0 and 1 each get their own fixed
 * name, and any other value wraps the runnable in WrappedRunnable with argument 1 before naming
 * the thread.
 */
package app.collect;

import java.util.concurrent.ThreadFactory;

import threads.WrappedRunnable;

public final class NamedThreadFactory implements ThreadFactory {
    public final int type;

    public NamedThreadFactory(int type) {
        this.type = type;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.type) {
            case 0:
                return new Thread(runnable, "google-tag-manager-background-thread");
            case 1:
                return new Thread(runnable, "google-tag-manager-scheduler-thread");
            default:
                return new Thread(new WrappedRunnable(runnable, 1), "glide-active-resources");
        }
    }
}

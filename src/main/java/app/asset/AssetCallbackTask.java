/*
 * A Runnable that carries a result code and a payload, and when run hands both to the callback
 * held by its loader.
 */
package app.asset;

import java.io.Serializable;

public final class AssetCallbackTask implements Runnable {
    public final int code;
    public final Object payload;
    public final AssetFileLoader loader;

    public AssetCallbackTask(AssetFileLoader loader, int code, Serializable payload) {
        this.loader = loader;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The callback is read from the loader when the task runs, not when it is built.
        LoadCallback cb = this.loader.callback;
        cb.onResult(this.code, (Serializable) this.payload);
    }
}

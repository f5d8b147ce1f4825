/*
 * Holds what is needed to open an asset and report outcomes. The constructor picks a byte array to
 * match the running SDK level. openStream opens an asset through its file descriptor. dispatch
 * wraps a code and payload in an AssetCallbackTask so the callback runs on the supplied executor
 * rather than on the caller's thread.
 */
package app.asset;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public final LoadCallback callback;
    public final Executor executor;
    public AssetEntry[] entries;
    public final File cacheDir;
    public final byte[] key;
    public byte[] buffer;
    public boolean completed = false;
    public final String path;

    public AssetFileLoader(AssetManager assets, Executor executor, LoadCallback callback, String path, File cacheDir) {
        this.executor = executor;
        this.callback = callback;
        this.path = path;
        this.cacheDir = cacheDir;
        // Levels below 24 or above 34 leave key null. For example, SDK 29 falls in the 28 to 30
        // group and gets FOR_API_28.
        byte[] k = null;
        int sdk = Build.VERSION.SDK_INT;
        // Pick the version bytes that match the running SDK level; other levels get none.
        if (sdk >= 24 && sdk <= 34) {
            switch (sdk) {
                case 24:
                case 25:
                    k = AssetInstaller.FOR_API_24;
                    break;
                case 26:
                    k = AssetInstaller.FOR_API_26;
                    break;
                case 27:
                    k = AssetInstaller.FOR_API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    k = AssetInstaller.FOR_API_28;
                    break;
                case 31:
                case 32:
                case 33:
                case 34:
                    k = AssetInstaller.FOR_API_31;
                    break;
            }
        }
        this.key = k;
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened by descriptor.
     * FileNotFoundException is caught, so only other IOExceptions reach the caller.
     */
    public final FileInputStream openStream(AssetManager assets, String path) throws IOException {
        FileInputStream result = null;
        try {
            AssetFileDescriptor afd = assets.openFd(path);
            result = afd.createInputStream();
        } catch (FileNotFoundException ex) {
            String msg = ex.getMessage();
            // A message containing compressed marks an asset that openFd cannot map. Here the
            // callback reference is only touched, and the method still returns null.
            if (msg != null && msg.contains("compressed")) {
                LoadCallback cb = this.callback;
                cb.getClass();
            }
        }
        return result;
    }

    /**
     * The callback runs on the executor's thread, so callers do not block on it.
     */
    public final void dispatch(int code, Serializable payload) {
        AssetCallbackTask task = new AssetCallbackTask(this, code, payload);
        this.executor.execute(task);
    }
}

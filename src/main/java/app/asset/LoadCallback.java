/*
 * Receives the result code and serializable payload passed by an AssetCallbackTask.
 */
package app.asset;

import java.io.Serializable;

public interface LoadCallback {
    void onResult(int code, Serializable data);
}

/*
 * Registers for call-state changes on API 31 and above through TelephonyCallback, but ignores
 * every reported state.
 */
package app.jsbridge;

import android.annotation.TargetApi;
import android.telephony.TelephonyCallback;

@TargetApi(31)
@SuppressWarnings("NewApi")
public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    @Override
    public final void onCallStateChanged(int state) {
    }
}

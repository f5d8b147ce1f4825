/*
 * PhoneStateListener subclass that overrides nothing, so its inherited callbacks do nothing.
 */
package app.jsbridge;

import android.telephony.PhoneStateListener;

@SuppressWarnings("deprecation")
public final class LegacyCallStateListener extends PhoneStateListener {}

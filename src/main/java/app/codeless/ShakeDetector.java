/*
 * Sensor listener that detects a shake and then starts a codeless task on a shared executor. Each
 * reading is scaled to units of gravity, and its magnitude is compared with about 2.3. A stronger
 * reading goes on only when the fetched settings enable codeless and a further feature check
 * passes. The shared shakeHandled flag is set before posting, so later shakes post nothing while
 * it stays set.
 */
package app.codeless;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.facebook.E_2;
import com.google.android.gms.internal.measurement.a2_2;

import internal.FetchedSettings;

import java.util.HashSet;

public final class ShakeDetector implements SensorEventListener {
    public a2_2 config;
    public final void onAccuracyChanged(final Sensor sensor, final int n) {
    }

    public final void onSensorChanged(final SensorEvent sensorEvent) {
        if (this.config != null) {
            // Acceleration in units of standard gravity.
            final float gravity = 9.80665f;
            final double x = sensorEvent.values[0] / gravity;
            final double y = sensorEvent.values[1] / gravity;
            final double z = sensorEvent.values[2] / gravity;
            // Example: readings of 15, 15 and 9.8 give about 1.53, 1.53 and 1.0 g, a magnitude of
            // about 2.38, which passes; a phone at rest gives about 1.
            if (Math.sqrt(z * z + (y * y + x * x)) > 2.2999999523162842) {
                final a2_2 config = this.config;
                final FetchedSettings settings = (FetchedSettings)config.j;
                final boolean codelessEnabled = settings != null && settings.codelessEnabled;
                final HashSet loggingBehaviors = com.facebook.l_2.a;
                E_2.c();
                final boolean featureEnabled = E_2.f.a();
                if (codelessEnabled && featureEnabled) {
                    final String s = (String)config.k;
                    if (!CodelessState.shakeHandled) {
                        CodelessState.shakeHandled = Boolean.TRUE;
                        com.facebook.l_2.a().execute(new androidx.activity.i_2(4, s));
                    }
                }
            }
        }
    }
}

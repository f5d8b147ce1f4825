package app.platform;

import internal.PlatformBase;

import platformrandom.ModernRandom;

import random.LegacyRandom;
import random.RandomBase;

/**
 * A new instance is built on every call, so callers never share random state through this factory.
 */
public class SdkVersionFactory extends PlatformBase {

    @Override
    public final RandomBase createRandom() {
        Integer sdkVersion = DateVersionComparator.sdkVersion; // Use DateVersionComparator's sdkVersion
        // Known SDK levels below 34 get the legacy implementation; 34+ or an unknown level get the modern one
        if (sdkVersion != null && sdkVersion < 34) {
            return new LegacyRandom();
        }
        return new ModernRandom();
    }
}

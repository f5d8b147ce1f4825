/*
 * Immutable key that pairs a provider handle with a config object, so the pair can be compared and
 * hashed as one unit. Equality and hashCode both use exactly these two fields, so keys that are
 * equal always hash alike. toString prints both fields as they are.
 */
package app.support;

import app.core.ProviderHandle;
import app.format.Formatting;
import app.jsbridge.FieldPrinter;
import app.lang.EqualityChecks;

import java.util.Arrays;

public final class ProviderKey {

    public final ProviderHandle provider;
    public final Object config;

    public ProviderKey(ProviderHandle provider, Object config) {
        this.provider = provider;
        this.config = config;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The check compares exact classes rather than using instanceof, so only an object whose
        // runtime class is ProviderKey can be equal to this one.
        if (ProviderKey.class != obj.getClass()) {
            return false;
        }
        ProviderKey other = (ProviderKey) obj;
        return EqualityChecks.areEqual(provider, other.provider) &&
                EqualityChecks.areEqual(config, other.config);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{provider, config});
    }

    @Override
    public final String toString() {
        FieldPrinter printer = Formatting.describe(this);
        printer.addRaw(provider, "provider");
        printer.addRaw(config, "config");
        return printer.toString();
    }
}

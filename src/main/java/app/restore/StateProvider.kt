/*
 * Provides saved state in one of two modes, chosen by the constructor. Kind 1 holds a set of class
 * names and registers itself with the registry, while kind 0 holds a DelegateActivity; saveState
 * branches on kind.
 */
package app.restore

import android.os.Bundle

import e0.SavedStateProvider
import e0.SavedStateRegistry

import java.util.ArrayList
import java.util.LinkedHashSet

class StateProvider : SavedStateProvider {
    @JvmField
    val kind: Int

    @JvmField
    val holder: Any

    constructor(registry: SavedStateRegistry) {
        kind = 1
        holder = LinkedHashSet<String>()
        // Registers during construction, so the registry can query this provider as soon as the
        // constructor returns.
        registry.registerSavedStateProvider("androidx.savedstate.Restarter", this)
    }

    constructor(activity: DelegateActivity) {
        kind = 0
        holder = activity
    }

    @Suppress("UNCHECKED_CAST")
    override fun saveState(): Bundle = when (kind) {
        0 -> Bundle().apply { (holder as DelegateActivity).delegate.javaClass }
        else -> Bundle().apply {
            // The set is copied into an ArrayList because putStringArrayList takes that type, and
            // the copy keeps the set's insertion order.
            putStringArrayList("classes_to_restore", ArrayList(holder as LinkedHashSet<String>))
        }
    }

}

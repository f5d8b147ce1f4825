package app.jsbridge;

import app.cache.CacheEntry;
import app.cache.DiskCache;
import app.entry.StringEntry;
import app.prefs.PreferenceStore;
import app.slot.SubscriptionSlot;
import app.stream.StreamObserver;
import app.stream.StreamSource;
import app.subscription.Subscription;
import app.util.Preconditions;

import android.content.SharedPreferences;

import com.facebook.A_2;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Kind picks the role. Kind 1 caches a preference string, kind 2 edits a disk cache entry, kind 3
 * builds toString from an entry chain, and kind 4 observes a stream and falls back to a second
 * source when the first completes empty.
 */
public final class ResultHolder implements StreamObserver {
    public Object key;
    public boolean loaded;
    public Object source;
    public final int kind;
    public Object value;

    public ResultHolder() {
        this.kind = 0;
    }

    @Override // StreamObserver
    public void attach(Subscription request) {
        ((SubscriptionSlot) this.source).set(request);
    }

    @Override // StreamObserver
    public void emit(Object item) {
        // Any item clears loaded, so a later completion goes straight downstream instead of
        // switching sources.
        if (this.loaded) {
            this.loaded = false;
        }
        ((StreamObserver) this.key).emit(item);
    }

    public void commit() throws IOException {
        Object obj = this.source;
        DiskCache.completeEdit((DiskCache) obj, this, false);
    }

    public void addLong(long value, String key) {
        addString(key, String.valueOf(value));
    }

    /**
     * The new entry is linked after the tail and becomes the tail; source always holds the last
     * entry while value keeps the head.
     */
    public void addRaw(Object value, String key) {
        A_2 entry = new A_2(17);
        ((A_2) this.source).l = entry;
        this.source = entry;
        entry.k = value;
        entry.j = key;
    }

    public void addBoolean(String key, boolean value) {
        addString(key, String.valueOf(value));
    }

    /**
     * A StringEntry is printed by toString even when its value is null.
     */
    public void addString(String key, String value) {
        A_2 entry = new StringEntry(17);
        ((A_2) this.source).l = entry;
        this.source = entry;
        entry.k = value;
        entry.j = key;
    }

    public File getFile() {
        synchronized (((DiskCache) this.source)) {
            CacheEntry entry = (CacheEntry) this.key;
            if (entry.currentEditor == this) {
                // The flag array exists only for entries that were not readable when this editor
                // was made; index 0 is marked as written.
                if (!entry.readable) {
                    ((boolean[]) this.value)[0] = true;
                }
                File file = entry.dirtyFiles[0];
                if (!((DiskCache) this.source).directory.exists()) {
                    ((DiskCache) this.source).directory.mkdirs();
                }
                return file;
            }
            // Thrown once this editor is no longer the entry's current editor.
            throw new IllegalStateException();
        }
    }

    public String loadString() {
        // The first read is cached, including a null result, so later outside changes are not
        // seen.
        if (!this.loaded) {
            this.loaded = true;
            this.value = ((PreferenceStore) this.source).getPreferences().getString((String) this.key, null);
        }
        return (String) this.value;
    }

    public void saveString(String value) {
        SharedPreferences.Editor edit = ((PreferenceStore) this.source).getPreferences().edit();
        edit.putString((String) this.key, value);
        // apply writes in the background; the cached value is set at once so loadString returns it
        // straight away.
        edit.apply();
        this.value = value;
    }

    @Override // StreamObserver
    public void onComplete() {
        // The first completion with no item seen subscribes to the fallback. Clearing loaded first
        // makes that source's completion go downstream instead of looping.
        if (this.loaded) {
            this.loaded = false;
            ((StreamSource) this.value).subscribe(this);
            return;
        }
        ((StreamObserver) this.key).onComplete();
    }

    @Override // StreamObserver
    public void onError(Throwable e) {
        ((StreamObserver) this.key).onError(e);
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.kind) {
            case 3:
                // When set, entries with null values are skipped, except StringEntry ones.
                boolean skipNulls = this.loaded;
                StringBuilder sb = new StringBuilder(32);
                sb.append((String) this.key);
                sb.append('{');
                String str = "";
                // The head is a sentinel, so output starts at its successor. For example, name
                // "Foo" after addString("a","1") and addLong(2,"b") gives "Foo{a=1, b=2}".
                for (A_2 entry = (A_2) ((A_2) this.value).l; entry != null; entry = (A_2) entry.l) {
                    Object obj = entry.k;
                    if (entry instanceof StringEntry || obj != null || !skipNulls) {
                        sb.append(str);
                        String str2 = (String) entry.j;
                        if (str2 != null) {
                            sb.append(str2);
                            sb.append('=');
                        }
                        if (obj == null || !obj.getClass().isArray()) {
                            sb.append(obj);
                        } else {
                            // Strip the brackets of the wrapping array
                            String arrayText = Arrays.deepToString(new Object[]{obj});
                            // An int[]{1,2} wrapped this way prints "[[1, 2]]"; dropping the first
                            // and last characters leaves "[1, 2]".
                            sb.append(arrayText, 1, arrayText.length() - 1);
                        }
                        str = ", ";
                    }
                }
                sb.append('}');
                return sb.toString();
            default:
                return super.toString();
        }
    }

    public ResultHolder(PreferenceStore source, String key) {
        this.kind = 1;
        this.source = source;
        Preconditions.checkNotEmpty(key);
        this.key = key;
    }

    public ResultHolder(String name) {
        this.kind = 3;
        A_2 head = new A_2(17);
        this.source = head;
        this.value = head;
        this.loaded = false;
        this.key = name;
    }

    public ResultHolder(DiskCache source, CacheEntry entry) {
        this.kind = 2;
        this.source = source;
        this.key = entry;
        // Readable entries need no written flags; any other entry gets one flag per cache value.
        this.value = entry.readable ? null : new boolean[source.valueCount];
    }

    public ResultHolder(StreamObserver downstream, StreamSource scheduler) {
        this.kind = 4;
        this.key = downstream;
        this.value = scheduler;
        // True means no item seen yet and the fallback is still available.
        this.loaded = true;
        this.source = new SubscriptionSlot();
    }
}

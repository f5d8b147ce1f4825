package app.jsbridge;

/**
 * Holds the licence-watch scheduler: source is its executor, loaded says it is running, key the
 * weak activity reference and value the preference store.
 */
public final class ResultHolder {
    public Object key;
    public boolean loaded;
    public Object source;
    public final int kind;
    public Object value;

    public ResultHolder() {
        this.kind = 0;
    }
}

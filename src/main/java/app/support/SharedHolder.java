/*
 * Single-constant enum that gives one shared instance for the whole process.
 */
package app.support;

public enum SharedHolder {
    INSTANCE;
}

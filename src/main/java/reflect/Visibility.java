/*
 * Four visibility levels, with ordinal() following declaration order starting from PUBLIC at 0.
 */
package reflect;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}

/*
 * Callable element that also reports whether it is lateinit or const.
 */
package reflect;

public interface PropertyFlags extends CallableElement {
    boolean isLateinit();

    boolean isConst();
}

/*
 * Joins CallableElement and FunctionMarker into one type and adds no members.
 */
package reflect;

import functions.FunctionMarker;

public interface TypedDeclaration extends CallableElement, FunctionMarker {}

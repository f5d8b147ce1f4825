/*
 * Joins MemberDeclaration and UnaryCallback into one type and adds no members.
 */
package reflect;

import callbacks.UnaryCallback;

public interface Accessor extends MemberDeclaration, UnaryCallback {}

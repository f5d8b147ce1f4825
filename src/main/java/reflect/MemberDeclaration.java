/*
 * Subtype of TypedDeclaration that adds no members of its own.
 */
package reflect;

public interface MemberDeclaration extends TypedDeclaration {}

/*
 * Declares a factory that builds a ResolverResult from a package name and a resolver.
 */
package resolver;

import android.content.Context;

public interface ResolverFactory
{
    ResolverResult createResolver(Context context, String packageName, ResourceResolver resolver);
}

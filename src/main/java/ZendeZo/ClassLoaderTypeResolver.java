/*
 * Resolves a type name to a class. It tries a class loader provider first and otherwise defers to
 * a fallback resolver.
 */
package ZendeZo;

class ClassLoaderTypeResolver implements TypeResolver {
    private ClassLoaderProvider classLoaderProvider;
    private FallbackResolver fallbackResolver;

    // Instance Methods ---------------------------------------------------------------------------

    public ClassLoaderTypeResolver(FallbackResolver fallbackResolver) {
        this.fallbackResolver = fallbackResolver;
    }

    public ClassLoaderTypeResolver(FallbackResolver fallbackResolver, ClassLoaderProvider loader) {
        this.fallbackResolver = fallbackResolver;
        this.classLoaderProvider = loader;
    }

    // TypeResolver Interface ---------------------------------------------------------------------

    @Override
    public ResolvedType findType(String name, int targetVersion) throws RssBusException {
        // With the one-argument constructor the provider stays null, so every lookup goes to the
        // fallback. The provider is asked for the unqualified name only. A null result falls
        // through to the fallback, which receives the full original name and the target version.
        if (classLoaderProvider != null) {
            String unqualifiedName = StringUtils.getUnqualifiedName(name);
            Class cls = classLoaderProvider.loadClass(unqualifiedName);
            if (cls != null) {
                ResolvedType result = new ResolvedType();
                result.type = cls;
                return result;
            }
        }
        return fallbackResolver.findType(name, targetVersion);
    }

    @Override
    public void onStatusMessage(String messageId, String statusCode, String messageArg) throws RssBusException { }
}

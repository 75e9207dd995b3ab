/*
 * Checks how ClassLoaderTypeResolver turns an operation name into a class. A name is first looked
 * up through the supplied function, using only the part after the last dot, and otherwise falls
 * back to the program's own operations, matching names in any case. A name that neither finds
 * raises RssBusException.
 */
package ZendeZo;

import static org.junit.Assert.*;

import org.junit.Test;

public class ClassLoaderTypeResolverTest {

    @Test
    public void findsTheProviderClassElseTheProgramOperation() throws Exception {
        ClassLoaderTypeResolver resolver = new ClassLoaderTypeResolver(new FallbackResolver(),
                name -> name.equals("Echo") ? ScriptEngineTest.Echo.class : null);
        assertSame(ScriptEngineTest.Echo.class, resolver.findType("ops.Echo", 0).type);
        assertSame(ListIndexesOperation.class, resolver.findType("CORELISTINDEXES", 0).type);
        assertSame(InstallLicenseOperation.class, new ClassLoaderTypeResolver(new FallbackResolver()).findType("coreInstallLicense", 0).type);
        // Without the lookup function, "Echo" is not a program operation, so it is reported as
        // unknown.
        assertEquals("Unknown operation \"Echo\".",
                assertThrows(RssBusException.class, () -> new ClassLoaderTypeResolver(new FallbackResolver()).findType("Echo", 0)).getMessage());
    }
}

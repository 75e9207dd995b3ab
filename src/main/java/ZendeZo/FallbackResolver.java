package ZendeZo;

import java.util.Map;
import java.util.TreeMap;

/**
 * The program's own operations: each operation name (any letter case) and the class that runs it.
 * This table is the one place where operations are registered; every call runs a new instance.
 */
public class FallbackResolver {

    private static final Map<String, Class> OPERATIONS = new TreeMap<String, Class>(String.CASE_INSENSITIVE_ORDER);

    static {
        OPERATIONS.put("coreListIndexes", ListIndexesOperation.class);
        OPERATIONS.put("coreClearMetadataCache", ClearMetadataCacheOperation.class);
        OPERATIONS.put("coreInstallLicense", InstallLicenseOperation.class);
    }

    public ResolvedType findType(String name, int targetVersion) throws RssBusException {
        Class cls = OPERATIONS.get(name);
        if (cls == null) {
            throw new RssBusException("rsb:call", "Unknown operation \"" + name + "\".");
        }
        ResolvedType result = new ResolvedType();
        result.type = cls;
        return result;
    }
}

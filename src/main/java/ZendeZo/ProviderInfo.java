package ZendeZo;

/**
 * Which build of the driver runs: "Android JDBC Driver" on an Android runtime, else "JDBC Driver".
 */
public class ProviderInfo {

    public String getName() {
        String vm = System.getProperty("java.vm.name");
        return vm != null && (vm.contains("Dalvik") || vm.contains("Android")) ? "Android JDBC Driver" : "JDBC Driver";
    }
}

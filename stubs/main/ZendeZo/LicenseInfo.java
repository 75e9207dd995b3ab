package ZendeZo;

/**
 * Stand-in for the licence library's licence facts. It always refuses: there is no licence, no
 * serial number and no telemetry, and nothing here makes a key or passes a licence check.
 */
final class LicenseInfo {

    static final String REFUSAL = "No valid license.";

    private LicenseInfo() {
    }

    static String getLicenseDesc() {
        return REFUSAL;
    }

    /** There is no serial number: always throws, and writes into none of the arrays. */
    static String getSerialNumber(boolean[] flags, boolean[] results, int[] values) {
        throw new IllegalStateException(REFUSAL);
    }

    static TelemetryClient getTelemetryInstance() {
        return null;
    }
}

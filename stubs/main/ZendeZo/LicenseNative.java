package ZendeZo;

/**
 * Stand-in for the licence library's native part. It always refuses: there is no node id.
 */
final class LicenseNative {

    private LicenseNative() {
    }

    static String LIC_GETNODEID() {
        return null;
    }
}

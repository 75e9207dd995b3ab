package ZendeZo;

/**
 * Process-wide digest settings.
 */
final class DigestConfig {

    /** When true, MD* digests are refused (FIPS compliance mode). */
    static boolean fipsMode = false;

    private DigestConfig() {
    }
}

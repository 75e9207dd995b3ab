package ZendeZo;

/**
 * Applies provider settings given as "key=value". The settings act on the whole process, so any
 * instance applies them alike.
 */
class ProviderSettings {

    /** UseFIPSCompliantAPI turns FIPS compliance mode of the digests on or off; other keys are ignored. */
    void applySetting(String setting) {
        int eq = setting.indexOf('=');
        if (eq < 0) {
            return;
        }
        if ("UseFIPSCompliantAPI".equalsIgnoreCase(setting.substring(0, eq).trim())) {
            DigestConfig.fipsMode = StringUtils.toBoolean(setting.substring(eq + 1).trim(), false);
        }
    }
}

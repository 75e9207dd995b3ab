package ZendeZo;

/**
 * The operation coreInstallLicense: always refused; no licence can be installed or activated.
 */
class InstallLicenseOperation implements ExecutableQuery {

    @Override
    public void execute(CallOperations context) throws ConnectorException {
        throw ExceptionFactory.create("coreInstallLicense", "The license cannot be installed: licensing is not available.");
    }
}

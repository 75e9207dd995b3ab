package ZendeZo;

/**
 * Stand-in for the telemetry client. Only the type is used; no instance is ever handed out.
 */
final class TelemetryClient {

    private TelemetryClient() {
    }
}

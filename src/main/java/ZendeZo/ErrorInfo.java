package ZendeZo;

/**
 * Error details of a stream source.
 */
public class ErrorInfo {
}

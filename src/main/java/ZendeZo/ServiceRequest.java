package ZendeZo;

/**
 * A request to a system table.
 */
public class ServiceRequest {
}

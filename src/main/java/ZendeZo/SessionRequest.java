package ZendeZo;

/**
 * A system-table request made on a session.
 */
public class SessionRequest extends ServiceRequest {

    private final DbSession session;

    public SessionRequest(DbSession session) {
        this.session = session;
    }

    public DbSession getSession() {
        return session;
    }
}

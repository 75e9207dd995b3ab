package ZendeZo;

/**
 * A command run on a session for the current request (ServiceLocator): prepare, then the sync
 * blocks, then the result's post-processing.
 */
abstract class BaseCommand {

    protected DbSession connection;
    protected ParameterList parameters = new ParameterList();

    /** Runs the command on the session. */
    public ResultSet execute(DbSession session) throws Exception {
        connection = session;
        prepare();
        return postProcess(executeSyncBlocks());
    }

    public DbSession getSession() {
        return connection;
    }

    protected abstract void prepare() throws Exception;

    protected abstract ResultSet postProcess(ResultSet rs) throws Exception;

    protected abstract ResultSet executeSyncBlocks() throws Exception;
}

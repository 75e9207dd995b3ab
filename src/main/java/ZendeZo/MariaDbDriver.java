/*
 * Supplies the MariaDB JDBC driver class name to the base driver and creates fresh instances of
 * itself.
 */
package ZendeZo;

class MariaDbDriver extends BaseDriver {
	public static final String DRIVER_CLASS_NAME = "org.mariadb.jdbc.Driver";

	@Override
	public String getDriverClassName() {
		return DRIVER_CLASS_NAME;
	}

	@Override
	protected JdbcDriver createDriver() {
		return new MariaDbDriver();
	}
}

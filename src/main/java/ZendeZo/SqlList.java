package ZendeZo;

import java.util.ArrayList;

/**
 * An ordered list of parts of an SQL statement.
 */
public class SqlList<T> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
}

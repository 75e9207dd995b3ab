package ZendeZo;

import java.util.ArrayList;

/**
 * The parameters of a statement, in order.
 */
public class ParameterList extends ArrayList<Parameter> {

    /** The value of the parameter with this name (any letter case); an unknown name throws. */
    public Object getValue(String name) throws ConnectorException {
        for (Parameter p : this) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p.getValue();
            }
        }
        throw new ConnectorException("QueryBuilder", "No value was given for the parameter @" + name + ".");
    }
}

package ZendeZo;

import java.util.Hashtable;

/**
 * Objects kept for one statement across its runs on one RssBusContext, such as an open stream's
 * iterator that rows@next resumes.
 */
public class StateStore {

    private final Hashtable<String, Object> values = new Hashtable<String, Object>();

    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }
}

package ZendeZo;

/**
 * Receives a name resolved from a statement's token, such as a select-list column's name.
 */
public class NameHolder {

    public String name;
}

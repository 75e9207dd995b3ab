package ZendeZo;

/**
 * One parameter of an updategram statement: its marker name (without @), its type name (for
 * TypeUtil) and its raw text value.
 */
public class SyncParam {

    public String name;
    public String type;
    public String value;

    public SyncParam(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
}

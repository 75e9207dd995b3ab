package ZendeZo;

import java.sql.Types;
import java.util.Locale;

/**
 * Maps type names (varchar, int, datetime, …) to java.sql.Types codes.
 */
public final class TypeUtil {

    private TypeUtil() {
    }

    /** The java.sql.Types code of a type name in any letter case; an unknown name throws. */
    public static int toSqlType(String typeName) throws ConnectorException {
        switch (typeName == null ? "" : typeName.toLowerCase(Locale.ROOT)) {
            case "string": case "varchar": case "nvarchar": case "char": case "text":
                return Types.VARCHAR;
            case "int": case "integer": case "smallint": case "tinyint":
                return Types.INTEGER;
            case "bigint": case "long":
                return Types.BIGINT;
            case "bit": case "bool": case "boolean":
                return Types.BOOLEAN;
            case "float": case "double": case "real":
                return Types.DOUBLE;
            case "decimal": case "numeric":
                return Types.DECIMAL;
            case "datetime": case "timestamp":
                return Types.TIMESTAMP;
            default:
                throw new ConnectorException("TypeUtil", "Unknown data type: " + typeName);
        }
    }
}

package ZendeZo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Turns raw values (text) into the Java objects JDBC takes for a java.sql.Types code.
 */
public class ValueConverter {

    /**
     * The value as the type's object: text for VARCHAR, Long for INTEGER (SQLite reports its 64-bit
     * integers so) and BIGINT, Boolean (true for true or 1), Double,
     * BigDecimal (to the scale when it is above 0), Timestamp from yyyy-MM-dd HH:mm:ss (or with a
     * T). Null stays null; other codes keep the value.
     */
    public Object convert(Object raw, int sqlType, int scale) throws ConnectorException {
        if (raw == null) {
            return null;
        }
        String text = raw.toString().trim();
        try {
            switch (sqlType) {
                case Types.VARCHAR:
                    return raw.toString();
                case Types.INTEGER:
                case Types.BIGINT:
                    return Long.valueOf(text);
                case Types.BOOLEAN:
                    return text.equals("1") || StringUtils.toBoolean(text, false);
                case Types.DOUBLE:
                    return Double.valueOf(text);
                case Types.DECIMAL:
                    BigDecimal d = new BigDecimal(text);
                    return scale > 0 ? d.setScale(scale, RoundingMode.HALF_UP) : d;
                case Types.TIMESTAMP:
                    return Timestamp.valueOf(text.replace('T', ' '));
                default:
                    return raw;
            }
        } catch (IllegalArgumentException e) {
            throw new ConnectorException("ValueConverter", "The value '" + raw + "' does not fit the type " + sqlType + ".");
        }
    }
}

package ZendeZo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A point in time, formatted with SimpleDateFormat patterns in the JVM's time zone.
 */
public class DateTimeValue {

    private final Date date;

    public DateTimeValue(Date date) {
        this.date = date;
    }

    public String format(String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}

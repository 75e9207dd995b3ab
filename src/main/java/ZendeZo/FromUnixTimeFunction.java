/*
 * Formats a Unix timestamp as a date-time string for the FROM_UNIXTIME call. execute reads the
 * timestamp, an optional format and an optional seconds flag from its arguments, scales seconds to
 * milliseconds, and builds the value through toTimestamp. It then formats the value, using
 * yyyy-MM-dd HH:mm:ss when no format is given. getInfo supplies the descriptive metadata for the
 * function.
 */
package ZendeZo;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FromUnixTimeFunction extends StringFunction implements FunctionInfoProvider {

	@Override
    public String getInfo() {
        return "<rsb:info title='FROM_UNIXTIME(time, format, issecond)' desc='Returns a representation of the unix_timestamp argument as a value in '" +
        			"YYYY-MM-DD HH:MM:SS' or YYYYMMDDHHMMSS format.  The default format value is expressed in the current time zone'>" +
        			"<ns prefix=SqlString         name=http://www.formatters.example/formatters/string />" +
        			"<input name='time' desc='The time stamp value from epoch time, milliseconds is accepted.' required='true'/>" +
        			"<input name='format' desc='The format of output.'/>" +
        			"<input name='issecond' desc='Indicate the time stamp value is milliseconds to epoch time.'/>" +
        			"<output desc='Returns a representation of the unix_timestamp argument as a value in '" +
        			"YYYY-MM-DD HH:MM:SS' or YYYYMMDDHHMMSS format.' xsi:type='string'/>" + 
        			"</rsb:info>";
    }

	@Override
	public String execute(String[] args) throws ConnectorException {

		if (args.length < 1) {
			throw ExceptionFactory.create("FROM_UNIXTIME", "You must set at least one parameter.");
		}
		
		// -1 is passed to parseLong as the fallback for an unparseable time, so bad input is not
		// rejected here.
		long time = StringUtils.parseLong(args[0], -1);
		String format = "";
		if (args.length > 1) {
			format = args[1];
		}
		// The timestamp counts as seconds unless a third argument parses to false; the fallback
		// passed for an unparseable flag is true.
		boolean isSecond = true;
		if (args.length > 2) {
			 isSecond = StringUtils.parseBoolean(args[2], true);
		}

		if (isSecond) {
		    // For example, 1000 seconds becomes 1000000 ms. Second counts above roughly 9.2e15
		    // overflow the long multiplication.
		    time = time * 1000L;
		}

		DateTimeValue ts = toTimestamp(time);
		
		// A missing second argument and an empty one both select the default pattern; either way
		// the value is formatted by DateTimeValue.format.
		if (StringUtils.isNullOrEmpty(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
        	return ts.format(format);
		} else {
			return ts.format(format);
		}
	}
	
	public DateTimeValue toTimestamp(long ts) throws ConnectorException {
		try {
			GregorianCalendar cal = new GregorianCalendar();
	        // Date.getTime-based values hold an instant independent of zone, so the GMT setting
	        // does not change the Date that is produced.
	        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
	        cal.setTimeInMillis(ts);
	        return new DateTimeValue(cal.getTime());
		}
		catch (Exception e) {
			// Any failure while building the value is rethrown unchecked as
			// ConnectorRuntimeException.
			throw new ConnectorRuntimeException(e);
		}
	}

}

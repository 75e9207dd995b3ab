/*
 * A driver whose properties can be set one at a time by name and string value.
 */
package ZendeZo;

public interface PropertySettableDriver extends PropertyHolder {
	public void setProperty(String propName, String propValue);
}

/*
 * Joins a directory and a file name through StringUtils.combineFolder.
 */
package ZendeZo;

/**
 * File path helpers.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static String combine(String dir, String name) {
        return StringUtils.combineFolder(dir, name);
    }
}

package ZendeZo;

import java.io.File;

/**
 * The connection that writes the cache file at a location.
 */
public class CacheWriter extends CacheConnection {

    private String location;

    public CacheWriter(String location) {
        this.location = location;
    }

    /** Takes the cache file's location and makes its folder, which SQLite needs to exist. */
    public void initialize(Object options, String location) {
        this.location = location;
        File folder = location == null ? null : new File(location).getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
    }

    public String getLocation() {
        return location;
    }
}

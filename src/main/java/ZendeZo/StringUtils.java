package ZendeZo;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String, number, message and path helpers shared by the whole driver. None of them throws a
 * checked exception except resolveFolder.
 */
public final class StringUtils {

    private static final Pattern ARGUMENT = Pattern.compile("\\{(\\d+)\\}");

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** Null-safe; a null equals only null. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String getOsName() {
        return System.getProperty("os.name");
    }

    /** True when text contains needle; a null on either side gives false. */
    public static boolean matches(String needle, String text) {
        return needle != null && text != null && text.contains(needle);
    }

    /** The message of t, never null: the exception's text when it has no message. */
    public static String getMessage(Throwable t) {
        if (t == null) {
            return "";
        }
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }

    /** "true" or "false" in any case; anything else gives def. */
    public static boolean toBoolean(String s, boolean def) {
        if ("true".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s)) {
            return false;
        }
        return def;
    }

    public static boolean parseBoolean(String s, boolean def) {
        return toBoolean(s, def);
    }

    /** Decimal value of s, 0 when null or invalid. */
    public static int toInt(String s) {
        return toInt(s, 0);
    }

    /** Decimal value of s, def when null or invalid. */
    public static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public static int parseInt(String s, int def) {
        return toInt(s, def);
    }

    public static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** v unless it is null or empty, else fallback. */
    public static String ifEmpty(String v, String fallback) {
        return isEmpty(v) ? fallback : v;
    }

    public static String firstNonEmpty(String a, String b) {
        return ifEmpty(a, b);
    }

    /**
     * Replaces each {n} whose n is a valid argument index by that argument. Every other character,
     * quotes and braces included, stays as it is.
     */
    public static String format(String pattern, Object... args) {
        if (pattern == null || args == null) {
            return pattern;
        }
        Matcher m = ARGUMENT.matcher(pattern);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int n = toInt(m.group(1), -1);
            String value = n >= 0 && n < args.length ? String.valueOf(args[n]) : m.group();
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        return m.appendTail(sb).toString();
    }

    /** Splits at each literal occurrence of sep, without trimming; null or "" gives no parts. */
    public static String[] split(String text, String sep) {
        if (isEmpty(text)) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int at;
        while (!isEmpty(sep) && (at = text.indexOf(sep, start)) >= 0) {
            parts.add(text.substring(start, at));
            start = at + sep.length();
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[parts.size()]);
    }

    public static String join(String sep, String[] parts) {
        return String.join(sep, parts);
    }

    /** True when text contains find, ignoring case when asked. */
    public static boolean contains(String text, String find, boolean ignoreCase) {
        if (text == null || find == null) {
            return false;
        }
        return ignoreCase ? text.toLowerCase().contains(find.toLowerCase()) : text.contains(find);
    }

    /** Replaces every occurrence of find, in any letter case, by repl. */
    public static String replace(String text, String find, String repl) {
        if (text == null || isEmpty(find)) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        String lower = text.toLowerCase();
        String lowerFind = find.toLowerCase();
        int start = 0;
        int at;
        while ((at = lower.indexOf(lowerFind, start)) >= 0) {
            sb.append(text, start, at).append(repl);
            start = at + find.length();
        }
        return sb.append(text.substring(start)).toString();
    }

    /** Folds an unquoted identifier to lower case. */
    public static String normalizeCase(String id) {
        return id == null ? null : id.toLowerCase();
    }

    /** Drops the line breaks of joined stream chunks and trims them. */
    public static String normalizeJson(String json) {
        return json == null ? null : json.replace("\r", "").replace("\n", "").trim();
    }

    public static String uniqueId() {
        return UUID.randomUUID().toString();
    }

    /** URL-encodes one value. */
    public static String encodeValue(String v) {
        return v == null ? null : URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    /** The part after the last '.' or ':'. */
    public static String getUnqualifiedName(String name) {
        if (name == null) {
            return null;
        }
        return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf(':')) + 1);
    }

    /**
     * Copies every value of the inputs row into the settings row. With overwrite false, names the
     * settings already hold keep their values.
     */
    public static void applyInputs(ResultRow settings, ResultRow inputs, boolean overwrite) {
        RssBusData from = ((RssBusItem) inputs).getData();
        RssBusData to = ((RssBusItem) settings).getData();
        for (String name : from.getNames()) {
            if (overwrite || to.getCount(name) == 0) {
                to.removeAttribute(name);
                for (int i = 0; i < from.getCount(name); i++) {
                    to.add(name, from.getValueAt(name, i));
                }
            }
        }
    }

    /** Expands %NAME% environment variables (APPDATA falls back to the home folder) and a leading ~. */
    public static String expandPath(String path) {
        if (path == null) {
            return null;
        }
        String home = System.getProperty("user.home");
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < path.length()) {
            int close = path.charAt(i) == '%' ? path.indexOf('%', i + 1) : -1;
            if (close > i + 1) {
                String var = path.substring(i + 1, close);
                String value = System.getenv(var);
                if (value == null && var.equalsIgnoreCase("APPDATA")) {
                    value = home;
                }
                if (value != null) {
                    sb.append(value);
                    i = close + 1;
                    continue;
                }
            }
            sb.append(path.charAt(i));
            i++;
        }
        String expanded = sb.toString();
        if (expanded.equals("~") || expanded.startsWith("~/") || expanded.startsWith("~\\")) {
            expanded = home + expanded.substring(1);
        }
        if (File.separatorChar == '/') {
            expanded = expanded.replace('\\', '/');
        }
        return expanded;
    }

    /** The configured app folder, expanded; null when none is configured. */
    public static String toInternalPath(String appFolder) {
        return isEmpty(appFolder) ? null : expandPath(appFolder);
    }

    /**
     * The application data folder for name: with underAppData the folder of that name under the
     * user's application data, otherwise name itself, expanded. An empty name gives "".
     */
    public static String resolveAppFolder(String name, boolean underAppData) {
        if (isEmpty(name)) {
            return "";
        }
        return underAppData ? combineFolder(expandPath("%APPDATA%"), name) : expandPath(name);
    }

    /** True when path is not a valid file system path; null is not invalid. */
    public static boolean isInvalidPath(String path) {
        if (path == null) {
            return false;
        }
        try {
            Paths.get(path);
            return false;
        } catch (InvalidPathException e) {
            return true;
        }
    }

    public static String combineFolder(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** The folder folderName inside path. */
    public static String resolveFolder(String path, String folderName) throws Exception {
        return new File(path, folderName).getCanonicalPath();
    }
}

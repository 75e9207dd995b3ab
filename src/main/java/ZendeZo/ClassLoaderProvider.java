package ZendeZo;

/**
 * Optional source of operation classes that the hosting program may hand in; null for a name it
 * does not know.
 */
public interface ClassLoaderProvider {

    Class loadClass(String unqualifiedName);
}

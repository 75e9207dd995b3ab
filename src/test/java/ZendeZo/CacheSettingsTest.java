/*
 * Checks that every CacheSettings property survives copyFrom and clone and returns to its default
 * on reset, without naming the properties. fill finds each one-argument setter by reflection and
 * gives it a value of its type, and values reads back each no-argument get or is method that
 * CacheSettings itself declares. The test compares those getter maps for a fresh object, a filled
 * one, a copy and a clone. The clone is then changed and reset to show that the original does not
 * share its state.
 */
package ZendeZo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class CacheSettingsTest {

    /** Sets every setting to a value of its type that is not the default; gives the getters' values. */
    static Map<String, Object> fill(CacheSettings settings) throws Exception {
        // The counter is raised before each use, so the values start at 2 and each setter gets a
        // different number.
        int n = 1;
        for (Method m : CacheSettings.class.getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterCount() == 1) {
                Class<?> type = m.getParameterTypes()[0];
                n++;
                // A String parameter gets "v2", "v3" and so on, an int or long gets the bare
                // number, and any other parameter type gets Boolean.TRUE.
                m.invoke(settings, type == String.class ? "v" + n : type == int.class ? n
                    : type == long.class ? (Object) (long) n : Boolean.TRUE);
            }
        }
        return values(settings);
    }

    static Map<String, Object> values(CacheSettings settings) throws Exception {
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (Method m : CacheSettings.class.getMethods()) {
            // Only methods declared by CacheSettings count, which leaves out Object's getClass and
            // anything inherited.
            if ((m.getName().startsWith("get") || m.getName().startsWith("is")) && m.getParameterCount() == 0
                    && m.getDeclaringClass() == CacheSettings.class) {
                values.put(m.getName(), m.invoke(settings));
            }
        }
        return values;
    }

    @Test
    public void resetCopyFromAndClone() throws Exception {
        Map<String, Object> defaults = values(new CacheSettings());
        // Fixes the number of readable properties at 28, so adding or removing a getter fails here
        // first.
        assertEquals(28, defaults.size());

        CacheSettings settings = new CacheSettings();
        Map<String, Object> filled = fill(settings);
        for (String name : filled.keySet()) {
            assertNotEquals(name, defaults.get(name), filled.get(name));
        }

        CacheSettings copy = new CacheSettings();
        copy.copyFrom(settings);
        assertEquals(filled, values(copy));

        CacheSettings clone = (CacheSettings) settings.clone();
        assertEquals(filled, values(clone));
        // Changing and resetting the clone must leave the original's values intact, which fails if
        // the two objects share mutable state.
        fill(clone);
        clone.setDriver("x");
        clone.reset();
        assertEquals(filled, values(settings));

        settings.reset();
        assertEquals(defaults, values(settings));
    }
}

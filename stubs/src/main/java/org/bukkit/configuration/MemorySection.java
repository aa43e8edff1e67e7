// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection): a section held in memory. A value missing here is read from the
// root's defaults at the same path; keys of the defaults count too while the root copies defaults.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
    private final FileConfiguration root;
    private final String path;

    protected MemorySection() {
        this.root = (FileConfiguration) this;
        this.path = "";
    }

    protected MemorySection(FileConfiguration root, String path) {
        this.root = root;
        this.path = path;
    }

    private String full(String key) {
        return path.isEmpty() ? key : path + "." + key;
    }

    private ConfigurationSection defaultSection() {
        FileConfiguration defaults = root.getDefaults();
        if (defaults == null) {
            return null;
        }
        return path.isEmpty() ? defaults : defaults.getConfigurationSection(path);
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<String>();
        ConfigurationSection defaults = defaultSection();
        if (defaults != null && root.options().copyDefaults()) {
            keys.addAll(defaults.getKeys(deep));
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            keys.add(entry.getKey());
            if (deep && entry.getValue() instanceof ConfigurationSection) {
                for (String child : ((ConfigurationSection) entry.getValue()).getKeys(true)) {
                    keys.add(entry.getKey() + "." + child);
                }
            }
        }
        return keys;
    }

    /** The value set in this configuration itself, without defaults. */
    private Object own(String key) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            return map.get(key);
        }
        Object child = map.get(key.substring(0, dot));
        return child instanceof MemorySection ? ((MemorySection) child).own(key.substring(dot + 1)) : null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * An empty path looks up an empty key here, whereas Bukkit's get returns the section itself
     * for an empty path.
     */
    public Object get(String path) {
        Object value = own(path);
        if (value == null && root.getDefaults() != null) {
            value = root.getDefaults().get(full(path));
        }
        return value;
    }

    public Object get(String path, Object def) {
        Object value = own(path);
        return value == null ? def : value;
    }

    /**
     * A Map value becomes a nested section here, whereas Bukkit's MemorySection.set stores a Map
     * as it is, so getConfigurationSection on that path gives null there.
     */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof MemorySection)) {
                if (value == null) {
                    return;
                }
                child = new MemorySection(root, full(key));
                map.put(key, child);
            }
            ((MemorySection) child).set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            MemorySection section = new MemorySection(root, full(path));
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                section.set(String.valueOf(entry.getKey()), entry.getValue());
            }
            map.put(path, section);
        } else {
            map.put(path, value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, number(get(path), 0).intValue());
    }

    public int getInt(String path, int def) {
        return number(get(path, def), def).intValue();
    }

    public double getDouble(String path) {
        return getDouble(path, number(get(path), 0).doubleValue());
    }

    public double getDouble(String path, double def) {
        return number(get(path, def), def).doubleValue();
    }

    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<String>();
        List<?> list = getList(path);
        if (list != null) {
            for (Object o : list) {
                if (o != null) {
                    // Every non-null element is kept through toString(); Bukkit's getStringList
                    // keeps only strings and primitive wrappers, so a map element, for one, is
                    // dropped there.
                    out.add(o.toString());
                }
            }
        }
        return out;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path);
        return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
    }

    /**
     * A String that parses as a number counts here, so "12" gives 12 from getInt and getDouble;
     * Bukkit's getInt and getDouble give the default for any value that is not a Number.
     */
    private static Number number(Object value, Number def) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /** Plain maps and lists of everything this section holds, defaults included while they are copied. */
    protected Map<String, Object> toPlainMap() {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String key : getKeys(false)) {
            Object value = get(key);
            out.put(key, value instanceof MemorySection ? ((MemorySection) value).toPlainMap() : value);
        }
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "', " + map + "]";
    }
}

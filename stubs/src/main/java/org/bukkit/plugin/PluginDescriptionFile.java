// Stand-in for the Bukkit API (org.bukkit.plugin.PluginDescriptionFile): a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml().load(stream);
        this.map = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<String, Object>();
        // Bukkit throws its checked InvalidDescriptionException here instead of
        // IllegalArgumentException.
        if (getName() == null || getMain() == null) {
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        }
    }

    public String getName() {
        return map.get("name") == null ? null : String.valueOf(map.get("name"));
    }

    public String getMain() {
        return map.get("main") == null ? null : String.valueOf(map.get("main"));
    }

    public String getVersion() {
        // A missing version gives an empty string here; Bukkit rejects a plugin.yml without one.
        return map.get("version") == null ? "" : String.valueOf(map.get("version"));
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    public List<String> getDepend() {
        return list("depend");
    }

    public List<String> getSoftDepend() {
        return list("softdepend");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Object commands = map.get("commands");
        return commands instanceof Map ? (Map<String, Map<String, Object>>) commands : Collections.<String, Map<String, Object>>emptyMap();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getPermissions() {
        Object permissions = map.get("permissions");
        return permissions instanceof Map ? (Map<String, Map<String, Object>>) permissions : Collections.<String, Map<String, Object>>emptyMap();
    }

    private List<String> list(String key) {
        List<String> out = new ArrayList<String>();
        Object value = map.get(key);
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                out.add(String.valueOf(o));
            }
        } else if (value != null) {
            out.add(String.valueOf(value));
        }
        return out;
    }
}

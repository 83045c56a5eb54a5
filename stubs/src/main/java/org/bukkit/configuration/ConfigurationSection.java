// Stand-in for the game server's API (stubs/): a section of YAML; keys are taken whole and keep their order.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    public ConfigurationSection() {}
    protected ConfigurationSection(Map<?, ?> values) { fill(values); }

    protected void fill(Object values) {
        map.clear();
        if (values instanceof Map<?, ?> m) m.forEach((k, v) -> map.put(String.valueOf(k), v));
    }

    /**
     * The deep flag is ignored: only top-level keys come back, whereas Bukkit with deep true also
     * lists nested keys as dotted paths.
     */
    public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(map.keySet()); }
    public ConfigurationSection getConfigurationSection(String path) { return map.get(path) instanceof Map<?, ?> m ? new ConfigurationSection(m) : null; }
    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { Object v = map.get(path); return v != null ? v.toString() : def; }
    public int getInt(String path, int def) { return map.get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def) { return map.get(path) instanceof Number n ? n.doubleValue() : def; }
    public boolean getBoolean(String path, boolean def) { return map.get(path) instanceof Boolean b ? b : def; }
    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (map.get(path) instanceof List<?> l) for (Object o : l) out.add(String.valueOf(o));
        return out;
    }
}

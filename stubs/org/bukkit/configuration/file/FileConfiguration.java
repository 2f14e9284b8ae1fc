// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;

/** Settings as nested sections, read and written by dotted paths such as "1v1.spawn.x". */
public abstract class FileConfiguration {
    protected Map<String, Object> root = new LinkedHashMap<String, Object>();
    protected String header;
    private final Map<String, Object> defaults = new HashMap<String, Object>();

    public class Options {
        public Options header(String text) {
            header = text;
            return this;
        }
    }

    public Options options() {
        return new Options();
    }

    public abstract void load(File file) throws FileNotFoundException, IOException, InvalidConfigurationException;

    public abstract void save(File file) throws IOException;

    /** The value at the path, else its default. */
    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value != null ? value : defaults.get(path);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<String, Object>());
            section = (Map<String, Object>) section.get(keys[i]);
        }
        // Setting null stores a null entry, which save() writes out, whereas Bukkit removes the
        // key; get() then falls back to the default either way.
        section.put(keys[keys.length - 1], asList(value));
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, asList(value));
    }

    private static Object asList(Object value) {
        return value instanceof Object[] ? new ArrayList<Object>(Arrays.asList((Object[]) value)) : value;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    private Number getNumber(String path) {
        Object value = get(path);
        return value instanceof Number ? (Number) value : 0;
    }

    public int getInt(String path) {
        return getNumber(path).intValue();
    }

    public long getLong(String path) {
        return getNumber(path).longValue();
    }

    public double getDouble(String path) {
        return getNumber(path).doubleValue();
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    private List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : Collections.emptyList();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<String>();
        // Every element becomes text, maps included, and a null becomes "null", whereas Bukkit
        // keeps only strings and primitive wrappers.
        for (Object value : getList(path)) list.add(String.valueOf(value));
        return list;
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> list = new ArrayList<Map<?, ?>>();
        for (Object value : getList(path)) {
            if (value instanceof Map) list.add((Map<?, ?>) value);
        }
        return list;
    }

    /** An ItemStack as it was set, or as its serialize() map after a load. */
    @SuppressWarnings("unchecked")
    public ItemStack getItemStack(String path) {
        Object value = get(path);
        // Any other non-null value, such as a string, throws ClassCastException here, whereas
        // Bukkit returns the default or null.
        return value instanceof Map ? ItemStack.deserialize((Map<String, Object>) value) : (ItemStack) value;
    }
}

// Stand-in for the Bukkit API, written for running Simple1v1 here; not part of the plugin.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object data;
        try {
            data = new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (data != null && !(data instanceof Map)) throw new InvalidConfigurationException(file + " holds no settings");
        // Leading # lines of the file are not read back into the header, unlike Bukkit, which
        // parses them into options().header.
        root = data == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) data;
    }

    /** Writes the header as comment lines, then the settings, with each ItemStack as its serialize() map. */
    public void save(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        if (header != null) {
            for (String line : header.split("\n")) text.append("# ").append(line).append('\n');
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        text.append(new Yaml(options).dump(plain(root)));
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object plain(Object value) {
        // No "==" type key is written, unlike Bukkit, so the file holds a plain map.
        if (value instanceof ItemStack) return ((ItemStack) value).serialize();
        if (value instanceof Map) {
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) map.put(e.getKey(), plain(e.getValue()));
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<Object>();
            for (Object item : (List<?>) value) list.add(plain(item));
            return list;
        }
        return value;
    }
}

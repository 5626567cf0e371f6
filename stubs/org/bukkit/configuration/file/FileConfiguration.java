// Stand-in for the Bukkit server API: keys and values of a configuration file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    /**
     * Keys are flat in this stub: a dotted key such as a.b is one entry. Bukkit reads the dot as a
     * path into nested sections.
     */
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return this.values.containsKey(key);
    }

    public void set(String key, Object value) {
        if (value == null) {
            this.values.remove(key);
        } else {
            this.values.put(key, value);
        }
    }

    public int getInt(String key, int defaultValue) {
        return this.values.get(key) instanceof Number number ? number.intValue() : defaultValue;
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        return this.values.get(key) instanceof Number number ? number.longValue() : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        Object value = this.values.get(key);
        return value != null ? value.toString() : defaultValue;
    }

    public abstract String saveToString();

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }
}

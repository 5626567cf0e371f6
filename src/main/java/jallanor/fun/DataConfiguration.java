/*
 * Stores per-player timestamps, keyed by player name, in data.yml in the given folder. The file is
 * read once in the constructor; set and remove change memory only, until save writes everything
 * back.
 */
package jallanor.fun;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class DataConfiguration {
    private final File file;
    private final YamlConfiguration config;

    public DataConfiguration(File dataFolder) {
        this.file = new File(dataFolder, "data.yml");
        this.config = YamlConfiguration.loadConfiguration(file);
    }

    public boolean contains(String key) {
        return config.contains(key);
    }

    public long getTimestamp(String key) {
        // Bukkit's getLong returns 0 for a missing key, so callers check contains first.
        return config.getLong(key);
    }

    public void set(String key, long timestamp) {
        config.set(key, timestamp);
    }

    public void remove(String key) {
        // Setting a key to null deletes it from the YAML section.
        config.set(key, null);
    }

    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

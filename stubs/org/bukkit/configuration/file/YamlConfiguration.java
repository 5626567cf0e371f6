// Stand-in for the Bukkit server API: a configuration file in YAML, read and written through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                // Malformed YAML throws here, whereas Bukkit's loadConfiguration logs it and
                // returns an empty configuration.
                Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
                if (values != null) {
                    config.values.putAll(values);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(this.values);
    }
}

/*
 * Hands out a single shared provider whose load builds a new Configuration bound to the plugin
 * that loaded this class, reading that plugin's config.yml.
 */
package jallanor.fun;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigurationProvider {
    private static final ConfigurationProvider provider = new ConfigurationProvider();
    private ConfigurationProvider() { }
    public static ConfigurationProvider getProvider(Class<? extends FileConfiguration> type) {
        return provider;
    }
    public Configuration load(File configFile) {
        JavaPlugin plugin = JavaPlugin.getProvidingPlugin(getClass());
        return new Configuration(plugin);
    }
}

// Stand-in for the Bukkit server API: a plug-in, loaded from its plugin.yml as the server does at start.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private Server server;
    private File dataFolder;

    public JavaPlugin() {
        plugins.put(getClass(), this);
    }

    public static JavaPlugin load(Server server, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = JavaPlugin.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        for (String name : ((Map<String, ?>) description.get("commands")).keySet()) {
            plugin.commands.put(name, new Command(name));
        }
        plugin.onEnable();
        return plugin;
    }

    /**
     * Gives null for a plug-in class that was never constructed. Bukkit's getPlugin throws instead
     * when the class was not loaded by a plug-in.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return type.cast(plugins.get(type));
    }

    public static JavaPlugin getProvidingPlugin(Class<?> type) {
        for (JavaPlugin plugin : plugins.values()) {
            if (plugin.getClass().getProtectionDomain().getCodeSource().equals(type.getProtectionDomain().getCodeSource())) {
                return plugin;
            }
        }
        throw new IllegalArgumentException(type + " is not provided by a plug-in");
    }

    public void onEnable() {
    }

    public Server getServer() {
        return this.server;
    }

    public Command getCommand(String name) {
        // Only names listed in plugin.yml match here; Bukkit also finds a command by its aliases.
        return this.commands.get(name.toLowerCase());
    }

    public File getDataFolder() {
        return this.dataFolder;
    }

    public void saveDefaultConfig() {
        File file = new File(this.dataFolder, "config.yml");
        if (!file.exists()) {
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                this.dataFolder.mkdirs();
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

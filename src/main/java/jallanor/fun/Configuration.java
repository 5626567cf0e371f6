/*
 * Reads plugin settings from config.yml in the plugin's data folder and exposes typed getters that
 * fall back to built-in defaults when a key is absent. Each setter writes its value into the
 * loaded YAML and immediately saves the whole file. It also keeps an in-memory count of remaining
 * minutes per player, which is never written to disk and belongs to this instance only.
 */
package jallanor.fun;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Configuration {
    private static final String TIME_LIMIT_CONFIG_KEY = "time_limit";
    /**
     * Minutes, because CreativeModeCommand counts this value down once per minute.
     */
    private static final int DEFAULT_TIME_LIMIT = 35;

    private static final String COOLDOWN_CONFIG_KEY = "cooldown";
    /**
     * Seconds: CreativeModeCommand compares it with differences of epoch seconds, so 3600 means
     * one hour.
     */
    private static final long DEFAULT_COOLDOWN = 3600;

    private static final String ENTER_MESSAGE_CONFIG_KEY = "enter_message";
    /**
     * The caller replaces %time% with the time limit; this class does no substitution.
     */
    private static final String DEFAULT_ENTER_MESSAGE = "You have been put in creative mode for %time% minutes.";

    private static final String LEAVE_MESSAGE_CONFIG_KEY = "leave_message";
    private static final String DEFAULT_LEAVE_MESSAGE = "Your creative mode time is up.";

    private static final String COOLDOWN_MESSAGE_CONFIG_KEY = "cooldown_message";
    private static final String DEFAULT_COOLDOWN_MESSAGE = "You must wait 1 hour before using this command again.";

    private static final String PERMISSION_MESSAGE_CONFIG_KEY = "permission_message";
    private static final String DEFAULT_PERMISSION_MESSAGE = "You do not have permission to use this command.";

    private static final String WARNING_MESSAGE_CONFIG_KEY = "warning_message";
    private static final String DEFAULT_WARNING_MESSAGE = "Time left in creative mode: %time% minutes.";

    private final JavaPlugin plugin;
    private final File configFile;
    private final FileConfiguration config;
    private final Map<Player, Integer> playerRemaining;


    public Configuration(JavaPlugin plugin) {
        this.plugin = plugin;
        this.configFile = new File(plugin.getDataFolder(), "config.yml");
        // The YAML is read once here, so later edits to the file on disk are not seen by this
        // instance.
        this.config = YamlConfiguration.loadConfiguration(configFile);
        this.playerRemaining = new HashMap<>();
    }

    /**
     * Creates config.yml from the default bundled with the plugin only when no file exists yet, so
     * an edited file is never overwritten.
     */
    public void load() {
        if (!configFile.exists()) {
            this.plugin.saveDefaultConfig();
        }
    }

    /**
     * An I/O failure is printed and swallowed. The in-memory value stays changed even though the
     * file was not updated.
     */
    public void save() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getTimeLimit() {
        return config.getInt(TIME_LIMIT_CONFIG_KEY, DEFAULT_TIME_LIMIT);
    }

    public String getWarningMessage() {
        return config.getString(WARNING_MESSAGE_CONFIG_KEY, DEFAULT_WARNING_MESSAGE);
    }

    public void setTimeLimit(int timeLimit) {
        config.set(TIME_LIMIT_CONFIG_KEY, timeLimit);
        save();
    }

    public long getCooldown() {
        return config.getLong(COOLDOWN_CONFIG_KEY, DEFAULT_COOLDOWN);
    }

    public void setCooldown(long cooldown) {
        config.set(COOLDOWN_CONFIG_KEY, cooldown);
        save();
    }

    public String getEnterMessage() {
        return config.getString(ENTER_MESSAGE_CONFIG_KEY, DEFAULT_ENTER_MESSAGE);
    }

    public void setEnterMessage(String enterMessage) {
        config.set(ENTER_MESSAGE_CONFIG_KEY, enterMessage);
        save();
    }

    public String getLeaveMessage() {
        return config.getString(LEAVE_MESSAGE_CONFIG_KEY, DEFAULT_LEAVE_MESSAGE);
    }

    public void setLeaveMessage(String leaveMessage) {
        config.set(LEAVE_MESSAGE_CONFIG_KEY, leaveMessage);
        save();
    }

    public String getCooldownMessage() {
        return config.getString(COOLDOWN_MESSAGE_CONFIG_KEY, DEFAULT_COOLDOWN_MESSAGE);
    }

    public void setCooldownMessage(String cooldownMessage) {
        config.set(COOLDOWN_MESSAGE_CONFIG_KEY, cooldownMessage);
        save();
    }

    public String getPermissionMessage() {
        return config.getString(PERMISSION_MESSAGE_CONFIG_KEY, DEFAULT_PERMISSION_MESSAGE);
    }

    public void setPermissionMessage(String permissionMessage) {
        config.set(PERMISSION_MESSAGE_CONFIG_KEY, permissionMessage);
        save();
    }

    public void setPlayerRemaining(Player player, int remaining) {
        playerRemaining.put(player, remaining);
    }

    /**
     * Returns 0 for a player with no entry, which CreativeModeCommand treats as no countdown
     * running.
     */
    public int getPlayerRemaining(Player player) {
        if (playerRemaining.containsKey(player)) {
            return playerRemaining.get(player);
        } else {
            return 0;
        }
    }

    /**
     * Called when a player's creative time ends, so a later getPlayerRemaining returns 0 again.
     */
    public void removePlayer(Player player) {
        playerRemaining.remove(player);
    }
}

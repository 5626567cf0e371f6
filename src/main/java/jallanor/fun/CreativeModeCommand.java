/*
 * Grants a permitted player a timed spell of creative mode, limited by a cooldown. execute checks
 * the cooldown timestamp stored in data.yml, then the two permissions, then whether a countdown is
 * already running. Only after all three does it switch the game mode, record the start time and
 * start a per-minute task. That task warns the player and restores the previous mode when the
 * count reaches zero. Settings come from this command's own Configuration instance, so its
 * remaining-minutes map is private to this command.
 */
package jallanor.fun;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class CreativeModeCommand {
    private final Configuration config;
    private final DataConfiguration dataConfig;

    public CreativeModeCommand() {
        // FUN.getPlugin needs the plugin already loaded, which holds because FUN builds this
        // object in onEnable.
        this.config = new Configuration(FUN.getPlugin(FUN.class));
        this.dataConfig = new DataConfiguration(FUN.getPlugin(FUN.class).getDataFolder());
    }

    public boolean execute(Player player) {
        // This only writes a default config.yml if none exists; the settings used below were read
        // when config was constructed.
        config.load();

        if (dataConfig.contains(player.getName())) {
            long timestamp = dataConfig.getTimestamp(player.getName());
            long currentTime = System.currentTimeMillis() / 1000;
            // Timestamps are epoch seconds. Example: stored 1000, now 2000 and cooldown 3600 give
            // 1000 < 3600, so the player is refused. At now 4600 the difference equals 3600 and
            // the old entry is dropped in memory; it reaches disk only at a later save.
            if (currentTime - timestamp < config.getCooldown()) {
                player.sendMessage(config.getCooldownMessage());
                return true;
            } else {
                dataConfig.remove(player.getName());
            }
        }

        boolean playerHasGroup = player.hasPermission("jallanor.group");
        boolean playerHasArtefact = player.hasPermission("jallanor.artefact.fun");

        // Both permissions are required; if either is missing the player gets the permission
        // message.
        if (playerHasGroup && playerHasArtefact) {
            if (player.getGameMode() == GameMode.CREATIVE) {
                player.sendMessage("You are already in creative mode.");
                return true;
            }

            int remainingTime = config.getPlayerRemaining(player);
            if (remainingTime > 0) {
                player.sendMessage("You have " + remainingTime + " minutes left in creative mode.");
                return true;
            }

            // Captured before the switch so the task can restore it, for example SURVIVAL.
            GameMode prevGameMode = player.getGameMode();
            player.setGameMode(GameMode.CREATIVE);
            dataConfig.set(player.getName(), System.currentTimeMillis() / 1000);

            // Saving at once keeps the cooldown record across restarts.
            dataConfig.save();

            config.setPlayerRemaining(player, config.getTimeLimit());
            player.sendMessage(config.getEnterMessage().replace("%time%", String.valueOf(config.getTimeLimit())));

            // Counts down once per minute and restores the previous game mode when time runs out
            new BukkitRunnable() {
                // With the default limit of 35 and a period of 20L * 60 ticks, one minute at 20
                // ticks per second, the first run happens at once and shows 35, then 34 and so on.
                // The 36th run, 35 minutes in, sees 0 and restores the game mode.
                int timeLeft = config.getTimeLimit();
                long timestamp = dataConfig.getTimestamp(player.getName());
                @Override
                public void run() {
                    config.setPlayerRemaining(player, timeLeft);
                    // Clears the cooldown record once cooldown seconds have passed since entry,
                    // which can happen during the countdown if the cooldown is shorter than the
                    // time limit.
                    if (System.currentTimeMillis() / 1000 - timestamp >= config.getCooldown()) {
                        dataConfig.remove(player.getName());
                        dataConfig.save();
                    }
                    player.sendMessage(config.getWarningMessage().replace("%time%", String.valueOf(timeLeft)));

                    if (timeLeft <= 0) {
                        player.setGameMode(prevGameMode);
                        config.removePlayer(player);
                        player.sendMessage(config.getLeaveMessage());
                        cancel();
                    } else {
                        timeLeft--;
                    }
                }
            }.runTaskTimer(FUN.getPlugin(FUN.class), 0L, 20L * 60);
            return true;
        } else {
            player.sendMessage(config.getPermissionMessage());
            return true;
        }
    }
}

/*
 * Lets a player toggle an AFK state that freezes them in place, makes them invulnerable and
 * announces them to nearby players. execute flips the per-player flag in afkStatus. On entry it
 * also records the current location and starts a repeating broadcast task. That task and the move
 * listener both read afkStatus, so clearing the flag is what stops the broadcasts and the
 * teleporting. The quit handler clears the flag and resets movement settings.
 */
package jallanor.fun;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AFKCommand implements Listener {
    private JavaPlugin plugin;
    /**
     * Location captured when the player went AFK; an entry is replaced on each new AFK entry and
     * is left in place when the flag is cleared.
     */
    private Map<Player, Location> afkLocations;
    private Map<Player, Boolean> afkStatus;

    public AFKCommand(JavaPlugin plugin) {
        this.plugin = plugin;
        this.afkLocations = new HashMap<>();
        this.afkStatus = new HashMap<>();

        // Registering here makes onPlayerMove and onPlayerQuit live as soon as an instance exists;
        // each further instance would register another set of handlers.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public boolean execute(Player player) {
        // A player with no entry counts as not AFK, so the first call always enters AFK.
        if (afkStatus.getOrDefault(player, false)) {
            player.setInvulnerable(false);
            player.sendMessage("You are no longer AFK.");
            afkStatus.put(player, false);
        } else {
            afkLocations.put(player, player.getLocation());
            player.setInvulnerable(true);
            player.sendMessage("You are now AFK.");
            afkStatus.put(player, true);

            // The task is not stored anywhere; it cancels itself on its first run after the flag
            // goes false. With delay 0 and a period of 20 * 15 = 300 ticks, which is 15 seconds at
            // 20 ticks per second, it broadcasts at once and then every 15 seconds.
            new BukkitRunnable() {
                @Override
                public void run() {
                    if (afkStatus.getOrDefault(player, false)) {
                        // The box reaches 10 blocks in each direction from the AFK player, and
                        // only Player entities inside it get the notice.
                        List<Entity> nearbyEntities = player.getNearbyEntities(10, 10, 10);
                        for (Entity entity : nearbyEntities) {
                            if (entity instanceof Player) {
                                TextComponent message = new TextComponent("AFK | ");
                                message.setColor(ChatColor.RED);
                                message.setBold(true);
                                TextComponent notice = new TextComponent(player.getName() + " is AFK somewhere around you!");
                                notice.setColor(ChatColor.WHITE);
                                message.addExtra(notice);
                                ((Player) entity).spigot().sendMessage(message);
                            }
                        }
                    } else {
                        cancel();
                    }
                }
            }.runTaskTimer(this.plugin, 0, 20 * 15);
        }
        return true;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (afkStatus.getOrDefault(player, false)) {
            // Moving the player back to the stored location on each move event is what holds them
            // in place. get cannot return null here because the location is stored before the flag
            // is first set true.
            player.teleport(afkLocations.get(player));
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        // 0.2 and 0.1 are Bukkit's default walk and fly speeds.
        player.setWalkSpeed(0.2f);
        player.setAllowFlight(false);
        player.setFlying(false);
        player.setFlySpeed(0.1f);
        player.setInvulnerable(false);

        // Setting false instead of removing keeps the entry, but it still stops the move freeze
        // and makes the broadcast task cancel on its next run.
        afkStatus.put(player, false);
    }
}

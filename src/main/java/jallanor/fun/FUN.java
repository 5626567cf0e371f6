/*
 * Builds one handler object per feature when the plugin is enabled, routes /jallanor to the
 * creative-mode command and /creafun subcommands to the others, and listens to join, quit and
 * damage events. Invincibility has no effect of its own: onEntityDamage reads
 * InvincibilityCommand's flags and cancels damage for flagged players. On join, non-operators lose
 * creative mode, flight, invisibility and invincibility, so these states do not last across a
 * reconnect for them.
 */
package jallanor.fun;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FUN extends JavaPlugin implements CommandExecutor, Listener {
    private InvisibilityCommand invisibilityCommand;
    private InvincibilityCommand invincibilityCommand;
    private CreativeModeCommand creativeModeCommand;
    private FlyCommand flyCommand;
    private AFKCommand afkCommand;

    @Override
    public void onEnable() {
        this.invisibilityCommand = new InvisibilityCommand();
        this.invincibilityCommand = new InvincibilityCommand();
        this.creativeModeCommand = new CreativeModeCommand();
        this.flyCommand = new FlyCommand();
        // AFKCommand registers its own listener, so its quit handler runs alongside the one in
        // this class.
        this.afkCommand = new AFKCommand(this);

        // getCommand returns null for a command not declared in plugin.yml, so both names must be
        // declared there.
        getCommand("jallanor").setExecutor(this);
        getCommand("creafun").setExecutor(this);
        this.getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every feature acts on a Player, so console and command-block senders are refused before
        // any argument is read.
        if (!(sender instanceof Player)) {
            sender.sendMessage("This command can only be run by a player.");
            return true;
        }

        Player player = (Player) sender;

        // The registered command name is compared, not the typed label, so aliases reach the same
        // branch.
        if (command.getName().equalsIgnoreCase("jallanor")) {
            return this.creativeModeCommand.execute(player);
        }

        if (command.getName().equalsIgnoreCase("creafun")) {
            if (args.length < 1) {
                player.sendMessage("Usage: /creafun <invisible|invincible|afk|weather|fly>");
                return true;
            }

            if (args[0].equalsIgnoreCase("weather")) {
                if (args.length != 2) {
                    player.sendMessage("Usage: /creafun weather <clear|rain|thunder>");
                    return true;
                }

                World world = player.getWorld();
                // Storm controls rain and thundering adds lightning; clear turns both off so no
                // thunder remains from an earlier setting.
                switch (args[1].toLowerCase()) {
                    case "clear":
                        world.setStorm(false);
                        world.setThundering(false);
                        player.sendMessage("The weather has been set to clear.");
                        return true;
                    case "rain":
                        world.setStorm(true);
                        world.setThundering(false);
                        player.sendMessage("The weather has been set to rain.");
                        return true;
                    case "thunder":
                        world.setStorm(true);
                        world.setThundering(true);
                        player.sendMessage("The weather has been set to thunder.");
                        return true;
                    default:
                        player.sendMessage("Usage: /creafun weather <clear|rain|thunder>");
                        return true;
                }
            } else if (args[0].equalsIgnoreCase("invisible")) {
                return this.invisibilityCommand.execute(player);
            } else if (args[0].equalsIgnoreCase("invincible")) {
                return this.invincibilityCommand.execute(player);
            } else if (args[0].equalsIgnoreCase("afk")) {
                return this.afkCommand.execute(player);
            } else if (args[0].equalsIgnoreCase("fly")) {
                // Exactly one argument is accepted after fly, so extra words give the usage
                // message.
                if (args.length != 2) {
                    player.sendMessage("Usage: /creafun fly <on|off>");
                    return true;
                }

                if (args[1].equalsIgnoreCase("on")) {
                    return this.flyCommand.execute(player, true);
                } else if (args[1].equalsIgnoreCase("off")) {
                    return this.flyCommand.execute(player, false);
                } else {
                    player.sendMessage("Usage: /creafun fly <on|off>");
                    return true;
                }
            } else {
                player.sendMessage("Usage: /creafun <invisible|invincible|afk|weather|fly>");
                return true;
            }
        }

        // Reached only for a command name other than the two above; returning false makes Bukkit
        // show the command's usage text.
        return false;
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Non-player entities always take damage as normal.
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        Player player = (Player) event.getEntity();

        if (this.invincibilityCommand.isInvincible(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // Operators are left untouched; others are put in SURVIVAL even if they had creative time
        // left when they quit.
        if (!player.isOp() && player.getGameMode() == GameMode.CREATIVE) {
            player.setGameMode(GameMode.SURVIVAL);
        }

        if (!player.isOp()) {
            this.flyCommand.setFlying(player, false);
            this.invisibilityCommand.setVisible(player);
            this.invincibilityCommand.setVincible(player);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Resets walk and fly speed to Bukkit's defaults of 0.2 and 0.1 and removes flight and
        // invulnerability; the flags kept by the command objects are not changed here.
        player.setWalkSpeed(0.2f);
        player.setAllowFlight(false);
        player.setFlying(false);
        player.setFlySpeed(0.1f);
        player.setInvulnerable(false);
    }
}

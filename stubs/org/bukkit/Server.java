// Stand-in for the Bukkit server API: a console server that loads the plug-in from plugin.yml and plays players, events and ticks.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bukkit's Server is an interface backed by a running game. This class instead is driven by
 * console lines, and its ticks run only when a line asks for them.
 */
public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final World world = new World();
    private final Map<String, Player> players = new HashMap<>();
    private final Set<Player> online = new LinkedHashSet<>();
    private final List<BukkitRunnable> tasks = new ArrayList<>();
    private final CommandSender console;
    private final JavaPlugin plugin;

    public Server(File folder, PrintStream out) throws Exception {
        this.console = out::println;
        this.plugin = JavaPlugin.load(this, new File(folder, "plugins"));
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        System.out.println("FUN is enabled; type stop to leave.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            try {
                if (!server.run(line)) {
                    return;
                }
            } catch (RuntimeException e) {
                System.out.println("Could not run \"" + line + "\": " + e);
            }
        }
    }

    // Runs one console line; false for stop.
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "stop":
                return false;
            case "join":
                Player joining = this.players.computeIfAbsent(words[1], name -> new Player(this, name, new Location(this.world, 0, 64, 0)));
                if (words.length > 2 && words[2].equals("op")) {
                    joining.setOp(true);
                }
                this.online.add(joining);
                this.pluginManager.callEvent(new PlayerJoinEvent(joining));
                break;
            case "perm":
                player(words[1]).addPermission(words[2]);
                break;
            case "gamemode":
                player(words[2]).setGameMode(GameMode.valueOf(words[1].toUpperCase()));
                break;
            case "tp":
                Player moving = player(words[1]);
                moving.teleport(new Location(this.world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                // Here the event carries only the player and fires after the teleport has already
                // been applied. Bukkit's PlayerMoveEvent carries from and to locations, can be
                // cancelled, and is not fired for a teleport.
                this.pluginManager.callEvent(new PlayerMoveEvent(moving));
                break;
            case "damage":
                player(words[1]).damage(Double.parseDouble(words[2]));
                break;
            case "wait":
                // Time passes only here, at 20 ticks per second of wait, all run at once rather
                // than in real time.
                for (int i = 0; i < Integer.parseInt(words[1]) * 20; i++) {
                    tick();
                }
                break;
            case "quit":
                Player leaving = player(words[1]);
                this.pluginManager.callEvent(new PlayerQuitEvent(leaving));
                this.online.remove(leaving);
                break;
            case "info":
                this.console.sendMessage(words[1] + ": " + player(words[1]) + "; world " + this.world);
                break;
            default:
                if (words[0].startsWith("/")) {
                    dispatch(this.console, words);
                } else if (words.length > 1 && words[1].startsWith("/")) {
                    dispatch(player(words[0]), Arrays.copyOfRange(words, 1, words.length));
                } else {
                    this.console.sendMessage("Unknown line: " + line);
                }
        }
        return true;
    }

    private void dispatch(CommandSender sender, String[] words) {
        String label = words[0].substring(1);
        Command command = this.plugin.getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (!command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage("Usage: /" + label);
        }
    }

    private Player player(String name) {
        Player player = this.players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " has joined");
        }
        return player;
    }

    private void tick() {
        for (BukkitRunnable task : new ArrayList<>(this.tasks)) {
            if (!task.tick()) {
                this.tasks.remove(task);
            }
        }
    }

    public void schedule(BukkitRunnable task) {
        this.tasks.add(task);
    }

    public PluginManager getPluginManager() {
        return this.pluginManager;
    }

    public CommandSender getConsoleSender() {
        return this.console;
    }

    public Collection<Player> getOnlinePlayers() {
        return this.online;
    }
}

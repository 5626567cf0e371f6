// Stand-in for the Bukkit server API: a player, who keeps the state that the server and plug-ins set across visits.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;

public class Player implements Entity, CommandSender {
    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private boolean invisible;
    private boolean invulnerable;
    private boolean allowFlight;
    private boolean flying;
    private float walkSpeed = 0.2f;
    private float flySpeed = 0.1f;

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public void sendMessage(String message) {
        this.server.getConsoleSender().sendMessage(this.name + ": " + message);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent component) {
            Player.this.sendMessage(component.toLegacyText());
        }
    }

    public boolean isOp() {
        return this.op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String node) {
        this.permissions.add(node);
    }

    public boolean hasPermission(String node) {
        // An op passes every node in this stub. In Bukkit an op gets only the nodes whose default
        // allows ops, and a node whose default is true passes for everyone.
        return this.op || this.permissions.contains(node);
    }

    public Location getLocation() {
        return this.location;
    }

    public World getWorld() {
        return this.location.world();
    }

    public void teleport(Location location) {
        this.location = location;
    }

    /**
     * Only online players are found here, within a box of the given half-widths. Bukkit returns
     * every kind of entity in that box.
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Player other : this.server.getOnlinePlayers()) {
            Location at = other.location;
            if (other != this && at.world() == getWorld() && Math.abs(at.x() - this.location.x()) <= x
                    && Math.abs(at.y() - this.location.y()) <= y && Math.abs(at.z() - this.location.z()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    public GameMode getGameMode() {
        return this.gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public void damage(double amount) {
        if (this.invulnerable) {
            return;
        }
        EntityDamageEvent event = new EntityDamageEvent(this);
        this.server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            this.health = Math.max(0, this.health - amount);
        }
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        this.flying = this.flying && allowFlight;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    public void setFlySpeed(float flySpeed) {
        this.flySpeed = flySpeed;
    }

    @Override
    public String toString() {
        return this.gameMode + " at " + this.location.x() + " " + this.location.y() + " " + this.location.z()
                + ", health " + this.health + ", invisible " + this.invisible + ", invulnerable " + this.invulnerable
                + ", allow flight " + this.allowFlight + ", flying " + this.flying
                + ", walk speed " + this.walkSpeed + ", fly speed " + this.flySpeed;
    }
}

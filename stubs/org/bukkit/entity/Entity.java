// Stand-in for the Bukkit server API: a thing in a world; players are the only ones here.
package org.bukkit.entity;

public interface Entity {
}

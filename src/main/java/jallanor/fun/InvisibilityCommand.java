/*
 * Tracks a per-player invisibility flag and applies each change to the player entity with
 * setInvisible, so the map and the entity stay in step for changes made through this class.
 * execute toggles from the stored flag.
 */
package jallanor.fun;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

class InvisibilityCommand {
    private Map<Player, Boolean> playerInvisibilityStatus;

    public InvisibilityCommand() {
        this.playerInvisibilityStatus = new HashMap<Player, Boolean>();
    }

    public void setInvisible(Player player) {
        this.playerInvisibilityStatus.put(player, true);
        player.setInvisible(true);
    }

    public void setVisible(Player player) {
        this.playerInvisibilityStatus.put(player, false);
        player.setInvisible(false);
    }

    /**
     * Decides from the map rather than the entity, so a player with no entry is treated as visible
     * and the first toggle hides them.
     */
    public void toggleInvisibility(Player player) {
        if (this.isInvisible(player)) {
            this.setVisible(player);
        } else {
            this.setInvisible(player);
        }
    }

    public boolean isInvisible(Player player) {
        return this.playerInvisibilityStatus.getOrDefault(player, false);
    }

    public boolean execute(Player player) {
        this.toggleInvisibility(player);
        player.sendMessage("Invisibility toggled.");
        return true;
    }
}

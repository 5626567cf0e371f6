/*
 * Keeps a per-player invincibility flag only and changes nothing on the player. The effect comes
 * from FUN.onEntityDamage, which cancels damage whenever isInvincible returns true. execute flips
 * the flag for the given player.
 */
package jallanor.fun;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

class InvincibilityCommand {
    private Map<Player, Boolean> playerInvincibilityStatus;

    public InvincibilityCommand() {
        this.playerInvincibilityStatus = new HashMap<Player, Boolean>();
    }

    public void setInvincible(Player player) {
        this.playerInvincibilityStatus.put(player, true);
    }

    public void setVincible(Player player) {
        this.playerInvincibilityStatus.put(player, false);
    }

    /**
     * The flip reads the stored flag; a player with no entry counts as not invincible, so the
     * first toggle turns invincibility on.
     */
    public void toggleInvincibility(Player player) {
        if (this.isInvincible(player)) {
            this.setVincible(player);
        } else {
            this.setInvincible(player);
        }
    }

    public boolean isInvincible(Player player) {
        return this.playerInvincibilityStatus.getOrDefault(player, false);
    }
    public boolean execute(Player player) {
        this.toggleInvincibility(player);
        player.sendMessage("Invincibility toggled.");
        return true;
    }
}

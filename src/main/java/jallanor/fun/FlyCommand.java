/*
 * Records a per-player flight flag and applies it as permission to fly without starting or
 * stopping flight itself; execute sets the requested value rather than inverting the flag.
 */
package jallanor.fun;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

class FlyCommand {
    private Map<Player, Boolean> playerFlyStatus;

    public FlyCommand() {
        this.playerFlyStatus = new HashMap<Player, Boolean>();
    }

    public void setFlying(Player player, boolean flying) {
        this.playerFlyStatus.put(player, flying);
        player.setAllowFlight(flying);
    }

    public boolean isFlying(Player player) {
        // Reports the recorded flag, default false, not whether the player is currently airborne.
        return this.playerFlyStatus.getOrDefault(player, false);
    }

    public boolean execute(Player player, boolean flying) {
        this.setFlying(player, flying);
        player.sendMessage("Fly mode toggled.");
        return true;
    }
}

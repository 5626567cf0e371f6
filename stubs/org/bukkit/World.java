// Stand-in for the Bukkit server API: a world that keeps its weather.
package org.bukkit;

public class World {
    private boolean storm;
    private boolean thundering;

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    @Override
    public String toString() {
        return "storm " + this.storm + ", thunder " + this.thundering;
    }
}

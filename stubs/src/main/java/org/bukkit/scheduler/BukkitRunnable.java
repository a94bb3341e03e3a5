// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    // Runs on the server's clock (Server.tick), 20 ticks a second.
    public void runTaskLaterAsynchronously(Plugin plugin, long delayTicks) {
        Bukkit.getServer().schedule(this, delayTicks);
    }

    public void cancel() {
        Bukkit.getServer().cancel(this);
    }
}

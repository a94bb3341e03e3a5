// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit.event;

public interface Listener {
}

// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit.event;

// Handlers are called in this order.
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}

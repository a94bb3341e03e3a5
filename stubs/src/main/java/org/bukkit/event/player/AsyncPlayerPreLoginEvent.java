// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit.event.player;

import java.util.UUID;

import org.bukkit.event.Event;

public class AsyncPlayerPreLoginEvent extends Event {
    public enum Result {
        ALLOWED, KICK_OTHER
    }

    private final UUID uuid;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public AsyncPlayerPreLoginEvent(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public Result getLoginResult() {
        return result;
    }

    public void disallow(Result result, String message) {
        this.result = result;
        kickMessage = message;
    }

    public String getKickMessage() {
        return kickMessage;
    }
}

// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerLoginEvent extends Event {
    public enum Result {
        ALLOWED, KICK_OTHER
    }

    private final Player player;
    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerLoginEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public Result getResult() {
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

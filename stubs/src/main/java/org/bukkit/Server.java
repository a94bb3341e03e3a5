// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final PluginManager pluginManager;
    private final List<Player> onlinePlayers = new ArrayList<>();
    private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
    private long clock;

    public Server(File pluginsFolder) {
        pluginsFolder.mkdirs();
        pluginManager = new PluginManager(pluginsFolder);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        return onlinePlayers;
    }

    /**
     * Both login events fire on the calling thread here, whereas Bukkit fires
     * AsyncPlayerPreLoginEvent off the main thread.
     */
    public Player join(UUID uuid) {
        AsyncPlayerPreLoginEvent preLogin = new AsyncPlayerPreLoginEvent(uuid);
        pluginManager.callEvent(preLogin);
        if (preLogin.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            System.out.println("Login of " + uuid + " refused: " + preLogin.getKickMessage());
            return null;
        }
        for (Player online : new ArrayList<>(onlinePlayers)) {
            if (online.getUniqueId().equals(uuid))
                quit(online);
        }
        Player player = () -> uuid;
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            System.out.println("Login of " + uuid + " refused: " + login.getKickMessage());
            return null;
        }
        onlinePlayers.add(player);
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        onlinePlayers.remove(player);
    }

    public void schedule(Runnable task, long delayTicks) {
        tasks.put(task, clock + delayTicks);
    }

    public void cancel(Runnable task) {
        tasks.remove(task);
    }

    /**
     * Due tasks run one by one on the thread calling tick, whereas Bukkit runs asynchronous tasks
     * on its own worker threads.
     */
    public void tick(long ticks) {
        clock += ticks;
        for (Map.Entry<Runnable, Long> task : new ArrayList<>(tasks.entrySet())) {
            if (task.getValue() <= clock && tasks.remove(task.getKey()) != null)
                task.getKey().run();
        }
    }
}

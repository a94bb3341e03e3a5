package com.fennovio.spigot.playerdata;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Each online player's SaveData lives in dataMap; on quit it moves to saveTasks and is written
 * 1200 ticks later, so a rejoin before then reuses the same object.
 */
public final class PlayerSave extends JavaPlugin implements Listener {
    /**
     * Synchronized because pre-login handlers and save tasks run off the main thread.
     */
    private final Map<UUID, SaveData> dataMap = Collections.synchronizedMap(new HashMap<>());
    private final Map<UUID, SaveTask> saveTasks = Collections.synchronizedMap(new HashMap<>());

    public SaveData data(Player player) {
        return data(player.getUniqueId());
    }

    public SaveData data(UUID player) {
        return dataMap.get(player);
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onDisable() {
        Set<SaveData> dataSet = new HashSet<>(dataMap.values());
        dataMap.clear();
        // Iterating a synchronizedMap's views needs the map's own lock. Every pending task's data
        // is saved here, even one whose run has begun; SaveData.save being synchronized keeps two
        // writes apart.
        synchronized (saveTasks) {
            for (SaveTask task : saveTasks.values()) {
                task.cancel();
                dataSet.add(task.data());
            }
        }
        saveTasks.clear();
        // Each save logs its own failure, so one bad file doesn't stop the rest.
        dataSet.parallelStream().forEach(this::save);
    }

    @Override
    public void onEnable() {
        //Check for save folder
        File file = getDataFolder();
        //Check to make sure the save folder exists
        if (!file.exists() && !file.mkdir()) {
            // There obviously can be IO errors, e.g. a program module
            // prevents writes in this folder (readonly or permissions)
            getLogger().log(Level.SEVERE, "Save folder could not be created!");
            //Disable this plugin and "abort"
            Bukkit.getPluginManager().disablePlugin(this);
        } else {
            // Load save data for all online player
            AtomicBoolean hasError = new AtomicBoolean();
            // hasError only skips loads not yet begun; dataMap being synchronized allows the
            // concurrent puts.
            Bukkit.getServer().getOnlinePlayers().parallelStream().forEach(player -> {
                if (hasError.get()) return;

                UUID uuid = player.getUniqueId();
                SaveData data = load(uuid);
                if (data == null)
                    hasError.set(true); //There was an error...
                else
                    dataMap.put(uuid, data); //Save the data for later
            });

            // Listeners are registered only on success, so after a failure no login is handled and
            // data() gives null.
            if (hasError.get()) {
                //Abort as there was an error
                Bukkit.getPluginManager().disablePlugin(this);
                dataMap.clear();
            } else {
                //Register events
                Bukkit.getPluginManager().registerEvents(this, this);
            }
        }
    }

    private void save(SaveData data) {
        try {
            data.save();
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Player " + data.uuid() + " could not be saved!", e);
        }
    }

    /**
     * Null instead of an exception, so callers can refuse the login or abort enabling.
     */
    private SaveData load(UUID player) {
        try {
            return new SaveData(this, player);
        } catch (IOException | ClassNotFoundException e) {
            // There obviously can be IO errors, e.g. a program module
            // prevents reads in this folder (permissions) or corrupt file
            getLogger().log(Level.SEVERE, "Player " + player + " could not be loaded!", e);
            return null;
        }
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void event(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            //Load player data
            UUID uuid = event.getUniqueId();
            getLogger().log(Level.INFO, "Logging in: " + uuid);
            // Taking over a pending task's data avoids reading a file whose save may not have run.
            // If that save is already writing, its remove(uuid, this) later finds nothing.
            SaveTask saveTask = saveTasks.remove(uuid);
            SaveData data;
            if (saveTask == null) {
                //Connection wasn't recent, load data from source
                data = load(uuid);
                if (data == null) {
                    //Abort login
                    event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "Save file could not be loaded.");
                    return;
                }
            } else {
                //The player has logged out in the last 60 seconds, use cached data
                data = saveTask.data();
                saveTask.cancel();
            }
            //Store data
            dataMap.put(uuid, data);
        }
    }

    /**
     * A quit of the same UUID between its pre-login and this login moves the stored data into a
     * save task; this takes it back.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void event(PlayerLoginEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        if (!dataMap.containsKey(uuid)) {
            //Get data again
            SaveTask saveTask = saveTasks.remove(uuid);
            if (saveTask != null) {
                saveTask.cancel();
                dataMap.put(uuid, saveTask.data());
            } else {
                //There was a sync issue
                event.disallow(PlayerLoginEvent.Result.KICK_OTHER, "Error in login process.");
            }
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void event(PlayerQuitEvent event) {
        //Save player data with a delay
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        getLogger().log(Level.INFO, "Logging out: " + uuid);
        SaveTask runnable = new SaveTask(dataMap.remove(uuid));
        if (saveTasks.put(uuid, runnable) != null)
            throw new AssertionError("Player cannot logout twice!");
        // At 20 ticks a second, 20 * 60 = 1200 ticks is 60 seconds.
        runnable.runTaskLaterAsynchronously(this, 20 * 60); //60 seconds time to prevent sync errors
    }

    private final class SaveTask extends BukkitRunnable {
        private final SaveData data;

        public SaveTask(SaveData data) {
            this.data = data;
        }

        public SaveData data() {
            return data;
        }

        @Override
        public void run() {
            PlayerSave.this.save(data);
            // Removes only if this task is still the mapped one, so a newer task from a later quit
            // stays.
            saveTasks.remove(data.uuid(), this);
        }
    }
}

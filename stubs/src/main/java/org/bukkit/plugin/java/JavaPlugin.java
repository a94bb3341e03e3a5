// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;

    // Called by PluginManager.loadPlugin before onLoad.
    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * A plain named logger here; the one in Bukkit prefixes messages with the plugin name.
     */
    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}

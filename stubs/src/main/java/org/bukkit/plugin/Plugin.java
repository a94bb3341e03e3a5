// A stand-in for the Bukkit API: not the real server, just enough of it to run PlayerData.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    String getName();

    File getDataFolder();
}

// Plays a server's part on the stand-in in stubs/: loads PlayerData from its jar, lets each named player join and quit, then stops.
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;

import com.fennovio.spigot.playerdata.PlayerSave;

public class Example {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        // The plugin reaches the server through Bukkit's static methods, so the server is set
        // before the plugin loads.
        Bukkit.setServer(server);
        // args[0] is the plugin's jar or classes folder; the cast holds only if plugin.yml names
        // PlayerSave as main.
        PlayerSave plugin = (PlayerSave) server.getPluginManager().loadPlugin(new File(args[0]));
        server.getPluginManager().enablePlugin(plugin);
        for (int i = 1; i < args.length; i++) {
            // The UUID that the name has on an offline-mode server
            Player player = server.join(UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[i]).getBytes(StandardCharsets.UTF_8)));
            if (player == null)
                continue; // the server has printed why
            int joins = plugin.data(player).getInt("joins").incrementAndGet();
            System.out.println(args[i] + " has joined " + joins + " time(s)");
            // Quitting only schedules the save 1200 ticks later; nothing ticks here, so disabling
            // writes it.
            server.quit(player);
        }
        // A stopping server disables its plugins, which saves every player's data
        server.getPluginManager().disablePlugin(plugin);
    }
}

package com.fennovio.spigot.playerdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerSaveTest {
    /**
     * Each test gets its own empty folder, so no save file carries over from another test.
     */
    @TempDir
    File dir;
    Server server;
    PlayerSave plugin;

    // A fresh server over the folder, with the plugin loaded from target/classes as a server loads it
    private void start(File pluginsFolder) throws Exception {
        server = new Server(pluginsFolder);
        Bukkit.setServer(server);
        reload();
    }

    /**
     * Loads a new plugin instance into the current server; the previous one must be disabled
     * first, or its handlers stay registered beside the new ones.
     */
    private void reload() throws Exception {
        plugin = (PlayerSave) server.getPluginManager().loadPlugin(new File("target/classes"));
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * Expects the data folder to be named PlayerData, since PluginManager uses the plugin.yml name
     * as the folder under plugins.
     */
    private File saveFile(UUID uuid, String ending) {
        return new File(dir, "plugins/PlayerData/" + uuid + ending);
    }

    @Test
    void dataIsKeptAcrossARestart() throws Exception {
        start(new File(dir, "plugins"));
        UUID uuid = UUID.randomUUID();
        Player player = server.join(uuid);
        SaveData data = plugin.data(player);
        data.getInt("joins").set(3);
        data.getString("name").set("Alex");
        data.getObject("home").getDouble("x").set(1.5);
        data.<StringType>getList("friends").add(new StringType("Steve"));
        data.getObject(plugin).getBoolean("seen").set(true);
        server.quit(player);
        // Disabling stands in for a server stop; the checks after the next start only pass if this
        // wrote the data.
        server.getPluginManager().disablePlugin(plugin);

        start(new File(dir, "plugins"));
        data = plugin.data(server.join(uuid));
        assertEquals(3, data.getInt("joins").get());
        assertEquals("Alex", data.getString("name").get());
        assertEquals(1.5, data.getObject("home").getDouble("x").get());
        assertEquals("Steve", data.<StringType>getList("friends").get(0).get());
        assertTrue(data.getObject(plugin).getBoolean("seen").get());

        // the server stops while the save of a player who quit a minute ago runs and takes itself off the list
        server = new Server(new File(dir, "plugins")) {
            private Thread saving;

            @Override
            public void cancel(Runnable task) {
                super.cancel(task);
                if (saving == null) {
                    saving = new Thread(() -> tick(1200));
                    saving.start();
                    try {
                        saving.join(1000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        };
        Bukkit.setServer(server);
        reload();
        UUID other = UUID.randomUUID();
        Player first = server.join(uuid);
        Player second = server.join(other);
        plugin.data(first).getInt("joins").set(4);
        plugin.data(second).getInt("joins").set(1);
        server.quit(first);
        server.quit(second);
        server.getPluginManager().disablePlugin(plugin);

        start(new File(dir, "plugins"));
        assertEquals(4, plugin.data(server.join(uuid)).getInt("joins").get());
        assertEquals(1, plugin.data(server.join(other)).getInt("joins").get());
    }

    @Test
    void dataIsSavedAMinuteAfterQuitting() throws Exception {
        start(new File(dir, "plugins"));
        UUID uuid = UUID.randomUUID();
        Player player = server.join(uuid);
        SaveData data = plugin.data(player);
        server.quit(player);
        // One tick short of the 1200-tick minute: rejoining now gets the very same SaveData back,
        // and reaching tick 1200 afterwards writes no file.
        server.tick(1199);
        player = server.join(uuid);
        assertSame(data, plugin.data(player));
        server.tick(1);
        assertFalse(saveFile(uuid, ".dat").exists());

        server.quit(player);
        // The quit at clock 1200 makes the save due at 2400, so 2399 still has no file and the
        // next tick writes it.
        server.tick(1199);
        assertFalse(saveFile(uuid, ".dat").exists());
        server.tick(1);
        assertTrue(saveFile(uuid, ".dat").exists());
        assertFalse(saveFile(uuid, ".dat.tmp").exists());

        // a rejoin while that save is being written keeps the player's data
        player = server.join(uuid);
        data = plugin.data(player);
        server.quit(player);
        // The main thread holds the data's monitor until the save thread is blocked, taken as the
        // save waiting for that monitor, then rejoins; the loop also ends if the save finishes
        // without blocking.
        Thread saving = new Thread(() -> server.tick(1200));
        synchronized (data) {
            saving.start();
            while (saving.isAlive() && saving.getState() != Thread.State.BLOCKED)
                Thread.yield();
            player = server.join(uuid);
        }
        saving.join();
        assertSame(data, plugin.data(player));
    }

    @Test
    void anUnreadableSaveFileRefusesTheLogin() throws Exception {
        start(new File(dir, "plugins"));
        UUID uuid = UUID.randomUUID();
        // Three arbitrary bytes give a save file the plugin cannot read.
        Files.write(saveFile(uuid, ".dat").toPath(), new byte[] {1, 2, 3});
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(uuid);
        server.getPluginManager().callEvent(event);
        assertEquals(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, event.getLoginResult());
        assertEquals("Save file could not be loaded.", event.getKickMessage());
    }

    @Test
    void theLoginCheckKeepsDataOfASecondLoginAndRefusesAnUnknownOne() throws Exception {
        start(new File(dir, "plugins"));
        UUID uuid = UUID.randomUUID();
        // The first connection stays online; Server.join fires the second pre-login before
        // quitting it, so that quit must not throw away the data just loaded.
        server.join(uuid);
        // the second login's pre-login comes before the first connection quits
        Player second = server.join(uuid);
        assertNotNull(plugin.data(second));

        // getUniqueId gives a new random UUID on each call, so this player never had a pre-login
        // and no data is loaded for it.
        PlayerLoginEvent login = new PlayerLoginEvent(UUID::randomUUID);
        server.getPluginManager().callEvent(login);
        assertEquals(PlayerLoginEvent.Result.KICK_OTHER, login.getResult());
        assertEquals("Error in login process.", login.getKickMessage());
    }

    @Test
    void enablingWithPlayersOnlineLoadsTheirDataOrDisables() throws Exception {
        start(new File(dir, "plugins"));
        Player player = server.join(UUID.randomUUID());
        plugin.data(player).getInt("joins").set(1);
        server.getPluginManager().disablePlugin(plugin);
        // The player is already online and never joins again, so the data comes back only if
        // enabling loads it for online players.
        reload();
        assertEquals(1, plugin.data(player).getInt("joins").get());

        // an online player's save file can't be read: the plugin disables itself
        server.getPluginManager().disablePlugin(plugin);
        Files.write(saveFile(player.getUniqueId(), ".dat").toPath(), new byte[] {1, 2, 3});
        reload();
        assertNull(plugin.data(player));
        assertNull(plugin.data(server.join(UUID.randomUUID())));

        // the save folder can't be created: the plugin disables itself and handles no login
        File plainFile = new File(dir, "plain");
        // A plain file as the plugins folder: Server's mkdirs fails without notice, and no data
        // folder can be made under a file.
        assertTrue(plainFile.createNewFile());
        start(plainFile);
        assertNull(plugin.data(server.join(UUID.randomUUID())));
    }

    @Test
    void valueRules() {
        ObjectType object = new ObjectType();
        IntType first = new IntType(1);
        // A default is stored only while the key is empty, so the first value stays.
        assertSame(first, object.get("a", first));
        assertSame(first, object.get("a", new IntType(2)));
        assertSame(first, object.get("a", IntType.SUPPLIER));
        object.set("a", null);
        assertNull(object.get("a"));
        IntType supplied = object.get("a", IntType.SUPPLIER);
        assertSame(supplied, object.get("a"));

        ListType<StringType> list = new ListType<>();
        list.add(new StringType("a"));
        list.add(new StringType("b"));
        list.set(0, new StringType("c"));
        list.remove(1);
        assertEquals(1, list.size());
        assertEquals("c", list.get(0).get());

        BooleanType flag = new BooleanType();
        assertTrue(flag.invert());
        assertFalse(flag.invert());
        // getAndIncrement returns 1 and leaves 2, so incrementAndGet gives 3; the double counts by
        // 1.0 too, 0.5 then 1.5 then 2.5.
        assertEquals(1, first.getAndIncrement());
        assertEquals(3, first.incrementAndGet());
        DoubleType real = new DoubleType(0.5);
        assertEquals(0.5, real.getAndIncrement());
        assertEquals(2.5, real.incrementAndGet());
    }
}

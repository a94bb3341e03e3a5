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
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class PlayerSave extends JavaPlugin implements Listener {

	private final Map<UUID, SaveData> dataMap = Collections.synchronizedMap(new HashMap<>());

	private final Map<UUID, SaveTask> saveTasks = Collections.synchronizedMap(new HashMap<>());

	public SaveData data(final Player player) {

		return data(player.getUniqueId());

	}

	public SaveData data(final UUID uuid) {

		return dataMap.get(uuid);

	}

	@Override
	public void onLoad() {

		super.onLoad();

	}

	@Override
	public void onDisable() {

		final Set<SaveData> tasks = new HashSet<>();

		for(final Map.Entry<UUID, SaveData> entry : dataMap.entrySet()) {

			tasks.add(entry.getValue());

		}

		dataMap.clear();

		for(final Map.Entry<UUID, SaveTask> entry : saveTasks.entrySet()) {

			final SaveTask task = entry.getValue();

			task.cancel();
			tasks.add(task.data());

		}

		saveTasks.clear();

		tasks.parallelStream().forEach(this::save);

	}

	@Override
	public void onEnable() {

		final File file = getDataFolder();

		if(!file.exists() && !file.mkdir()) {

			// There obviously can be IO errors, e.g. a program module
			// prevents writes in this folder (readonly or permissions)
			getLogger().log(Level.SEVERE, "Save folder could not be created!");
			Bukkit.getPluginManager().disablePlugin(this);

		} else {

			final AtomicBoolean hasError = new AtomicBoolean();

			Bukkit.getServer().getOnlinePlayers().parallelStream().forEach(player -> {

				if(hasError.get()) {

					return;

				}

				final UUID uuid = player.getUniqueId();
				final SaveData data = load(uuid);

				if(data == null) {

					hasError.set(true);

				} else {

					dataMap.put(uuid, data);

				}

			});

			if(hasError.get()) {

				Bukkit.getPluginManager().disablePlugin(this);

				dataMap.clear();

			} else {

				Bukkit.getPluginManager().registerEvents(this, this);

			}

		}

	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void event(final AsyncPlayerPreLoginEvent event) {

		if(event.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {

			final UUID uuid = event.getUniqueId();
			final SaveData data;

			{

				final SaveTask saveTask = saveTasks.remove(uuid);

				if(saveTask == null) {

					data = load(uuid);

					if(data == null) {

						event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "Save file could not be loaded.");

						return;

					}

				} else {

					data = saveTask.data();
					saveTask.cancel();

				}

			}

			dataMap.put(uuid, data);

		}

	}

	private SaveData load(final UUID uuid) {

		try {

			return new SaveData(this, uuid);

		} catch(final IOException | ClassNotFoundException e) {

			// There obviously can be IO errors, e.g. a program module
			// prevents reads in this folder (permissions) or corrupt file
			getLogger().log(Level.SEVERE, "Player " + uuid + " could not be loaded!", e);

			return null;

		}

	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void event(final PlayerQuitEvent event) {

		final Player player = event.getPlayer();
		final UUID uuid = player.getUniqueId();

		final SaveTask runnable = new SaveTask(dataMap.remove(uuid));

		if(saveTasks.put(uuid, runnable) != null) {

			throw new AssertionError("Player cannot logout twice!");

		}

		runnable.runTaskLaterAsynchronously(this, 1200L /* 1 minute */);

	}

	private void save(final SaveData data) {

		try {

			data.save();

		} catch(final IOException e) {

			getLogger().log(Level.SEVERE, "Player " + data.uuid() + " could not be saved!", e);

		}

	}

	private final class SaveTask extends BukkitRunnable {

		private final SaveData data;

		public SaveTask(final SaveData data) {

			this.data = data;

		}

		public SaveData data() {

			return data;

		}

		@Override
		public void run() {

			saveTasks.remove(data.uuid());
			save(data);

		}

	}

}

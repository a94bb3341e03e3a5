package com.fennovio.spigot.playerdata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.bukkit.plugin.Plugin;

public final class SaveData {

	private final UUID uuid;

	private final File file;

	private ObjectType root;

	SaveData(final Plugin plugin, final UUID uuid) throws IOException, ClassNotFoundException {

		this.uuid = uuid;
		this.file = new File(plugin.getDataFolder(), uuid.toString() + ".dat");

		if(!file.exists()) {

			this.root = new ObjectType();

		} else {

			try(final ObjectInputStream r = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)))) {

				this.root = (ObjectType) r.readObject();

			}

		}

	}

	public UUID uuid() {

		return uuid;

	}

	public synchronized void save() throws IOException {

		try(final ObjectOutputStream w = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {

			w.writeObject(root);

		}

	}

	@SuppressWarnings("unchecked")
	public <V extends DataType> V get(final String identifier) {

		return (V) get(identifier, (V) null);

	}

	public <V extends DataType> V get(final String identifier, final V initialValue) {

		return root.get(identifier, initialValue);

	}

	public <V extends DataType> V get(final String identifier, final Supplier<V> valueSupplier) {

		return root.get(identifier, valueSupplier);

	}

	public BooleanType getBoolean(final String identifier) {

		return root.getBoolean(identifier);

	}

	public IntType getInt(final String identifier) {

		return root.getInt(identifier);

	}

	public LongType getLong(final String identifier) {

		return root.getLong(identifier);

	}

	public FloatType getFloat(final String identifier) {

		return root.getFloat(identifier);

	}

	public DoubleType getDouble(final String identifier) {

		return root.getDouble(identifier);

	}

	public StringType getString(final String identifier) {

		return root.getString(identifier);

	}

	public ObjectType getObject(final String identifier) {

		return root.getObject(identifier);

	}

	public ObjectType getObject(final Plugin plugin) {

		return root.getObject("plugin:" + plugin.getName());

	}

	public <V extends DataType> ListType<V> getList(final String identifier) {

		return root.getList(identifier);

	}

	public void set(final String identifier, final DataType type) {

		root.set(identifier, type);

	}

	public void remove(final String identifier) {

		root.remove(identifier);

	}

}

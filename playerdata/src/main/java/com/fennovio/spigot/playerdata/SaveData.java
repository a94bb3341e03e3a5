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

/**
 * One player's data tree, stored as <uuid>.dat in the plugin's data folder as a gzipped Java
 * serialization of the root ObjectType.
 */
public final class SaveData {
    private final UUID uuid;
    private final File tempFile;
    private final File file;
    private ObjectType root;
    SaveData(Plugin plugin, UUID player) throws IOException, ClassNotFoundException {
        //Load data
        uuid = player;
        tempFile = new File(plugin.getDataFolder(), uuid.toString() + ".dat.tmp");
        file = new File(plugin.getDataFolder(), uuid.toString() + ".dat");
        // A missing file is a new player, who starts empty; a file that isn't gzip data throws
        // IOException, and PlayerSave refuses that login.
        if (!file.exists()) {
            root = new ObjectType();
        } else {
            try (ObjectInputStream inputStream = new ObjectInputStream(new GZIPInputStream(new FileInputStream(file)))) {
                root = (ObjectType) inputStream.readObject();
            }
        }
    }

    public UUID uuid() {
        return uuid;
    }

    /**
     * Synchronized so two saves of one object, from a pending task and from onDisable, never write
     * the temp file at once.
     */
    public synchronized void save() throws IOException {
        //Write data to temp file
        try (ObjectOutputStream outputStream = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(tempFile)))) {
            outputStream.writeObject(root);
        }
        //Save changes
        if (file.exists() && !file.delete())
            throw new IOException("Old data file could not be deleted.");
        if (!tempFile.renameTo(file))
            throw new IOException("Temp file could not be renamed.");
    }

    /**
     * Gets the data associated with the given identifier.
     *
     * @param identifier The identifier for the data
     * @return The data at the given identifier
     * @throws ClassCastException If the data obtained is an invalid cast
     */
    public <V extends DataType> V get(String identifier) {
        // The (V) cast picks the initialValue overload; a null initial value stores nothing.
        return get(identifier, (V) null);
    }

    /**
     * Gets the data associated with the given identifier or 'initialValue' if no value is present.
     *
     * @param identifier The identifier for the data
     * @param initialValue The data to return if no value is stored at the given identifier
     * @return The data at the given identifier or the 'initialValue' parameter if no data is present.
     */
    public <V extends DataType> V get(String identifier, V initialValue) {
        return root.get(identifier, initialValue);
    }

    /**
     * Gets the data associated with the given identifier or return the value of the 'initialValueSupplier' if no data
     * is associated with the identifier.
     *
     * @param identifier The identifier for the data
     * @param initialValueSupplier The function to obtain the data if no data is associated with the given identifier.
     * @return The data at the given identifier or the result of the function 'initialValueSupplier' if no data is
     * present.
     */
    public <V extends DataType> V get(String identifier, Supplier<V> initialValueSupplier) {
        return root.get(identifier, initialValueSupplier);
    }

    public BooleanType getBoolean(String identifier) {
        return root.getBoolean(identifier);
    }

    public IntType getInt(String identifier) {
        return root.getInt(identifier);
    }

    public LongType getLong(String identifier) {
        return root.getLong(identifier);
    }

    public FloatType getFloat(String identifier) {
        return root.getFloat(identifier);
    }

    public DoubleType getDouble(String identifier) {
        return root.getDouble(identifier);
    }

    public StringType getString(String identifier) {
        return root.getString(identifier);
    }

    public ObjectType getObject(String identifier) {
        return root.getObject(identifier);
    }

    /**
     * Each plugin gets its own key: a plugin named Shop uses "plugin:Shop".
     */
    public ObjectType getObject(Plugin plugin) {
        return root.getObject("plugin:" + plugin.getName());
    }

    public <V extends DataType> ListType<V> getList(String identifier) {
        return root.getList(identifier);
    }

    public void set(String identifier, DataType data) {
        root.set(identifier, data);
    }

    public void remove(String identifier) {
        root.remove(identifier);
    }
}

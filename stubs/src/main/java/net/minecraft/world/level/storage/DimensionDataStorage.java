// Stand-in for Minecraft's DimensionDataStorage: saved data by name, read from and written to a folder as JSON.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() { };
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = folder.resolve(name + ".json");
            try {
                // The data-fix type is ignored here, unlike Minecraft, which upgrades older saved
                // data with it before reading.
                return Files.exists(file) ? factory.deserializer().apply(CompoundTag.fromJson(Files.readString(file)), REGISTRIES)
                        : factory.constructor().get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
    public void save() throws IOException {
        for (Map.Entry<String, SavedData> e : cache.entrySet())
            if (e.getValue().isDirty()) {
                Files.createDirectories(folder);
                Files.writeString(folder.resolve(e.getKey() + ".json"), e.getValue().save(new CompoundTag(), REGISTRIES).toJson());
                e.getValue().setDirty(false);
            }
    }
}

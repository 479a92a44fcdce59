// Stand-in for Minecraft's per-dimension SavedData storage (tags kept in the SavedWorld; host stand-in).
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> savedTags;
    private final HolderLookup.Provider registries;

    /** savedTags: the world's stored tags for this dimension, read on load and written by save(). */
    public DimensionDataStorage(Map<String, CompoundTag> savedTags, HolderLookup.Provider registries) {
        this.savedTags = savedTags;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag stored = savedTags.get(name);
            data = stored != null
                    ? factory.deserializer().apply(stored.getCompound("data").copy(), registries)
                    : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    /** Writes every dirty entry to the world's tags. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                CompoundTag wrapper = new CompoundTag();
                wrapper.put("data", data.save(new CompoundTag(), registries));
                savedTags.put(name, wrapper);
                data.setDirty(false);
            }
        });
    }
}

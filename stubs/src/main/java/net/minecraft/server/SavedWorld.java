// Stand-in-only: the saved world that outlives a server (blocks, block entity NBT, SavedData tags, time).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SavedWorld {
    /** What one dimension keeps on disk. */
    public static class Dimension {
        public final Map<BlockPos, BlockState> blocks = new HashMap<>();
        public final Map<BlockPos, CompoundTag> blockEntities = new HashMap<>();
        public final Map<String, CompoundTag> savedData = new HashMap<>();
        /** Saved living non-player entities (EntityType.create(tag, level) brings them back). */
        public final java.util.List<CompoundTag> entities = new java.util.ArrayList<>();
    }

    private final Map<ResourceKey<Level>, Dimension> dimensions = new HashMap<>();
    public long gameTime;
    public long dayTime;

    public Dimension dimension(ResourceKey<Level> key) {
        return dimensions.computeIfAbsent(key, k -> new Dimension());
    }
}

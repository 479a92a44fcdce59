// Stand-in for NeoForge's block snapshot: a position's block state before a change, restorable (host stand-in).
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(ResourceKey<Level> dim, Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos.immutable();
        this.state = state;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, Level level, BlockPos pos) {
        return new BlockSnapshot(dim, level, pos, level.getBlockState(pos));
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** The state captured when the snapshot was taken (the replaced block). */
    public BlockState getState() { return state; }

    /** Puts the captured state back. */
    public boolean restore() { return level.setBlock(pos, state, Block.UPDATE_ALL); }
}

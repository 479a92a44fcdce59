/*
 * Tracks on the client, per dimension, altar positions whose client arena cylinder has a positive
 * radius and height. Block entities call update to add or drop their position, remove drops one
 * directly, and snapshot hands readers a copy. Concurrent map and key sets allow these calls
 * without external locking. update and remove ignore server levels.
 */
package com.alrovo.summoningaltar;

import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Client-side registry, per dimension, of {@link SummoningAltarBlockEntity} positions whose arena
 * cylinder currently has a positive radius and height.
 */
public final class SummoningAltarArenaVisualRegistry {
    private static final Map<ResourceKey<Level>, Set<BlockPos>> ACTIVE = new ConcurrentHashMap<>();

    private SummoningAltarArenaVisualRegistry() {}

    public static void update(SummoningAltarBlockEntity be) {
        Level lvl = be.getLevel();
        if (lvl == null || !lvl.isClientSide()) {
            return;
        }
        ResourceKey<Level> dim = lvl.dimension();
        BlockPos p = be.getBlockPos();
        if (be.getClientArenaCylinderRadius() > 0 && be.getClientArenaCylinderHeight() > 0) {
            // An immutable copy is stored so a mutable position passed in cannot change the set's
            // contents later.
            ACTIVE.computeIfAbsent(dim, k -> ConcurrentHashMap.newKeySet()).add(p.immutable());
        } else {
            Set<BlockPos> set = ACTIVE.get(dim);
            if (set != null) {
                set.remove(p);
            }
        }
    }

    public static void remove(Level level, BlockPos pos) {
        if (level == null || !level.isClientSide()) {
            return;
        }
        Set<BlockPos> set = ACTIVE.get(level.dimension());
        if (set != null) {
            set.remove(pos);
        }
    }

    /**
     * No client-side check here; a level with no entries yields an empty set.
     */
    public static Set<BlockPos> snapshot(Level level) {
        Set<BlockPos> set = ACTIVE.get(level.dimension());
        // A copy lets callers iterate while updates continue.
        return set == null || set.isEmpty() ? Set.of() : Set.copyOf(set);
    }
}

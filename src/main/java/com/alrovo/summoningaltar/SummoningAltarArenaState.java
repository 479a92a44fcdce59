/*
 * Persists one arena lock per dimension as saved data: whether a fight is active, the boss,
 * summoner, altar position, arena radius and wall height, and up to 64 participant UUIDs. get
 * fetches or creates the instance from the level's data storage. tryBeginArena records a new fight
 * and, when barrier blocks are enabled in config, builds a barrier ring; clearFight removes the
 * ring and resets every field. After a restart, afterDimensionLoaded either hands the stored fight
 * back to SummoningAltarFightHandler or wipes it when the boss UUID or altar position is missing.
 * Every mutator calls setDirty so the change is written by save.
 */
package com.alrovo.summoningaltar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.alrovo.launchpad.Config;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;

/**
 * Saved world data: the active arena lock survives restarts and is reconciled via
 * {@link #afterDimensionLoaded}.
 */
public final class SummoningAltarArenaState extends SavedData {
    /**
     * Key the data storage saves this state under; changing it means existing saves are no longer
     * found.
     */
    private static final String DATA_ID = "fsutils_summoning_arena";
    /**
     * Participant cap enforced alike in load, save and tryBeginArena.
     */
    private static final int MAX_PARTICIPANTS_PERSISTED = 64;
    /** Number of blocks directly above the altar cleared by {@link #clearBlocksAboveAltarColumn}. */
    private static final int CLEAR_BLOCKS_ABOVE_ALTAR = 4;

    private boolean active;
    /**
     * NIL_UUID stands for "no boss"; afterDimensionLoaded treats it as unusable data while a fight
     * is active.
     */
    private UUID bossUuid = Util.NIL_UUID;
    private UUID summonerUuid = Util.NIL_UUID;
    /**
     * Altar position packed with BlockPos.asLong; 0 is treated as unset by afterDimensionLoaded.
     */
    private long altarPosLong;
    private int arenaRadius;
    private int arenaWallHeight;
    private final List<UUID> participantUuids = new ArrayList<>();

    /**
     * Returns the per-dimension instance, creating an empty, inactive one on first use or reading
     * the saved one through load.
     */
    public static SummoningAltarArenaState get(ServerLevel level) {
        DimensionDataStorage storage = level.getDataStorage();
        return storage.computeIfAbsent(new SavedData.Factory<>(SummoningAltarArenaState::new, SummoningAltarArenaState::load), DATA_ID);
    }

    /**
     * Missing keys read as false or 0, so an empty tag loads as an inactive fight.
     */
    private static SummoningAltarArenaState load(CompoundTag tag, HolderLookup.Provider lookup) {
        SummoningAltarArenaState s = new SummoningAltarArenaState();
        s.active = tag.getBoolean("FightActive");
        s.bossUuid = tag.hasUUID("Boss") ? tag.getUUID("Boss") : Util.NIL_UUID;
        s.summonerUuid = tag.hasUUID("Summoner") ? tag.getUUID("Summoner") : Util.NIL_UUID;
        s.altarPosLong = tag.getLong("AltarPos");
        // Clamped to 1..64, so a saved 0 from an inactive state loads as 1 and a saved 100 loads
        // as 64.
        s.arenaRadius = Mth.clamp(tag.getInt("ArenaRadius"), 1, 64);
        s.arenaWallHeight = Mth.clamp(tag.getInt("ArenaWallHeight"), 1, 64);
        s.participantUuids.clear();
        ListTag partList = tag.getList("Participants", Tag.TAG_COMPOUND);
        // Stops once 64 IDs are kept; compounds without an Id are skipped rather than counted.
        for (int i = 0; i < partList.size() && s.participantUuids.size() < MAX_PARTICIPANTS_PERSISTED; i++) {
            CompoundTag c = partList.getCompound(i);
            if (c.hasUUID("Id")) {
                s.participantUuids.add(c.getUUID("Id"));
            }
        }
        // A save with no participant list falls back to the summoner alone, matching
        // tryBeginArena, which lists a non-nil summoner first.
        if (s.participantUuids.isEmpty() && !s.summonerUuid.equals(Util.NIL_UUID)) {
            s.participantUuids.add(s.summonerUuid);
        }
        return s;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putBoolean("FightActive", active);
        tag.putUUID("Boss", bossUuid);
        tag.putUUID("Summoner", summonerUuid);
        tag.putLong("AltarPos", altarPosLong);
        tag.putInt("ArenaRadius", arenaRadius);
        tag.putInt("ArenaWallHeight", arenaWallHeight);
        ListTag partOut = new ListTag();
        // n mirrors the load cap, so at most 64 entries are ever written.
        int n = 0;
        for (UUID u : participantUuids) {
            if (n >= MAX_PARTICIPANTS_PERSISTED) {
                break;
            }
            CompoundTag c = new CompoundTag();
            c.putUUID("Id", u);
            partOut.add(c);
            n++;
        }
        tag.put("Participants", partOut);
        return tag;
    }

    public boolean isFightActive() {
        return active;
    }

    public UUID bossUuid() {
        return bossUuid;
    }

    public UUID summonerUuid() {
        return summonerUuid;
    }

    public BlockPos altarBlockPos() {
        return BlockPos.of(altarPosLong);
    }

    public int arenaRadius() {
        return arenaRadius;
    }

    public int arenaWallHeight() {
        return arenaWallHeight;
    }

    /**
     * Read-only view; changes go through removeParticipant so the data is marked dirty.
     */
    public List<UUID> participantUuids() {
        return Collections.unmodifiableList(participantUuids);
    }

    /**
     * Null and nil IDs are ignored; removing an absent UUID still marks the data dirty.
     */
    public void removeParticipant(UUID uuid) {
        if (uuid == null || uuid.equals(Util.NIL_UUID)) {
            return;
        }
        participantUuids.removeIf(u -> u.equals(uuid));
        setDirty();
    }

    /**
     * Box centred on the altar block's centre. Example: altar (10,64,-3), radius 5, height 8 gives
     * x 5.5..15.5, y 64..72, z -7.5..2.5, with y clamped to the level's build limits.
     */
    public static AABB computeBounds(BlockPos altar, int radius, int wallHeight, ServerLevel level) {
        double cx = altar.getX() + 0.5;
        double cz = altar.getZ() + 0.5;
        int baseY = altar.getY();
        int minY = Math.max(level.getMinBuildHeight(), baseY);
        int maxY = Math.min(level.getMaxBuildHeight(), baseY + wallHeight);
        double minX = cx - radius;
        double maxX = cx + radius;
        double minZ = cz - radius;
        double maxZ = cz + radius;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public AABB getBounds(ServerLevel level) {
        return computeBounds(BlockPos.of(altarPosLong), arenaRadius, arenaWallHeight, level);
    }

    /**
     * Returns false and changes nothing while a fight is active or when radius or height is below
     * 1; otherwise every field is replaced.
     */
    public boolean tryBeginArena(ServerLevel level, BlockPos altarPos, UUID bossUuid, UUID summonerUuid, List<UUID> participants,
            int radius, int wallHeight) {
        if (active) {
            return false;
        }
        if (radius < 1 || wallHeight < 1) {
            return false;
        }
        active = true;
        this.bossUuid = bossUuid;
        this.summonerUuid = summonerUuid;
        participantUuids.clear();
        // The summoner is added first so it survives even when the participant cap is reached.
        if (!summonerUuid.equals(Util.NIL_UUID)) {
            participantUuids.add(summonerUuid);
        }
        if (participants != null) {
            for (UUID u : participants) {
                // Null, nil and duplicate IDs are skipped, and adding stops at 64 entries.
                if (u == null || u.equals(Util.NIL_UUID)) {
                    continue;
                }
                if (participantUuids.size() >= MAX_PARTICIPANTS_PERSISTED) {
                    break;
                }
                if (!participantUuids.contains(u)) {
                    participantUuids.add(u);
                }
            }
        }
        // Position and sizes must be stored before setBarrierRing, which reads them from these
        // fields.
        altarPosLong = altarPos.asLong();
        arenaRadius = radius;
        arenaWallHeight = wallHeight;
        setBarrierRing(level, true);
        setDirty();
        return true;
    }

    /**
     * With barrier blocks on, fills the air cells (or, when clearing, removes the barriers) of the
     * midpoint ring of the shell radius, from the barrier floor up to the exclusive wall top.
     */
    private void setBarrierRing(ServerLevel level, boolean place) {
        if (!Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.get()) {
            return;
        }
        BlockPos altar = BlockPos.of(altarPosLong);
        int r = SummoningAltarArenaRules.barrierShellRadiusForGameplayRadius(arenaRadius);
        int maxY = SummoningAltarArenaRules.arenaMaxYExclusive(level, altar, arenaWallHeight);
        // Scans a square of side 2r+1 per layer and keeps only cells on the circle outline.
        for (int y = SummoningAltarArenaRules.arenaBarrierMinY(level, altar, arenaWallHeight); y < maxY; y++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos p = new BlockPos(altar.getX() + dx, y, altar.getZ() + dz);
                    // Placing only into air and removing only barriers means other blocks are
                    // never overwritten or deleted.
                    if (SummoningAltarArenaMinecraftCircle.isOnOutline(dx, dz, r)
                            && (place ? level.getBlockState(p).isAir() : level.getBlockState(p).is(Blocks.BARRIER))) {
                        level.setBlock(p, (place ? Blocks.BARRIER : Blocks.AIR).defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        }
    }

    /** Clears the non-air blocks in the short column directly above the altar. */
    public static void clearBlocksAboveAltarColumn(ServerLevel level, BlockPos altarPos) {
        int x = altarPos.getX();
        int z = altarPos.getZ();
        int baseY = altarPos.getY();
        // The top buildable Y is one below the max build height, so the loop stops there.
        int maxY = level.getMaxBuildHeight() - 1;
        // Covers baseY+1 through baseY+4, leaving the altar block itself untouched.
        for (int i = 1; i <= CLEAR_BLOCKS_ABOVE_ALTAR; i++) {
            int y = baseY + i;
            if (y > maxY) {
                break;
            }
            BlockPos p = new BlockPos(x, y, z);
            if (!level.getBlockState(p).isAir()) {
                // UPDATE_ALL both updates neighbours and sends the change to clients.
                level.setBlock(p, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    public void clearFight(ServerLevel level) {
        // Inactive state is left alone, so ring removal only runs for a started fight.
        if (!active) {
            return;
        }
        // Must run before the reset below, since it reads altar position, radius and height from
        // the fields.
        setBarrierRing(level, false);
        active = false;
        bossUuid = Util.NIL_UUID;
        summonerUuid = Util.NIL_UUID;
        participantUuids.clear();
        altarPosLong = 0L;
        arenaRadius = 0;
        arenaWallHeight = 0;
        setDirty();
    }

    /**
     * Re-registers a persisted active fight with the fight handler, or discards it when the boss or
     * altar position is missing.
     */
    public static void afterDimensionLoaded(ServerLevel level) {
        SummoningAltarArenaState state = SummoningAltarArenaState.get(level);
        if (!state.active) {
            return;
        }
        // A nil boss or zero position cannot be re-registered, so the state is reset without
        // touching world blocks.
        if (state.bossUuid.equals(Util.NIL_UUID) || state.altarPosLong == 0L) {
            state.abandonCorruptMetadata();
            return;
        }
        SummoningAltarFightHandler.reregisterAfterReload(
                level,
                BlockPos.of(state.altarPosLong),
                state.bossUuid,
                state.summonerUuid,
                state.participantUuids(),
                true);
    }

    /**
     * Same reset as clearFight, but it never removes barrier blocks and runs even when inactive.
     */
    void abandonCorruptMetadata() {
        active = false;
        bossUuid = Util.NIL_UUID;
        summonerUuid = Util.NIL_UUID;
        participantUuids.clear();
        altarPosLong = 0L;
        arenaRadius = 0;
        arenaWallHeight = 0;
        setDirty();
    }
}

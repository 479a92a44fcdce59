/*
 * Stores per-team, per-entity-type kill counts as saved world data. get loads the single instance
 * from the given level's data storage under DATA_ID, or creates it. addKill increments a count and
 * marks the data dirty so that the storage writes it out through save. Data is saved as nested
 * compound tags: Teams, then team UUID string, then entity id string, then an int. load reverses
 * this and skips keys it cannot parse. Readers receive copies rather than the internal maps.
 */
package com.alrovo.progressivebosses;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public final class TeamKillSavedData extends SavedData {

    private static final String DATA_ID = "fsutils_team_kill_stats";
    private static final String TEAMS_KEY = "Teams";

    private final Map<UUID, Map<ResourceLocation, Integer>> killsByTeam = new HashMap<>();

    /**
     * The instance belongs to the given level's storage, so callers must pass the same level each
     * time to see the same counts. The factory creates an empty instance when nothing has been
     * saved and uses load otherwise.
     */
    public static TeamKillSavedData get(final ServerLevel overworld) {
        final DimensionDataStorage storage = overworld.getDataStorage();
        return storage.computeIfAbsent(
                new SavedData.Factory<>(TeamKillSavedData::new, TeamKillSavedData::load),
                DATA_ID
        );
    }

    public int getKills(final UUID progressionTeamId, final ResourceLocation entityTypeId) {
        // An unknown team or an unknown entity both count as 0.
        return killsByTeam.getOrDefault(progressionTeamId, Map.of()).getOrDefault(entityTypeId, 0);
    }

    public Map<ResourceLocation, Integer> getKillsForTeam(final UUID progressionTeamId) {
        final Map<ResourceLocation, Integer> inner = killsByTeam.get(progressionTeamId);
        if (inner == null || inner.isEmpty()) {
            return Map.of();
        }
        // The inner map is copied into a LinkedHashMap in its current iteration order and wrapped,
        // so callers cannot change the stored counts.
        return Collections.unmodifiableMap(new LinkedHashMap<>(inner));
    }

    /** Deep copy (avoids handing out live maps). */
    public Map<UUID, Map<ResourceLocation, Integer>> copyAllKills() {
        final Map<UUID, Map<ResourceLocation, Integer>> out = new LinkedHashMap<>();
        for (final Map.Entry<UUID, Map<ResourceLocation, Integer>> e : killsByTeam.entrySet()) {
            out.put(e.getKey(), new LinkedHashMap<>(e.getValue()));
        }
        return out;
    }

    public void addKill(final UUID progressionTeamId, final ResourceLocation entityTypeId, final int delta) {
        // Zero and negative deltas are ignored, so a stored count never decreases.
        if (delta <= 0) {
            return;
        }
        final Map<ResourceLocation, Integer> forTeam = killsByTeam.computeIfAbsent(progressionTeamId, u -> new HashMap<>());
        // merge stores delta for the first kill and otherwise adds it, so an existing 3 plus a
        // delta of 2 gives 5.
        forTeam.merge(entityTypeId, delta, Integer::sum);
        // Without setDirty the storage would not write the new count to disk.
        setDirty();
    }

    @Override
    public CompoundTag save(final CompoundTag tag, final HolderLookup.Provider registries) {
        final CompoundTag teams = new CompoundTag();
        for (final Map.Entry<UUID, Map<ResourceLocation, Integer>> teamEntry : killsByTeam.entrySet()) {
            final CompoundTag killsTag = new CompoundTag();
            for (final Map.Entry<ResourceLocation, Integer> killEntry : teamEntry.getValue().entrySet()) {
                // Entity ids are stored as their full string form, for example
                // "minecraft:ender_dragon".
                killsTag.putInt(killEntry.getKey().toString(), killEntry.getValue());
            }
            teams.put(teamEntry.getKey().toString(), killsTag);
        }
        tag.put(TEAMS_KEY, teams);
        return tag;
    }

    private static TeamKillSavedData load(final CompoundTag tag, final HolderLookup.Provider lookupProvider) {
        final TeamKillSavedData data = new TeamKillSavedData();
        final CompoundTag teams = tag.getCompound(TEAMS_KEY);
        for (final String teamKeyStr : teams.getAllKeys()) {
            final UUID teamId;
            try {
                teamId = UUID.fromString(teamKeyStr);
            } catch (IllegalArgumentException e) {
                // A team key that is not a UUID is skipped silently.
                continue;
            }
            final CompoundTag killsTag = teams.getCompound(teamKeyStr);
            final Map<ResourceLocation, Integer> map = new HashMap<>();
            for (final String entityKey : killsTag.getAllKeys()) {
                // tryParse gives null for an invalid id, and that entry is dropped.
                final ResourceLocation loc = ResourceLocation.tryParse(entityKey);
                if (loc != null) {
                    map.put(loc, killsTag.getInt(entityKey));
                }
            }
            // A team left with no valid entries is not restored, and getKillsForTeam returns an
            // empty map for it either way.
            if (!map.isEmpty()) {
                data.killsByTeam.put(teamId, map);
            }
        }
        return data;
    }
}

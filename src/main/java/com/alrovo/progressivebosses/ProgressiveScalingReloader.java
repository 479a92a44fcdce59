/*
 * Loads the JSON files found under the progressive_scaling resource folder on each data reload and
 * turns them into per-entity scaling rules. Each file's id path is mapped to an entity type id.
 * Three numeric fields are read from the file, using defaults when a field is missing and also
 * when a value is out of range. The finished map then replaces every override held by
 * ProgressiveScalingRules. register must be given the reload-listener event for the loader to run
 * at all. A file is skipped with a warning when its path or its JSON shape is invalid.
 */
package com.alrovo.progressivebosses;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

/**
 * Datapack directory: {@code data/<namespace>/progressive_scaling/<entity_namespace>/<entity_path>.json}.
 */
public final class ProgressiveScalingReloader extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final String ROOT = "progressive_scaling";

    public ProgressiveScalingReloader() {
        // The superclass reads and parses every JSON resource under ROOT with GSON, then passes
        // the results to apply keyed by resource id.
        super(GSON, ROOT);
    }

    public static void register(final AddReloadListenerEvent event) {
        event.addListener(new ProgressiveScalingReloader());
    }

    @Override
    protected void apply(final Map<ResourceLocation, JsonElement> prepared, final ResourceManager resourceManager, final ProfilerFiller profiler) {
        // A fresh map is built on each reload, so rules from files that no longer exist disappear
        // once the map is handed over.
        Map<ResourceLocation, ProgressiveScalingRules.ScalingRule> map = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : prepared.entrySet()) {
            final ResourceLocation fileId = e.getKey();
            final ResourceLocation entityTypeId = fileIdToEntityType(fileId);
            if (entityTypeId == null) {
                LOGGER.warn("Skipping progressive_scaling file with invalid path: {}", fileId);
                continue;
            }
            if (!e.getValue().isJsonObject()) {
                LOGGER.warn("Skipping non-object JSON for {}", fileId);
                continue;
            }
            final JsonObject o = e.getValue().getAsJsonObject();
            // A missing key takes the default given here: 0.02 health per kill, 50 kills, and no
            // damage bonus.
            double perKill = GsonHelper.getAsDouble(o, "health_bonus_per_kill", 0.02);
            int maxKills = GsonHelper.getAsInt(o, "max_kills_for_scaling", 50);
            double dmgPerKill = GsonHelper.getAsDouble(o, "attack_damage_bonus_per_kill", 0d);

            // A rejected value falls back to the same default as a missing key, and only that
            // field does. For example, a health_bonus_per_kill of -1 becomes 0.02 while the other
            // two fields keep their file values.
            if (perKill < 0d || perKill > 100d) {
                LOGGER.warn("health_bonus_per_kill out of range [0,100] in {}, using 0.02", fileId);
                perKill = 0.02d;
            }
            if (maxKills < 0 || maxKills > 1_000_000) {
                LOGGER.warn("max_kills_for_scaling out of range in {}, using 50", fileId);
                maxKills = 50;
            }
            if (dmgPerKill < 0d || dmgPerKill > 100d) {
                LOGGER.warn("attack_damage_bonus_per_kill out of range [0,100] in {}, using 0", fileId);
                dmgPerKill = 0d;
            }

            // Files in different namespaces with the same inner path map to the same entity id,
            // and the entry put last replaces the earlier one.
            map.put(entityTypeId, new ProgressiveScalingRules.ScalingRule(perKill, maxKills, dmgPerKill));
        }
        // The rules are handed over only after every file has been read.
        ProgressiveScalingRules.replaceAll(map);
        LOGGER.info("Loaded {} progressive entity scaling rule(s) from datapacks", map.size());
    }

    /**
     * Resource file id {@code fsutils:minecraft/ender_dragon} (file {@code progressive_scaling/minecraft/ender_dragon.json},
     * handed over without folder and extension) → {@code minecraft:ender_dragon}.
     * Accepts any entity namespace; the id path needs at least two segments.
     */
    static ResourceLocation fileIdToEntityType(final ResourceLocation fileId) {
        // For example, "minecraft/ender_dragon".
        final String inner = fileId.getPath();
        final int slash = inner.indexOf('/');
        // This rejects a missing slash (-1) and a leading slash (0). It also rejects a trailing
        // slash: "minecraft/" gives slash 9 and length 10, so 9 >= 9. Only the first slash splits
        // the path, so "a/b/c" gives namespace "a" and path "b/c".
        if (slash < 1 || slash >= inner.length() - 1) {
            return null;
        }
        final String entityNs = inner.substring(0, slash);
        final String entityPath = inner.substring(slash + 1);
        // Both parts are checked first so that invalid characters lead to null and a skipped file.
        if (!ResourceLocation.isValidNamespace(entityNs) || !ResourceLocation.isValidPath(entityPath)) {
            return null;
        }
        return ResourceLocation.fromNamespaceAndPath(entityNs, entityPath);
    }
}

/*
 * Keeps datapack overrides keyed by entity type id and resolves the scaling rule for any entity.
 * An override wins; otherwise the rule is built from Config values. The reloader swaps in the
 * whole override set at once, and readers either look up one entity or take a snapshot copy.
 */
package com.alrovo.progressivebosses;

import com.alrovo.launchpad.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Resolved per-entity settings: datapack {@code progressive_scaling} overrides, otherwise NeoForge {@link Config} defaults.
 */
public final class ProgressiveScalingRules {

    /**
     * This map is filled only through replaceAll.
     */
    private static final Map<ResourceLocation, ScalingRule> OVERRIDES = new ConcurrentHashMap<>();

    private ProgressiveScalingRules() {
    }

    public record ScalingRule(
            double healthBonusPerKill,
            int maxKillsForScaling,
            double attackDamageBonusPerKill
    ) {
    }

    static void replaceAll(final Map<ResourceLocation, ScalingRule> fromDatapack) {
        // Clearing first removes overrides whose files were dropped from the datapacks.
        OVERRIDES.clear();
        OVERRIDES.putAll(fromDatapack);
    }

    public static ScalingRule forEntity(final ResourceLocation entityTypeId) {
        ScalingRule override = OVERRIDES.get(entityTypeId);
        if (override != null) {
            return override;
        }
        // With no override, a new rule is built from the current Config values on every call, so
        // config changes take effect without a datapack reload.
        return new ScalingRule(
                Config.PROGRESSIVE_HEALTH_BONUS_PER_KILL.get(),
                Config.PROGRESSIVE_MAX_KILLS_FOR_SCALING.get(),
                Config.PROGRESSIVE_ATTACK_DAMAGE_BONUS_PER_KILL.get()
        );
    }

    public static Map<ResourceLocation, ScalingRule> overridesView() {
        // The caller gets a snapshot, so a later reload does not change the returned map.
        return Collections.unmodifiableMap(new HashMap<>(OVERRIDES));
    }
}

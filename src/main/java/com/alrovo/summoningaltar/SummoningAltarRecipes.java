/*
 * Holds the recipe table the reloader fills, looked up by recipe id. A built-in demo recipe, a
 * zombie from 3 rotten flesh and 2 bones, is present from class load on. It survives every reload
 * unless a datapack supplies a recipe with the same id.
 */
package com.alrovo.summoningaltar;

import com.alrovo.launchpad.FsUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class SummoningAltarRecipes {

    /**
     * A plain HashMap, written by replaceAll and read through get and all.
     */
    private static final Map<ResourceLocation, SummoningAltarRecipe> BY_ID = new HashMap<>();

    /** 内置演示配方；重载后若数据包未提供同 id 的配方则保留此配方。 */
    private static final SummoningAltarRecipe BUILTIN_DEMO = new SummoningAltarRecipe(
        FsUtils.id("demo"),
        ResourceLocation.parse("minecraft:zombie"),
        List.of(
            new SummoningAltarRecipe.Ingredient(ResourceLocation.parse("minecraft:rotten_flesh"), 3),
            new SummoningAltarRecipe.Ingredient(ResourceLocation.parse("minecraft:bone"), 2)
        )
    );

    static {
        BY_ID.put(FsUtils.id("demo"), BUILTIN_DEMO);
    }

    private SummoningAltarRecipes() {
    }

    /**
     * The table is rebuilt from the new map. The demo is put back only if that id is absent, so a
     * datapack recipe with that id replaces it.
     */
    static void replaceAll(Map<ResourceLocation, SummoningAltarRecipe> map) {
        BY_ID.clear();
        BY_ID.putAll(map);
        BY_ID.putIfAbsent(FsUtils.id("demo"), BUILTIN_DEMO);
    }

    public static Optional<SummoningAltarRecipe> get(ResourceLocation id) {
        return Optional.ofNullable(BY_ID.get(id));
    }

    /**
     * Returns the demo id even when a datapack recipe has replaced the demo under that id.
     */
    public static ResourceLocation defaultRecipeId() {
        return FsUtils.id("demo");
    }

    /**
     * Returns a read-only copy, so callers never see a later reload change it under them.
     */
    public static Map<ResourceLocation, SummoningAltarRecipe> all() {
        return Collections.unmodifiableMap(new HashMap<>(BY_ID));
    }
}

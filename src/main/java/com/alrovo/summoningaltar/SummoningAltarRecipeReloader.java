/*
 * Loads summoning recipes from datapack JSON files under summoning_altar_recipes, keyed by each
 * file's resource id, and swaps them in as the whole recipe table on every data reload. Each
 * recipe needs a parseable entity_type and at least one valid ingredient. Otherwise it is logged
 * and skipped, and the other recipes still load.
 */
package com.alrovo.summoningaltar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

public final class SummoningAltarRecipeReloader extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * The data folder name the parent listener scans, giving ids from files like
     * data/<namespace>/summoning_altar_recipes/<name>.json.
     */
    private static final String ROOT = "summoning_altar_recipes";

    public SummoningAltarRecipeReloader() {
        super(GSON, ROOT);
    }

    public static void register(AddReloadListenerEvent event) {
        event.addListener(new SummoningAltarRecipeReloader());
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> prepared, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, SummoningAltarRecipe> map = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> e : prepared.entrySet()) {
            ResourceLocation recipeId = e.getKey();
            // A file whose root is not a JSON object is skipped without a warning.
            if (!e.getValue().isJsonObject()) {
                continue;
            }
            JsonObject o = e.getValue().getAsJsonObject();
            // A missing entity_type counts as a bad one, so only this recipe is skipped.
            ResourceLocation entityType = o.has("entity_type") ? ResourceLocation.tryParse(GsonHelper.getAsString(o, "entity_type")) : null;
            if (entityType == null) {
                LOGGER.warn("Bad entity_type in {}", recipeId);
                continue;
            }
            // A missing ingredients array counts as empty, so such a recipe ends up in the "No
            // ingredients" warning below.
            JsonArray ingArr = GsonHelper.getAsJsonArray(o, "ingredients", new JsonArray());
            List<SummoningAltarRecipe.Ingredient> ingredients = new ArrayList<>();
            for (JsonElement el : ingArr) {
                if (!el.isJsonObject()) {
                    continue;
                }
                JsonObject io = el.getAsJsonObject();
                ResourceLocation itemId = io.has("item") ? ResourceLocation.tryParse(GsonHelper.getAsString(io, "item")) : null;
                // count defaults to 1. Zero or negative counts and missing or unparsable item ids
                // are skipped silently.
                int count = GsonHelper.getAsInt(io, "count", 1);
                if (itemId != null && count > 0) {
                    ingredients.add(new SummoningAltarRecipe.Ingredient(itemId, count));
                }
            }
            // A recipe whose ingredient entries were all dropped is skipped too, because a recipe
            // with no ingredients could never be told apart by the altar.
            if (ingredients.isEmpty()) {
                LOGGER.warn("No ingredients in {}", recipeId);
                continue;
            }
            map.put(recipeId, new SummoningAltarRecipe(recipeId, entityType, ingredients));
        }
        // After replaceAll the built-in demo recipe is present even when no pack defines it, but
        // the logged count covers only the recipes loaded from data.
        SummoningAltarRecipes.replaceAll(map);
        LOGGER.info("Loaded {} summoning altar recipe(s)", map.size());
    }
}

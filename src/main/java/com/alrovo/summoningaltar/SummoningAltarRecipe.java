/*
 * An immutable summoning recipe: the entity type to spawn and the item counts needed. The altar
 * can ask whether an item is wanted, whether more of it fits, and whether the inserted totals are
 * an exact match. countsFromStacks turns stacks into the per-item totals that matches and
 * canAcceptMore take.
 */
package com.alrovo.summoningaltar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class SummoningAltarRecipe {
    private final ResourceLocation id;
    private final ResourceLocation entityTypeId;
    private final List<Ingredient> ingredients;

    public SummoningAltarRecipe(ResourceLocation id, ResourceLocation entityTypeId, List<Ingredient> ingredients) {
        this.id = id;
        this.entityTypeId = entityTypeId;
        this.ingredients = List.copyOf(ingredients);
    }

    public ResourceLocation id() {
        return id;
    }

    public ResourceLocation entityTypeId() {
        return entityTypeId;
    }

    public List<Ingredient> ingredients() {
        return ingredients;
    }

    /**
     * Sums the counts of every ingredient entry with this item's id, so duplicate entries add up;
     * for example, bone ×2 and bone ×1 need 3.
     */
    public int countNeededFor(Item item) {
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
        if (key == null) {
            return 0;
        }
        return ingredients.stream()
            .filter(i -> i.itemId().equals(key))
            .mapToInt(Ingredient::count)
            .sum();
    }

    public boolean isAllowedItem(Item item) {
        return countNeededFor(item) > 0;
    }

    /**
     * Strictly less than the need, so with need 3 and 2 already inserted one more is accepted,
     * while at 3 it is refused.
     */
    public boolean canAcceptMore(Item item, Map<Item, Integer> currentCounts) {
        int need = countNeededFor(item);
        if (need <= 0) {
            return false;
        }
        return currentCounts.getOrDefault(item, 0) < need;
    }

    /**
     * Ingredient ids that resolve to air, such as unknown ids, are left out of the requirement.
     */
    public boolean matches(Map<Item, Integer> insertedCounts) {
        Map<Item, Integer> need = new HashMap<>();
        for (Ingredient ing : ingredients) {
            Item it = BuiltInRegistries.ITEM.get(ing.itemId());
            if (it == null || it == Items.AIR) {
                continue;
            }
            need.merge(it, ing.count(), Integer::sum);
        }
        // Equal sizes plus exact counts for every needed item mean no extra item types and no
        // surplus. If every ingredient resolved to air, only an empty insert matches.
        if (insertedCounts.size() != need.size()) {
            return false;
        }
        for (Map.Entry<Item, Integer> e : need.entrySet()) {
            if (!Objects.equals(insertedCounts.get(e.getKey()), e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** 统计各物品堆中每种物品的总数。 */
    public static Map<Item, Integer> countsFromStacks(List<ItemStack> stacks) {
        Map<Item, Integer> map = new HashMap<>();
        for (ItemStack s : stacks) {
            if (s.isEmpty()) {
                continue;
            }
            map.merge(s.getItem(), s.getCount(), Integer::sum);
        }
        return map;
    }

    public record Ingredient(ResourceLocation itemId, int count) {}
}

/*
 * Declares the item tag fsutils:tier0_launch_fuel, which tier 1 launch pads accept as fuel
 * alongside logs.
 */
package com.alrovo.launchpad;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class ModTags {
	public static final TagKey<Item> TIER0_LAUNCH_FUEL = TagKey.create(
		Registries.ITEM,
		ResourceLocation.fromNamespaceAndPath("fsutils", "tier0_launch_fuel"));

	private ModTags() {
	}
}

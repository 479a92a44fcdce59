/*
 * Declares the entity-type tag whose member mob types are counted on death and have their stats
 * scaled when they join a level.
 */
package com.alrovo.progressivebosses;

import com.alrovo.launchpad.FsUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public final class ModEntityTypeTags {
	private ModEntityTypeTags() {}

	public static final TagKey<EntityType<?>> PROGRESSIVE_ENTITY = TagKey.create(
			Registries.ENTITY_TYPE,
			FsUtils.id("progressive_entity")
	);
}

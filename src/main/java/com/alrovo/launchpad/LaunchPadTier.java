/*
 * Names the three launch-pad tiers with lowercase serialized names such as tier_1; the third tier
 * is the highest, as isMax reports.
 */
package com.alrovo.launchpad;

import net.minecraft.util.StringRepresentable;

import org.jetbrains.annotations.NotNull;

public enum LaunchPadTier implements StringRepresentable {
	TIER_1("tier_1"),
	TIER_2("tier_2"),
	TIER_3("tier_3");

	public static final LaunchPadTier[] VALUES = values();

	private final String name;

	LaunchPadTier(final String name) {
		this.name = name;
	}

	@Override
	public @NotNull String getSerializedName() {
		return this.name;
	}

	public boolean isMax() {
		return this == TIER_3;
	}
}

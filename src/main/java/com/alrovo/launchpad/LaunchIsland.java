/*
 * Lists the sixteen launch islands, each with a fixed index from 0 to 15 and the launch-pad tier
 * it belongs to; tier 1 has four islands, and tiers 2 and 3 have six each.
 */
package com.alrovo.launchpad;

import net.minecraft.util.Mth;

public enum LaunchIsland {
	TIER1_1(0, LaunchPadTier.TIER_1),
	TIER1_2(1, LaunchPadTier.TIER_1),
	TIER1_3(2, LaunchPadTier.TIER_1),
	TIER1_4(3, LaunchPadTier.TIER_1),
	TIER2_1(4, LaunchPadTier.TIER_2),
	TIER2_2(5, LaunchPadTier.TIER_2),
	TIER2_3(6, LaunchPadTier.TIER_2),
	TIER2_4(7, LaunchPadTier.TIER_2),
	TIER2_5(8, LaunchPadTier.TIER_2),
	TIER2_6(9, LaunchPadTier.TIER_2),
	TIER3_1(10, LaunchPadTier.TIER_3),
	TIER3_2(11, LaunchPadTier.TIER_3),
	TIER3_3(12, LaunchPadTier.TIER_3),
	TIER3_4(13, LaunchPadTier.TIER_3),
	TIER3_5(14, LaunchPadTier.TIER_3),
	TIER3_6(15, LaunchPadTier.TIER_3);

	public static final LaunchIsland[] VALUES = values();

	private final int index;
	private final LaunchPadTier tier;

	LaunchIsland(final int index, final LaunchPadTier tier) {
		this.index = index;
		this.tier = tier;
	}

	public int index() {
		return this.index;
	}

	public LaunchPadTier tier() {
		return this.tier;
	}

	public static LaunchIsland byIndex(final int index) {
		// Out-of-range indices are clamped, not rejected, so -3 gives the first island and 20
		// gives the last.
		return VALUES[Mth.clamp(index, 0, VALUES.length - 1)];
	}
}

/*
 * Turns each LaunchIsland constant into a block position built from three config values, read
 * fresh on every call, so changed config values apply to the next lookup.
 */
package com.alrovo.launchpad;

import net.minecraft.core.BlockPos;

/** Maps {@link LaunchIsland} keys to configured island coordinates. */
public final class IslandDestinations {

    /**
     * Holds only static lookups and is never instantiated.
     */
    private IslandDestinations() {}

    /**
     * The switch expression has no default, so it must name every LaunchIsland constant; adding a
     * constant without a case here fails to compile. A null island throws NullPointerException.
     */
    public static BlockPos blockPos(LaunchIsland island) {
        return switch (island) {
            // The first tier-one island reads the ISLAND_TIER1 keys without an index suffix,
            // unlike every other case.
            case TIER1_1 -> new BlockPos(Config.ISLAND_TIER1_X.get(), Config.ISLAND_TIER1_Y.get(), Config.ISLAND_TIER1_Z.get());
            case TIER1_2 -> new BlockPos(Config.ISLAND_TIER1_2_X.get(), Config.ISLAND_TIER1_2_Y.get(), Config.ISLAND_TIER1_2_Z.get());
            case TIER1_3 -> new BlockPos(Config.ISLAND_TIER1_3_X.get(), Config.ISLAND_TIER1_3_Y.get(), Config.ISLAND_TIER1_3_Z.get());
            case TIER1_4 -> new BlockPos(Config.ISLAND_TIER1_4_X.get(), Config.ISLAND_TIER1_4_Y.get(), Config.ISLAND_TIER1_4_Z.get());
            // Tiers two and three have six islands each, against four in tier one.
            case TIER2_1 -> new BlockPos(Config.ISLAND_TIER2_1_X.get(), Config.ISLAND_TIER2_1_Y.get(), Config.ISLAND_TIER2_1_Z.get());
            case TIER2_2 -> new BlockPos(Config.ISLAND_TIER2_2_X.get(), Config.ISLAND_TIER2_2_Y.get(), Config.ISLAND_TIER2_2_Z.get());
            case TIER2_3 -> new BlockPos(Config.ISLAND_TIER2_3_X.get(), Config.ISLAND_TIER2_3_Y.get(), Config.ISLAND_TIER2_3_Z.get());
            case TIER2_4 -> new BlockPos(Config.ISLAND_TIER2_4_X.get(), Config.ISLAND_TIER2_4_Y.get(), Config.ISLAND_TIER2_4_Z.get());
            case TIER2_5 -> new BlockPos(Config.ISLAND_TIER2_5_X.get(), Config.ISLAND_TIER2_5_Y.get(), Config.ISLAND_TIER2_5_Z.get());
            case TIER2_6 -> new BlockPos(Config.ISLAND_TIER2_6_X.get(), Config.ISLAND_TIER2_6_Y.get(), Config.ISLAND_TIER2_6_Z.get());
            case TIER3_1 -> new BlockPos(Config.ISLAND_TIER3_1_X.get(), Config.ISLAND_TIER3_1_Y.get(), Config.ISLAND_TIER3_1_Z.get());
            case TIER3_2 -> new BlockPos(Config.ISLAND_TIER3_2_X.get(), Config.ISLAND_TIER3_2_Y.get(), Config.ISLAND_TIER3_2_Z.get());
            case TIER3_3 -> new BlockPos(Config.ISLAND_TIER3_3_X.get(), Config.ISLAND_TIER3_3_Y.get(), Config.ISLAND_TIER3_3_Z.get());
            case TIER3_4 -> new BlockPos(Config.ISLAND_TIER3_4_X.get(), Config.ISLAND_TIER3_4_Y.get(), Config.ISLAND_TIER3_4_Z.get());
            case TIER3_5 -> new BlockPos(Config.ISLAND_TIER3_5_X.get(), Config.ISLAND_TIER3_5_Y.get(), Config.ISLAND_TIER3_5_Z.get());
            case TIER3_6 -> new BlockPos(Config.ISLAND_TIER3_6_X.get(), Config.ISLAND_TIER3_6_Y.get(), Config.ISLAND_TIER3_6_Z.get());
        };
    }
}

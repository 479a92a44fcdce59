package com.alrovo.launchpad;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/** Resolves the configured home dimension key. */
public final class HomeDimension {

    private HomeDimension() {}

    /**
     * Re-parsed on every call so config edits apply at once; a malformed configured id makes parse
     * throw.
     */
    public static ResourceLocation homeDimensionLocation() {
        return ResourceLocation.parse(Config.LAUNCH_HOME_DIMENSION.get());
    }

    /** True if the level is the configured home dimension. */
    public static boolean isHome(Level level) {
        // Compares only the dimension's location, not the full registry key.
        return level.dimension().location().equals(homeDimensionLocation());
    }
}

// Stand-in for Minecraft's level renderer: only the light lookup (host stand-in, no light engine).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class LevelRenderer {
    private LevelRenderer() {
    }

    /** The stand-in world has no light engine: no block light, full sky light where the dimension has sky. */
    public static int getLightColor(Level level, BlockPos pos) {
        return LightTexture.pack(0, level.dimensionType().hasSkyLight() ? 15 : 0);
    }
}

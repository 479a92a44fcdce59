// Stand-in for Minecraft's heightmap kinds (host stand-in; Level#getHeight reads them from the blocks).
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES
    }
}

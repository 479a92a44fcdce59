// Stand-in for Minecraft's dimension type (sky light and build height; host stand-in).
package net.minecraft.world.level.dimension;

public record DimensionType(boolean hasSkyLight, boolean hasCeiling, int minY, int height) {
}

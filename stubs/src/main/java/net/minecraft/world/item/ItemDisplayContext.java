// Stand-in for Minecraft's item display context (where an item is drawn) (host stand-in).
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE,
    GUI,
    GROUND,
    FIXED
}

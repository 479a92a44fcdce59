// Stand-in for Minecraft's tooltip flag (normal or advanced tooltips) (host stand-in).
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean isAdvanced();
}

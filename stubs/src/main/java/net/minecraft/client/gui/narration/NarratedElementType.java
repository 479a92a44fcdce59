// Stand-in for Minecraft's narration element kinds (host stand-in).
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE,
    USAGE
}

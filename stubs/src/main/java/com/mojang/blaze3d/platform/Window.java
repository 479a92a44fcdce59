// Stand-in for the game window: only its GUI-scaled size (host stand-in).
package com.mojang.blaze3d.platform;

public final class Window {
    private final int guiScaledWidth = 427;
    private final int guiScaledHeight = 240;

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}

// Stand-in for the client game mode: forwards menu button clicks to the integrated server (host stand-in).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Sends the click to the server player's open menu, as the server handles a container button click. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null || minecraft.player == null) {
            return;
        }
        ServerPlayer sp = server.getPlayerList().getPlayer(minecraft.player.getUUID());
        if (sp == null) {
            return;
        }
        // Handled at once (the stand-in's client and server share one thread).
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu != null && menu.containerId == containerId && !sp.isSpectator() && menu.stillValid(sp)
                && menu.clickMenuButton(sp, buttonId)) {
            menu.broadcastChanges();
        }
    }
}

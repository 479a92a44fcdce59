// Stand-in for Minecraft's server-side player: server, game mode, teleports, menus, permission level (host stand-in).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.GameType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;
    private int permissionLevel;
    @Nullable private AbstractContainerMenu clientMenu;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    /** Moves the player, into another dimension if {@code level} is not the current one. */
    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        moveTo(x, y, z, yRot, xRot);
        if (level != level()) {
            setLevel(level);
            level.addDuringTeleport(this);
        }
    }

    public boolean setGameMode(GameType type) { return gameMode.changeGameModeForPlayer(type); }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    /** Stand-in: the operator level of this player (0 = not an operator, 4 = full). */
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    /** A command source for commands this player runs; replies land in receivedMessages(). */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), permissionLevel,
                getGameProfile().getName(), Component.literal(getGameProfile().getName()), server, this);
    }

    @Override
    public boolean acceptsSuccess() { return true; }

    @Override
    public boolean acceptsFailure() { return true; }

    @Override
    public boolean shouldInformAdmins() { return true; }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return provider == null ? OptionalInt.empty() : openMenu(provider, buf -> provider.writeClientSideData(containerMenu, buf));
    }

    /**
     * createMenu -> containerMenu. The extra data written to a buffer builds the client copy through the
     * menu type's network factory; broadcastChanges keeps that copy in sync (see clientMenu()).
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        extraDataWriter.accept(buf);
        AbstractContainerMenu copy = menu.getType().create(menu.containerId, getInventory(), buf);
        clientMenu = copy;
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu m, int slot, ItemStack stack) {
                if (copy != null && !ItemStack.matches(copy.getSlot(slot).getItem(), stack)) copy.getSlot(slot).set(stack.copy());
            }

            @Override
            public void sendDataChange(AbstractContainerMenu m, int id, int value) {
                if (copy != null) copy.setData(id, value);
            }
        });
        // The open-screen packet: the client (when it plays as this player) shows the copy's screen.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (copy != null && mc.player != null && mc.player.getUUID().equals(getUUID())) {
            net.minecraft.client.gui.screens.MenuScreens.open(copy, provider.getDisplayName());
        }
        return OptionalInt.of(menu.containerId);
    }

    /** Stand-in: the client's copy of the open menu, built from the extra data and synced by broadcastChanges. */
    @Nullable
    public AbstractContainerMenu clientMenu() { return clientMenu; }

    @Override
    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        super.closeContainer();
        // The close-container packet: the client closes the screen of the copy.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (clientMenu != null && mc.screen instanceof net.minecraft.client.gui.screens.inventory.AbstractContainerScreen<?> open
                && open.getMenu() == clientMenu) {
            mc.setScreen(null);
            if (mc.player != null) mc.player.containerMenu = null;
        }
        clientMenu = null;
    }
}

// Stand-in for Minecraft's player list: online players, stand-in join and leave posting the login events (host stand-in).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    /** Players who left, kept whole (inventory, position, persistent data) for their next join on this server. */
    private final Map<UUID, ServerPlayer> offline = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> getPlayers() { return List.copyOf(players); }

    @Nullable
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * Stand-in login: a new player (offline-mode UUID from the name) at (0.5, 64, 0.5) in the overworld, or the same
     * player object back where it left; added to its level, then PlayerLoggedInEvent.
     */
    public ServerPlayer join(String name) {
        ServerPlayer online = getPlayerByName(name);
        if (online != null) return online;
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = offline.remove(id);
        if (player == null) {
            ServerLevel overworld = server.overworld();
            player = new ServerPlayer(server, overworld, new GameProfile(id, name));
            player.moveTo(0.5, 64.0, 0.5, 0.0F, 0.0F);
        } else {
            player.unsetRemoved();
            player.getCooldowns().clear();
        }
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Stand-in logout: PlayerLoggedOutEvent, then the player is closed out of its menu and removed from its level. */
    public void leave(ServerPlayer player) {
        if (!players.contains(player)) return;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.closeContainer();
        players.remove(player);
        player.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        offline.put(player.getUUID(), player);
    }
}

/*
 * Sends every player in a level the arena HUD state. When the level has no fight, or the arena is
 * not active, everyone gets a hidden payload. Non-participants always get the hidden payload. Each
 * participant gets their own out-of-arena tick count, the abandon threshold and a shared list of
 * battlers sorted by name. The boundary tick calls syncDimension every 5 game ticks.
 */
package com.alrovo.summoningaltar;

import com.alrovo.launchpad.Config;
import com.alrovo.summoningaltar.network.SummoningArenaHudPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

public final class SummoningAltarArenaHudSync {
    private SummoningAltarArenaHudSync() {}

    public static void broadcastClear(ServerLevel level) {
        // Clearing sends the same content as the hidden payload: not visible, zero counts and an
        // empty list.
        SummoningArenaHudPayload payload =
                new SummoningArenaHudPayload(false, 0, 0, List.of());
        for (ServerPlayer p : level.players()) {
            PacketDistributor.sendToPlayer(p, payload);
        }
    }

    public static void syncDimension(ServerLevel level) {
        Optional<Map.Entry<UUID, SummoningAltarFightHandler.ActiveFight>> opt =
                SummoningAltarFightHandler.getFirstFightIn(level);
        if (opt.isEmpty()) {
            broadcastClear(level);
            return;
        }
        Map.Entry<UUID, SummoningAltarFightHandler.ActiveFight> e = opt.get();
        SummoningAltarFightHandler.ActiveFight fight = e.getValue();
        if (!fight.arenaActive()) {
            broadcastClear(level);
            return;
        }
        int threshold = Config.SUMMONING_ARENA_ABANDON_TICKS.get();
        // The sorted list is built once per sync and shared by every participant's payload.
        List<UUID> battlers = sortedBattlerUuids(level, fight);
        SummoningArenaHudPayload hidden = new SummoningArenaHudPayload(false, 0, 0, List.of());
        for (ServerPlayer p : level.players()) {
            if (!fight.participantMap().containsKey(p.getUUID())) {
                PacketDistributor.sendToPlayer(p, hidden);
                continue;
            }
            int out = localOutTicks(fight, p);
            PacketDistributor.sendToPlayer(
                    p,
                    new SummoningArenaHudPayload(true, out, threshold, battlers));
        }
    }

    private static int localOutTicks(SummoningAltarFightHandler.ActiveFight fight, Player player) {
        UUID id = player.getUUID();
        // An exiled participant is sent 0 even if an out-of-arena counter still exists for them.
        if (!fight.participantMap().containsKey(id) || fight.exiledPlayers().contains(id)) {
            return 0;
        }
        return fight.outOfArenaTicks().getOrDefault(id, 0);
    }

    private static String sortKeyForUuid(ServerLevel level, UUID u) {
        // Online players sort by profile name and offline ones by their UUID string, both in plain
        // case-sensitive String order.
        ServerPlayer online = level.getServer().getPlayerList().getPlayer(u);
        if (online != null) {
            return online.getGameProfile().getName();
        }
        return u.toString();
    }

    private static List<UUID> sortedBattlerUuids(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight) {
        ArrayList<UUID> uuids = new ArrayList<>(fight.participantMap().keySet());
        // The sort key is looked up again on every comparison, so each lookup goes through the
        // server's player list.
        uuids.sort(Comparator.comparing(u -> sortKeyForUuid(level, u)));
        return uuids;
    }
}

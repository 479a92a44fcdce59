/*
 * Tracks running altar boss fights in a static concurrent map keyed by boss UUID, and ends them.
 * registerSpawnedBoss, or reregisterAfterReload after a world load, adds an entry. Death,
 * disconnect and leaving the arena strip a player from the fight; when no participant is left, the
 * boss is killed carrying the no-loot tag. Every ending path takes the entry out of the map before
 * cleanup, then broadcasts a HUD clear, clears the arena state if the fight used one, and starts
 * the altar cooldown. Paths that check the removal result therefore stop when another path already
 * ended the same fight.
 */
package com.alrovo.summoningaltar;

import com.alrovo.launchpad.Config;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class SummoningAltarFightHandler {

    /**
     * Keys written into the boss's persistent data, which is saved with the entity;
     * TAG_FORFEIT_NO_LOOT is set just before a forfeit kill or discard.
     */
    public static final String TAG_ALTAR_BOSS = "fsutils:summoning_altar_boss";
    public static final String TAG_SUMMONER = "fsutils:summoning_summoner";
    public static final String TAG_ALTAR_POS = "fsutils:summoning_altar_pos";
    public static final String TAG_FORFEIT_NO_LOOT = "fsutils:summoning_forfeit_no_loot";

    /**
     * The record is immutable but its collections are changed in place, so every holder of the
     * same record sees the changes. participantMap works as a concurrent set whose values are
     * always TRUE. Every caller of stripParticipantFromFight passes exile=true, so each stripped
     * player lands in exiledPlayers.
     */
    public record ActiveFight(
        ServerLevel level,
        BlockPos altarPos,
        UUID summonerUuid,
        ConcurrentHashMap<UUID, Boolean> participantMap,
        Set<UUID> exiledPlayers,
        ConcurrentHashMap<UUID, Integer> outOfArenaTicks,
        boolean arenaActive
    ) {}

    // Keyed by boss UUID, so several altars can run fights at the same time
    private static final Map<UUID, ActiveFight> BY_BOSS = new ConcurrentHashMap<>();

    private SummoningAltarFightHandler() {
    }

    public static boolean isTrackedBoss(UUID bossUuid) {
        return BY_BOSS.containsKey(bossUuid);
    }
    
    /**
     * 返回第一个在指定维度的进行中战斗。
     */
    public static Optional<Map.Entry<UUID, ActiveFight>> getFirstFightIn(ServerLevel level) {
        // ConcurrentHashMap iteration order has nothing to do with insertion order. With two
        // fights in one dimension, "first" is whichever entry the map yields, not the oldest
        // fight.
        for (Map.Entry<UUID, ActiveFight> e : BY_BOSS.entrySet()) {
            // Levels are compared by dimension key, so a different ServerLevel reference to the
            // same dimension still matches.
            if (e.getValue().level().dimension().equals(level.dimension())) {
                return Optional.of(e);
            }
        }
        return Optional.empty();
    }
    
    /**
     * 检查指定维度是否有任何进行中的战斗。
     */
    public static boolean hasActiveFightIn(ServerLevel level) {
        for (ActiveFight f : BY_BOSS.values()) {
            if (f.level().dimension().equals(level.dimension())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 遍历指定维度内的所有活跃战斗。
     */
    public static void forEachFightIn(ServerLevel level, Consumer<ActiveFight> action) {
        for (ActiveFight f : BY_BOSS.values()) {
            if (f.level().dimension().equals(level.dimension())) {
                action.accept(f);
            }
        }
    }
    
    /**
     * 检查指定祭坛是否已有进行中的战斗。
     */
    public static boolean hasActiveFightAtAltar(ServerLevel level, BlockPos altarPos) {
        // A match needs both the dimension and the position, because the same coordinates in
        // another dimension belong to a different altar.
        for (ActiveFight f : BY_BOSS.values()) {
            if (f.level().dimension().equals(level.dimension()) && f.altarPos().equals(altarPos)) {
                return true;
            }
        }
        return false;
    }

    public static void registerSpawnedBoss(
        ServerLevel level,
        BlockPos altarPos,
        Entity boss,
        UUID summonerUuid,
        List<UUID> participants,
        boolean arenaActive
    ) {
        // The participant map is built the same way in reregisterAfterReload.
        ConcurrentHashMap<UUID, Boolean> pmap = new ConcurrentHashMap<>();
        if (participants != null) {
            for (UUID u : participants) {
                // Nulls and NIL_UUID are dropped and duplicates collapse. For example,
                // participants [A, B, A] with summoner S give the keys {A, B, S}, three players.
                if (u != null && !u.equals(Util.NIL_UUID)) {
                    pmap.put(u, Boolean.TRUE);
                }
            }
        }
        // The summoner is added even when absent from the participants list.
        if (!summonerUuid.equals(Util.NIL_UUID)) {
            pmap.put(summonerUuid, Boolean.TRUE);
        }
        // The exile set and the out-of-arena tick counts always start empty.
        BY_BOSS.put(boss.getUUID(),
            new ActiveFight(level, altarPos, summonerUuid, pmap, ConcurrentHashMap.newKeySet(), new ConcurrentHashMap<>(),
                arenaActive));
        // The altar position is stored as a packed long, next to the summoner, on the boss itself.
        CompoundTag data = boss.getPersistentData();
        data.putBoolean(TAG_ALTAR_BOSS, true);
        data.putUUID(TAG_SUMMONER, summonerUuid);
        data.putLong(TAG_ALTAR_POS, altarPos.asLong());
        if (boss instanceof LivingEntity living) {
            // Health scaling gets a copied list of the deduplicated participant set, so later
            // removals from the map do not change that list.
            SummoningAltarArenaProgressive.applySummoningBossHealth(level, living, new ArrayList<>(pmap.keySet()));
        }
    }

    /** BOSS 死亡：记录团队击杀、结束对局并让祭坛进入冷却。 */
    public static void endFightByBossDeath(ServerLevel level, LivingEntity boss) {
        UUID bossUuid = boss.getUUID();
        ActiveFight fight = BY_BOSS.get(bossUuid);
        if (fight == null) {
            return;
        }
        // Kills are credited while the fight record is still complete and before its map entry is
        // removed.
        SummoningAltarArenaProgressive.creditTeamKillsForBossDeath(level, boss, fight);
        BY_BOSS.remove(bossUuid);
        SummoningAltarArenaHudSync.broadcastClear(fight.level());
        // The arena state is cleared only for fights registered with arenaActive set.
        if (fight.arenaActive()) {
            SummoningAltarArenaState.get(fight.level()).clearFight(fight.level());
        }
        SummoningAltarBlockEntity altar = SummoningAltarBlockEntity.get(fight.level(), fight.altarPos());
        if (altar != null) {
            altar.onFightEnded(Config.SUMMONING_COOLDOWN_TICKS.get());
        }
    }

    /**
     * Searches only fights in the dying player's dimension and stops at the first fight that lists
     * the player. Dying also adds the player to exiledPlayers.
     */
    public static void removeParticipantOnDeath(ServerLevel level, UUID deadPlayerUuid) {
        if (deadPlayerUuid.equals(Util.NIL_UUID)) {
            return;
        }
        // Find if this player is in any fight in this dimension
        UUID bossKey = null;
        ActiveFight fight = null;
        for (Map.Entry<UUID, ActiveFight> e : BY_BOSS.entrySet()) {
            ActiveFight f = e.getValue();
            if (f.level().dimension().equals(level.dimension()) && f.participantMap().containsKey(deadPlayerUuid)) {
                bossKey = e.getKey();
                fight = f;
                break;
            }
        }
        if (fight == null || bossKey == null) {
            return;
        }
        stripParticipantFromFight(fight, deadPlayerUuid, level, true);
        endFightIfNoParticipantsLeft(bossKey, fight);
    }

    /** 玩家断开连接：视同离开对局，并记入放逐名单。 */
    public static void removeParticipantOnDisconnect(ServerPlayer player) {
        UUID pid = player.getUUID();
        if (pid.equals(Util.NIL_UUID)) {
            return;
        }
        // Find fight this player belongs to
        UUID bossKey = null;
        ActiveFight fight = null;
        for (Map.Entry<UUID, ActiveFight> e : BY_BOSS.entrySet()) {
            ActiveFight f = e.getValue();
            if (f.participantMap().containsKey(pid)) {
                bossKey = e.getKey();
                fight = f;
                break;
            }
        }
        if (fight == null || bossKey == null) {
            return;
        }
        stripParticipantFromFight(fight, pid, fight.level(), true);
        endFightIfNoParticipantsLeft(bossKey, fight);
    }

    /**
     * Removes the player from the participant set and the tick counts, and optionally records the
     * exile.
     */
    private static void stripParticipantFromFight(ActiveFight fight, UUID pid, ServerLevel level, boolean exile) {
        if (exile) {
            fight.exiledPlayers().add(pid);
        }
        fight.participantMap().remove(pid);
        fight.outOfArenaTicks().remove(pid);
        SummoningAltarArenaState st = SummoningAltarArenaState.get(level);
        // The level's arena state is touched only when it is running a fight at this fight's altar
        // position, so an arena at another altar in the same level is left alone.
        if (st.isFightActive() && st.altarBlockPos().equals(fight.altarPos())) {
            st.removeParticipant(pid);
        }
    }

    private static void endFightIfNoParticipantsLeft(UUID bossUuid, ActiveFight fight) {
        // While anyone remains, only the dimension's HUD is resynced.
        if (!fight.participantMap().isEmpty()) {
            SummoningAltarArenaHudSync.syncDimension(fight.level());
            return;
        }
        // A null result means another path already removed this fight, so the boss is not killed
        // twice.
        ActiveFight removed = BY_BOSS.remove(bossUuid);
        if (removed != null) {
            killBossNoLootAndClearArena(bossUuid, removed);
        }
    }

    /**
     * 玩家主动离开刑场区域：从对局中移除（移除后若无人在对局内则杀 BOSS 不掉落）。
     * @return true 表示刑场已因此结束（BOSS 已被杀）
     */
    public static boolean applyParticipantArenaAbandon(ServerLevel level, UUID bossUuid, ActiveFight fight, ServerPlayer player) {
        UUID pid = player.getUUID();
        if (!fight.participantMap().containsKey(pid)) {
            return false;
        }
        stripParticipantFromFight(fight, pid, level, true);
        if (fight.participantMap().isEmpty()) {
            ActiveFight removed = BY_BOSS.remove(bossUuid);
            if (removed != null) {
                killBossNoLootAndClearArena(bossUuid, removed);
            }
            // Returns true once the last participant left, even if another path had already
            // removed the map entry.
            return true;
        }
        // The abandon message goes to the action bar and is shown only while the fight goes on.
        player.displayClientMessage(Component.translatable("message.fsutils.summoning_altar.arena_abandoned"), true);
        SummoningAltarArenaHudSync.syncDimension(level);
        return false;
    }

    /** 召唤者重进游戏：结束当前对局（不掉落）。 */
    public static void applySummonerReconnectForfeit(ServerPlayer summoner) {
        if (!Config.SUMMONING_FORFEIT_ON_SUMMONER_RECONNECT.get()) {
            return;
        }
        UUID summonerId = summoner.getUUID();
        if (summonerId.equals(Util.NIL_UUID)) {
            return;
        }
        MinecraftServer server = summoner.getServer();
        // Find fight where this player is the summoner
        UUID bossKey = null;
        // The map search matches only if the reconnecting player summoned the fight and is still
        // listed in its participant set.
        for (Map.Entry<UUID, ActiveFight> e : BY_BOSS.entrySet()) {
            ActiveFight f = e.getValue();
            if (f.summonerUuid().equals(summonerId) && f.participantMap().containsKey(summonerId)) {
                bossKey = e.getKey();
                break;
            }
        }
        if (bossKey != null) {
            ActiveFight fight = BY_BOSS.remove(bossKey);
            if (fight != null) {
                killBossNoLootAndClearArena(bossKey, fight);
            }
            return;
        }
        // Fallback for when the map search finds nothing: each level's arena state is checked for
        // an active fight this player summoned and still takes part in. The first such level is
        // ended.
        for (ServerLevel sl : server.getAllLevels()) {
            SummoningAltarArenaState st = SummoningAltarArenaState.get(sl);
            if (!st.isFightActive() || !st.summonerUuid().equals(summonerId)) {
                continue;
            }
            if (st.participantUuids().stream().noneMatch(summonerId::equals)) {
                continue;
            }
            UUID bossId = st.bossUuid();
            // The entry is removed from the map first, then the same cleanup as
            // killBossNoLootAndClearArena runs, taking the boss UUID and altar from the arena
            // state.
            BY_BOSS.remove(bossId);
            BlockPos altar = st.altarBlockPos();
            st.clearFight(sl);
            SummoningAltarArenaHudSync.broadcastClear(sl);
            SummoningAltarBlockEntity altarBe = SummoningAltarBlockEntity.get(sl, altar);
            if (altarBe != null) {
                altarBe.onFightEnded(Config.SUMMONING_COOLDOWN_TICKS.get());
            }
            Entity boss = sl.getEntity(bossId);
            if (boss instanceof LivingEntity living && living.isAlive()) {
                living.getPersistentData().putBoolean(TAG_FORFEIT_NO_LOOT, true);
                // A generic kill for Float.MAX_VALUE damage is meant to finish the boss regardless
                // of its health.
                living.hurt(sl.damageSources().genericKill(), Float.MAX_VALUE);
            }
            return;
        }
    }

    /**
     * Callers remove the map entry before calling this. If the kill reaches endFightByBossDeath,
     * that method finds no entry and returns, so no kills are credited and the cooldown is not
     * started twice.
     */
    private static void killBossNoLootAndClearArena(UUID bossUuid, ActiveFight fight) {
        SummoningAltarArenaHudSync.broadcastClear(fight.level());
        if (fight.arenaActive()) {
            SummoningAltarArenaState.get(fight.level()).clearFight(fight.level());
        }
        SummoningAltarBlockEntity altar = SummoningAltarBlockEntity.get(fight.level(), fight.altarPos());
        if (altar != null) {
            altar.onFightEnded(Config.SUMMONING_COOLDOWN_TICKS.get());
        }
        Entity boss = fight.level().getEntity(bossUuid);
        if (boss instanceof LivingEntity living && living.isAlive()) {
            // The tag is written before the damage, so it is already on the entity while its death
            // is processed.
            living.getPersistentData().putBoolean(TAG_FORFEIT_NO_LOOT, true);
            living.hurt(fight.level().damageSources().genericKill(), Float.MAX_VALUE);
        }
    }

    /**
     * Matches the first fight at this altar position and dimension.
     */
    public static void cancelFightForAltar(ServerLevel level, BlockPos altarPos) {
        UUID bossKey = null;
        for (Map.Entry<UUID, ActiveFight> e : BY_BOSS.entrySet()) {
            ActiveFight fight = e.getValue();
            if (fight.altarPos().equals(altarPos) && fight.level().dimension().equals(level.dimension())) {
                bossKey = e.getKey();
                break;
            }
        }
        if (bossKey == null) {
            return;
        }
        ActiveFight fight = BY_BOSS.remove(bossKey);
        if (fight == null) {
            return;
        }
        SummoningAltarArenaHudSync.broadcastClear(fight.level());
        if (fight.arenaActive()) {
            SummoningAltarArenaState.get(fight.level()).clearFight(fight.level());
        }
        SummoningAltarBlockEntity altar = SummoningAltarBlockEntity.get(level, altarPos);
        if (altar != null) {
            altar.onFightEnded(Config.SUMMONING_COOLDOWN_TICKS.get());
        }
        Entity boss = fight.level().getEntity(bossKey);
        if (boss != null) {
            boss.getPersistentData().putBoolean(TAG_FORFEIT_NO_LOOT, true);
            // Discarding removes the entity without a death, unlike the hurt-based kill used for
            // forfeits; the no-loot tag is still set first.
            boss.discard();
        }
    }

    /**
     * Rebuilds the map entry for a boss that survived a world save. Exiles and out-of-arena counts
     * are not restored and start empty. The boss tags and its health scaling are not applied again
     * here.
     */
    public static void reregisterAfterReload(
        ServerLevel level,
        BlockPos altarPos,
        UUID bossUuid,
        UUID summonerUuid,
        List<UUID> participants,
        boolean arenaActive
    ) {
        ConcurrentHashMap<UUID, Boolean> pmap = new ConcurrentHashMap<>();
        if (participants != null) {
            for (UUID u : participants) {
                if (u != null && !u.equals(Util.NIL_UUID)) {
                    pmap.put(u, Boolean.TRUE);
                }
            }
        }
        if (!summonerUuid.equals(Util.NIL_UUID)) {
            pmap.put(summonerUuid, Boolean.TRUE);
        }
        BY_BOSS.put(bossUuid,
            new ActiveFight(level, altarPos, summonerUuid, pmap, ConcurrentHashMap.newKeySet(), new ConcurrentHashMap<>(),
                arenaActive));

        SummoningAltarBlockEntity altar = SummoningAltarBlockEntity.get(level, altarPos);
        if (altar != null) {
            altar.resumeBossAfterWorldLoad(bossUuid);
        }
    }
}

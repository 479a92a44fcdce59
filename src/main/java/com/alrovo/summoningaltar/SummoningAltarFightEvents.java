/*
 * Routes server events into SummoningAltarFightHandler and SummoningAltarArenaState. On server
 * start each level's saved arena is reconciled; logout and player death drop that player from the
 * fight; login may apply the summoner reconnect forfeit when enabled in config; and the death of a
 * tracked boss ends its fight. Entities flagged in persistent data with
 * fsutils:summoning_forfeit_no_loot lose their item and experience drops.
 */
package com.alrovo.summoningaltar;

import com.alrovo.launchpad.Config;
import com.alrovo.launchpad.FsUtils;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * Arena fight lifecycle hooks: {@link ServerStartedEvent} reconciliation, participant logout and death,
 * summoner reconnect forfeit, boss death, and loot suppression for forfeit deaths.
 */
@EventBusSubscriber(modid = "fsutils")
public final class SummoningAltarFightEvents {
    private SummoningAltarFightEvents() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Runs once the server has started, reconciling saved arena state for every loaded level.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            SummoningAltarArenaState.afterDimensionLoaded(level);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        if (sp.level().isClientSide()) {
            return;
        }
        SummoningAltarFightHandler.removeParticipantOnDisconnect(sp);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        if (!Config.SUMMONING_FORFEIT_ON_SUMMONER_RECONNECT.get()) {
            return;
        }
        MinecraftServer server = sp.getServer();
        if (server == null) {
            return;
        }
        // Deferred onto the server's task queue so it runs after the login event returns; any
        // failure is logged instead of propagating.
        server.execute(() -> {
            try {
                SummoningAltarFightHandler.applySummonerReconnectForfeit(sp);
            } catch (Throwable t) {
                FsUtils.LOGGER.error("Summoning altar reconnect forfeit failed for player {}", sp.getUUID(), t);
            }
        });
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity living)) {
            return;
        }
        if (living.level().isClientSide()) {
            return;
        }
        ServerLevel level = (ServerLevel) living.level();
        // Players return early here, so a dying player is never checked as a boss.
        if (living instanceof ServerPlayer sp) {
            SummoningAltarFightHandler.removeParticipantOnDeath(level, sp.getUUID());
            return;
        }
        if (SummoningAltarFightHandler.isTrackedBoss(living.getUUID())) {
            SummoningAltarFightHandler.endFightByBossDeath(level, living);
        }
    }

    /** Forfeit death: drop no items. */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // The flag must already be in the entity's persistent data when drops are collected;
        // otherwise drops are kept.
        if (event.getEntity().getPersistentData().getBoolean("fsutils:summoning_forfeit_no_loot")) {
            event.getDrops().clear();
        }
    }

    /** Forfeit death: drop no experience. */
    @SubscribeEvent
    public static void onLivingExperienceDrop(LivingExperienceDropEvent event) {
        if (event.getEntity().getPersistentData().getBoolean("fsutils:summoning_forfeit_no_loot")) {
            event.setDroppedExperience(0);
        }
    }
}

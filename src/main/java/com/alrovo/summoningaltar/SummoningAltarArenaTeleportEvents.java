/*
 * Cancels ender pearl and chorus fruit teleports of fight participants whose destination lies
 * outside the arena. Both handlers pass the target coordinates to cancelParticipantExit, which
 * checks in order that the level has an active fight, that the first fight found has its arena
 * active and that the player is in its participant map, and only then asks
 * SummoningAltarArenaRules whether the point is inside. Teleports inside the arena, and teleports
 * by anyone not in the fight, go ahead.
 */
package com.alrovo.summoningaltar;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

/**
 * Blocks ender pearls and chorus fruit for summoning fight participants while they would leave the
 * altar arena volume (players only).
 */
@EventBusSubscriber(modid = "fsutils")
public final class SummoningAltarArenaTeleportEvents {
    private SummoningAltarArenaTeleportEvents() {}

    @SubscribeEvent
    public static void onEnderPearl(EntityTeleportEvent.EnderPearl event) {
        if (cancelParticipantExit(event.getPlayer(), event.getTargetX(), event.getTargetY(), event.getTargetZ())) {
            event.setCanceled(true);
        }
    }

    /**
     * Non-player entities eating chorus fruit pass the instanceof test as false and are never
     * cancelled.
     */
    @SubscribeEvent
    public static void onChorusFruit(EntityTeleportEvent.ChorusFruit event) {
        LivingEntity living = event.getEntityLiving();
        if (living instanceof ServerPlayer sp) {
            if (cancelParticipantExit(sp, event.getTargetX(), event.getTargetY(), event.getTargetZ())) {
                event.setCanceled(true);
            }
        }
    }

    private static boolean cancelParticipantExit(ServerPlayer player, double tx, double ty, double tz) {
        ServerLevel level = player.serverLevel();
        if (!SummoningAltarFightHandler.hasActiveFightIn(level)) {
            return false;
        }
        // Only the first fight found in the level is consulted.
        Optional<Map.Entry<UUID, SummoningAltarFightHandler.ActiveFight>> opt =
                SummoningAltarFightHandler.getFirstFightIn(level);
        if (opt.isEmpty()) {
            return false;
        }
        SummoningAltarFightHandler.ActiveFight fight = opt.get().getValue();
        if (!fight.arenaActive()) {
            return false;
        }
        if (!fight.participantMap().containsKey(player.getUUID())) {
            return false;
        }
        // True means cancel: the player is a participant and the target point is outside the
        // arena.
        return !SummoningAltarArenaRules.isPointInFightArena(level, fight, tx, ty, tz);
    }
}

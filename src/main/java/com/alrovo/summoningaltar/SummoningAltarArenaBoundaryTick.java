/*
 * Enforces the summoning altar arena at the end of each server level tick, for the first active
 * fight in that level. Exiled players and, when configured, non-participants inside the arena are
 * teleported outside it. Participants are held in by a soft wall. A participant outside the arena
 * builds up a tick count that can end in abandonment once it reaches the configured limit. The
 * boss, or whatever it rides, is held inside the same way. The wall estimates each mover's motion
 * from its horizontal position on the previous tick, which is stored in LAST_ARENA_MOVER_XZ. Every
 * 5 game ticks the HUD state is pushed through SummoningAltarArenaHudSync.
 */
package com.alrovo.summoningaltar;

import com.alrovo.launchpad.Config;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Server tick hooks for summoning altar arena walls and HUD sync.
 */
@EventBusSubscriber(modid = "fsutils")
public final class SummoningAltarArenaBoundaryTick {
    /**
     * This is in blocks: a player's centre is kept at least this far inside the arena radius.
     */
    private static final double PLAYER_CENTER_MAX_INSET_FROM_RIM = 0.31d;
    /**
     * The wall rewrites velocity only within this distance inward from the clamp distance.
     */
    private static final double WALL_CONTACT_BAND = 0.18d;
    /**
     * Inward rebound speeds run from this minimum of 0.11 up to WALL_BOUNCE_MAX_SPEED. Between
     * those limits the rebound is the outward motion times 1.12.
     */
    private static final double WALL_BOUNCE_ALWAYS_NUDGE = 0.11d;
    private static final double WALL_BOUNCE_MAX_SPEED = 0.48d;
    private static final double WALL_BOUNCE_REFLECT_MULTIPLIER = 1.12d;
    /**
     * When outward motion per tick reaches 0.35, sideways motion is scaled to 65%.
     */
    private static final double HIGH_SPEED_TANGENT_DAMP_THRESHOLD = 0.35d;
    private static final double HIGH_SPEED_TANGENT_DAMP_MULT = 0.65d;
    /**
     * This is keyed by player UUID or boss UUID, and each value is {x, z} as sampled on the
     * previous tick.
     */
    private static final ConcurrentHashMap<UUID, double[]> LAST_ARENA_MOVER_XZ = new ConcurrentHashMap<>();

    private SummoningAltarArenaBoundaryTick() {}

    @SubscribeEvent
    public static void onLevelTickPost(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel sl) || sl.isClientSide()) {
            return;
        }

        if (!SummoningAltarFightHandler.hasActiveFightIn(sl)) {
            // Without an active fight in any level the history is emptied. Otherwise the first sample
            // of a later fight would measure movement from an old position.
            for (ServerLevel other : sl.getServer().getAllLevels()) {
                // If any other level still has a fight, the tick stops here and the shared history
                // is kept.
                if (SummoningAltarFightHandler.hasActiveFightIn(other)) return;
            }
            LAST_ARENA_MOVER_XZ.clear();
            return;
        }

        // Only the first fight found in this level is enforced on each tick.
        Optional<Map.Entry<UUID, SummoningAltarFightHandler.ActiveFight>> opt =
                SummoningAltarFightHandler.getFirstFightIn(sl);
        if (opt.isEmpty()) return;

        Map.Entry<UUID, SummoningAltarFightHandler.ActiveFight> entry = opt.get();
        UUID bossKey = entry.getKey();
        SummoningAltarFightHandler.ActiveFight fight = entry.getValue();
        if (!fight.arenaActive()) return;

        int abandonThreshold = Config.SUMMONING_ARENA_ABANDON_TICKS.get();
        boolean teleportIntruders = Config.SUMMONING_ARENA_TELEPORT_INTRUDERS.get();
        BlockPos altar = fight.altarPos();

        for (ServerPlayer p : sl.players()) {
            UUID pid = p.getUUID();
            // Non-participants never go through the wall, so any stored sample for them is
            // dropped.
            if (!fight.participantMap().containsKey(pid)) {
                LAST_ARENA_MOVER_XZ.remove(pid);
            }

            boolean inside = SummoningAltarArenaRules.isPlayerInFightArena(sl, fight, p);
            // Exiled players are handled before anything else, so they never reach the participant
            // path even while they are still listed in participantMap.
            if (fight.exiledPlayers().contains(pid)) {
                if (inside) {
                    teleportOutside(sl, altar, fight, p);
                }
                continue;
            }

            // Spectators are exempt. With teleportIntruders off, non-participants are left where
            // they are.
            if (teleportIntruders && inside && !fight.participantMap().containsKey(pid) && !p.isSpectator()) {
                teleportOutside(sl, altar, fight, p);
                // The teleport runs on every tick, but the message appears only on ticks that
                // shouldShowRestrictionMsg allows.
                if (SummoningAltarArenaRules.shouldShowRestrictionMsg(sl.getGameTime())) {
                    p.displayClientMessage(
                            Component.translatable("message.fsutils.summoning_altar.arena_intruder_tp"), true);
                }
                continue;
            }

            if (fight.participantMap().containsKey(pid)) {
                boolean insideAfter = inside;
                if (inside) {
                    applyParticipantArenaWall(sl, fight, p);
                    // The arena check is repeated because the wall may have just moved the player.
                    insideAfter = SummoningAltarArenaRules.isPlayerInFightArena(sl, fight, p);
                }
                if (insideAfter) {
                    fight.outOfArenaTicks().remove(pid);
                } else {
                    // merge returns the updated count, so the message is shown only on the first
                    // tick outside. With a threshold of 100, abandonment is tried on the 100th
                    // consecutive tick outside. Coming back inside removes the counter, so the
                    // count restarts at 1.
                    int next = fight.outOfArenaTicks().merge(pid, 1, Integer::sum);
                    if (next == 1) {
                        p.displayClientMessage(
                                Component.translatable("message.fsutils.summoning_altar.arena_not_in_arena"), true);
                    }
                    if (next >= abandonThreshold) {
                        if (SummoningAltarFightHandler.applyParticipantArenaAbandon(
                                sl, bossKey, fight, p)) {
                            // When abandonment applies, the rest of this tick is skipped,
                            // including the boss wall and the HUD sync.
                            return;
                        }
                    }
                }
            }
        }

        Entity bossEntity = sl.getEntity(bossKey);
        if (bossEntity != null && bossEntity.isAlive()) {
            // The wall acts on the root vehicle, so a mounted boss's mount is the one moved. The
            // history is still keyed by the boss UUID.
            Entity bossMover = bossEntity.getRootVehicle();
            applyArenaMoverWall(sl, fight, bossMover, bossKey, horizontalInsetForArenaMover(bossMover));
        } else {
            LAST_ARENA_MOVER_XZ.remove(bossKey);
        }

        if (sl.getGameTime() % 5L == 0L) {
            SummoningAltarArenaHudSync.syncDimension(sl);
        }
    }

    static void teleportOutside(
            ServerLevel level, BlockPos altar, SummoningAltarFightHandler.ActiveFight fight, ServerPlayer p) {
        // The player is placed along the line from the altar centre through their current
        // position, at the configured push distance from the centre. With the altar at x=10, z=10,
        // a player at (12.5, 10.5) and a push of 30, the target is (40.5, 10.5).
        double cx = altar.getX() + 0.5d;
        double cz = altar.getZ() + 0.5d;
        double dx = p.getX() - cx;
        double dz = p.getZ() - cz;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // A player standing on the centre has no direction, so +x is used.
        if (dist < 1.0e-4d) {
            dx = 1.0d;
            dz = 0.0d;
            dist = 1.0d;
        }
        double push = SummoningAltarArenaRules.teleportOutsideHorizontalPush(level, fight);
        double nx = cx + (dx / dist) * push;
        double nz = cz + (dz / dist) * push;
        int ix = Mth.floor(nx);
        int iz = Mth.floor(nz);
        // The height comes from the surface heightmap at the target column. It is then held at or
        // above the altar's Y and at or below two blocks under the build limit.
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ix, iz);
        y = Math.max(y, altar.getY());
        y = Math.min(y, level.getMaxBuildHeight() - 2);
        p.teleportTo(level, nx, y + 0.05d, nz, p.getYRot(), p.getXRot());
    }

    private static void applyParticipantArenaWall(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight,
            ServerPlayer player) {
        if (player.isSpectator()) {
            // Spectators are not pushed, but their sample is refreshed so that later motion is
            // never measured across a gap.
            rememberArenaSample(player.getUUID(), player.getRootVehicle());
            return;
        }
        Entity mover = player.getRootVehicle();
        applyArenaMoverWall(level, fight, mover, player.getUUID(), horizontalInsetForArenaMover(mover));
    }

    private static double horizontalInsetForArenaMover(Entity mover) {
        if (mover instanceof ServerPlayer) {
            return PLAYER_CENTER_MAX_INSET_FROM_RIM;
        }
        // Other movers keep their edge inside the rim by half their width plus 0.08, with 0.31 as
        // the minimum. A width of 3.0 gives 1.58.
        return Math.max(PLAYER_CENTER_MAX_INSET_FROM_RIM, 0.5d * mover.getBbWidth() + 0.08d);
    }

    /**
     * Soft wall: project horizontal position inside radius; reflect horizontal velocity when pressing the rim / pushing out.
     */
    private static void applyArenaMoverWall(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight,
            Entity mover, UUID historyKey, double rimInsetFromRadius) {
        int radius = SummoningAltarArenaRules.arenaRadiusBlocks(level, fight);
        // A radius below 1 turns the wall off, but the sample is still updated.
        if (radius < 1) {
            rememberArenaSample(historyKey, mover);
            return;
        }
        BlockPos altar = fight.altarPos();
        double cx = altar.getX() + 0.5d;
        double cz = altar.getZ() + 0.5d;

        double px = mover.getX();
        double pz = mover.getZ();
        double[] last = LAST_ARENA_MOVER_XZ.get(historyKey);
        // With no earlier sample, the last position equals the current one, so the measured motion
        // is zero.
        double lx = last != null ? last[0] : px;
        double lz = last != null ? last[1] : pz;
        double mdx = px - lx;
        double mdz = pz - lz;

        double dx = px - cx;
        double dz = pz - cz;
        double dist = Math.sqrt(dx * dx + dz * dz);
        // At the exact centre the outward direction is undefined, so nothing is changed.
        if (dist < 1.0e-4d) {
            rememberArenaSample(historyKey, mover);
            return;
        }

        // With a radius of 20 and an inset of 0.31, the centre is held within 19.69 blocks; the
        // distance is never less than 0.15.
        double maxCenterDist = Math.max(0.15d, radius - rimInsetFromRadius);
        double nx = dx / dist;
        double nz = dz / dist;

        // A mover beyond the limit is pulled back along its own direction onto that circle. At a
        // distance of 21 the scale is 19.69/21. Only x and z change.
        if (dist > maxCenterDist) {
            double scale = maxCenterDist / dist;
            px = cx + dx * scale;
            pz = cz + dz * scale;
            mover.setPos(px, mover.getY(), pz);
            dx = px - cx;
            dz = pz - cz;
            dist = Math.sqrt(dx * dx + dz * dz);
            if (dist > 1.0e-4d) {
                nx = dx / dist;
                nz = dz / dist;
            }
        }

        // In the example above, velocity is rewritten once the distance reaches 19.51.
        boolean nearRim = dist >= maxCenterDist - WALL_CONTACT_BAND;
        if (!nearRim || dist <= 1.0e-4d) {
            rememberArenaSample(historyKey, mover);
            return;
        }

        // The tangent is the outward normal turned 90 degrees, and the motion since the last tick
        // is split into sideways and outward parts.
        double tx = -nz;
        double tz = nx;
        double tangentMotion = mdx * tx + mdz * tz;
        double radialMotion = mdx * nx + mdz * nz;
        if (Math.max(0d, radialMotion) >= HIGH_SPEED_TANGENT_DAMP_THRESHOLD) {
            tangentMotion *= HIGH_SPEED_TANGENT_DAMP_MULT;
        }
        // Only outward motion feeds the rebound. An outward motion of 0.2 gives 0.224, and 0.05
        // gives the 0.11 nudge. An outward motion of 0.5 would give 0.56, which is capped at 0.48,
        // and its sideways part is cut to 65%.
        double rebound = Math.min(WALL_BOUNCE_MAX_SPEED,
                Math.max(WALL_BOUNCE_ALWAYS_NUDGE, Math.max(0d, radialMotion) * WALL_BOUNCE_REFLECT_MULTIPLIER));
        // The new horizontal velocity keeps the sideways motion and points inward at the rebound
        // speed; vertical velocity is left unchanged.
        double vx = tx * tangentMotion - nx * rebound;
        double vz = tz * tangentMotion - nz * rebound;

        Vec3 vel = mover.getDeltaMovement();
        mover.setDeltaMovement(vx, vel.y, vz);
        // Both flags mark the motion as changed by the server, so the new velocity takes effect
        // instead of the mover's own motion.
        mover.hasImpulse = true;
        mover.hurtMarked = true;
        // The sample is taken after the clamp, so next tick's motion is measured from the
        // corrected position.
        rememberArenaSample(historyKey, mover);
    }

    private static void rememberArenaSample(UUID historyKey, Entity mover) {
        LAST_ARENA_MOVER_XZ.put(historyKey, new double[]{mover.getX(), mover.getZ()});
    }
}

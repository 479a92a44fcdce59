/*
 * Gathers the UUIDs of players who count as taking part in a summoning at an altar. The ritual
 * owner always comes first and is included even when far away. Other players in the level are
 * added if they are inside the arena cylinder, when the arena is enabled, or otherwise inside a
 * plain vertical cylinder around the altar.
 */
package com.alrovo.summoningaltar;

import com.alrovo.launchpad.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class SummoningAltarParticipants {

    private SummoningAltarParticipants() {
    }

    public static List<UUID> collectNearAltar(
        ServerLevel level,
        BlockPos altar,
        int horizontalRadius,
        int wallHeightBlocks,
        UUID ritualOwner
    ) {
        // A LinkedHashSet keeps the owner first and the players in level order, and drops the
        // owner if it is found again nearby.
        LinkedHashSet<UUID> out = new LinkedHashSet<>();
        if (ritualOwner != null && !ritualOwner.equals(Util.NIL_UUID)) {
            out.add(ritualOwner);
        }
        boolean arenaOn = Config.SUMMONING_ARENA_ENABLED.get();
        double cx = altar.getX() + 0.5;
        double cz = altar.getZ() + 0.5;
        double r = horizontalRadius;
        double r2 = r * r;
        double yMin = altar.getY() - Config.SUMMONING_ARENA_FLOOR_DEPTH_BELOW_ALTAR.get() - 0.5;
        double yMax = altar.getY() + wallHeightBlocks + 2.0;
        for (ServerPlayer p : level.players()) {
            if (arenaOn) {
                if (!SummoningAltarArenaRules.isPlayerInArenaCylinder(level, altar, horizontalRadius, wallHeightBlocks, p)) {
                    continue;
                }
            } else {
                // Distance is measured from the player's mid-body height to the altar block's
                // centre column.
                Vec3 pos = p.position().add(0.0, p.getBbHeight() * 0.5, 0.0);
                double dx = pos.x - cx;
                double dz = pos.z - cz;
                // Squared distances avoid a square root. With radius 8, r2 = 64; a player at dx =
                // 6, dz = 6 gives 72 and is left out.
                if (dx * dx + dz * dz > r2) {
                    continue;
                }
                // For example, altar y = 64, floor depth 3 and wall height 5 give yMin = 60.5 and
                // yMax = 71.0.
                if (pos.y < yMin || pos.y > yMax) {
                    continue;
                }
            }
            out.add(p.getUUID());
        }
        return new ArrayList<>(out);
    }
}

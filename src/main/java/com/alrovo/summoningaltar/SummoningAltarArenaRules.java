package com.alrovo.summoningaltar;

import com.alrovo.launchpad.Config;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Arena gameplay limits for {@link SummoningAltarFightHandler} fights: no flight inside the cylinder and, when
 * {@link Config#SUMMONING_ARENA_USE_BARRIER_BLOCKS} is on, no block edits inside the (enlarged) arena disk.
 * <p>
 * Vertical: gameplay uses {@link #arenaGameplayMinY} (altar down to {@link Config#SUMMONING_ARENA_FLOOR_DEPTH_BELOW_ALTAR}) .. altar + wall height.
 */
public final class SummoningAltarArenaRules {

	/** Barrier shell ring radius beyond the gameplay radius. */
	public static final int BARRIER_SHELL_EXTRA_BLOCKS = 0;

	/**
	 * Extra radius added to the gameplay radius for block break / place restriction.
	 */
	public static final int BLOCK_EDIT_EXTRA_RADIUS_BLOCKS = 6;

	private SummoningAltarArenaRules() {
	}

	/** Gameplay radius: active arena snapshot when this fight is live, otherwise config. */
	public static int arenaRadiusBlocks(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight) {
		// The saved snapshot applies only when it belongs to this fight's altar. Any other fight,
		// or a moment with no fight active, reads the current config value.
		SummoningAltarArenaState st = SummoningAltarArenaState.get(level);
		if (st.isFightActive() && st.altarBlockPos().equals(fight.altarPos())) {
			return st.arenaRadius();
		}
		return Config.SUMMONING_ARENA_RADIUS.get();
	}

	/** Wall height: active arena snapshot when this fight is live, otherwise config. */
	public static int arenaWallHeightBlocks(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight) {
		SummoningAltarArenaState st = SummoningAltarArenaState.get(level);
		if (st.isFightActive() && st.altarBlockPos().equals(fight.altarPos())) {
			return st.arenaWallHeight();
		}
		return Config.SUMMONING_ARENA_WALL_HEIGHT.get();
	}

	/**
	 * Horizontal radius for barrier shell blocks: gameplay radius plus {@link #BARRIER_SHELL_EXTRA_BLOCKS}.
	 */
	public static int barrierShellRadiusBlocks(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight) {
		return arenaRadiusBlocks(level, fight) + BARRIER_SHELL_EXTRA_BLOCKS;
	}

	/**
	 * Cylinder radius for client circle particles: barrier shell radius when barriers are on,
	 * gameplay radius otherwise.
	 */
	public static int clientCylinderRadiusBlocks(int savedGameplayRadius) {
		// A radius below 1 yields 0, meaning no cylinder.
		if (savedGameplayRadius < 1) {
			return 0;
		}
		if (Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.get()) {
			return savedGameplayRadius + BARRIER_SHELL_EXTRA_BLOCKS;
		}
		return savedGameplayRadius;
	}

	/**
	 * Horizontal distance from altar center for teleport-outside; uses current arena radius (plus barrier shell
	 * extra when barriers are on) and a fixed 3.5 block clearance.
	 */
	public static double teleportOutsideHorizontalPush(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight) {
		int r = arenaRadiusBlocks(level, fight);
		if (Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.get()) {
			// Example: radius 20 with barriers on gives 20 + 0 + 3.5 = 23.5 blocks from the altar
			// centre.
			return r + BARRIER_SHELL_EXTRA_BLOCKS + 3.5;
		}
		return r + 3.5;
	}

	/** Lowest barrier Y: altar level, clamped to the build height. */
	public static int arenaBarrierMinY(ServerLevel level, BlockPos altar, int wallHeight) {
		// Barriers start at the altar's Y, which can be higher than arenaGameplayMinY.
		return Math.max(level.getMinBuildHeight(), altar.getY());
	}

	/** Exclusive top Y for fill loop and wall checks. */
	public static int arenaMaxYExclusive(ServerLevel level, BlockPos altar, int wallHeight) {
		// Example: altar at Y 64 with wall height 10 gives 74, so Y 64..73 are covered.
		return Math.min(level.getMaxBuildHeight(), altar.getY() + wallHeight);
	}

	/**
	 * Lowest Y where arena gameplay (blocks + entity containment) applies.
	 */
	public static int arenaGameplayMinY(ServerLevel level, BlockPos altar) {
		int depth = Config.SUMMONING_ARENA_FLOOR_DEPTH_BELOW_ALTAR.get();
		// Gameplay reaches this many blocks below the altar, clamped to the world floor.
		return Math.max(level.getMinBuildHeight(), altar.getY() - depth);
	}

	/**
	 * Whether column offset {@code (dx, dz)} from altar is inside the playable disk of integer radius {@code r}.
	 */
	public static boolean isColumnInGameplayDisk(int dx, int dz, int r) {
		return SummoningAltarArenaMinecraftCircle.isInFilledDisk(dx, dz, r);
	}

	/** Outer barrier-shell radius for a given gameplay radius. */
	public static int barrierShellRadiusForGameplayRadius(int gameplayRadius) {
		return gameplayRadius + BARRIER_SHELL_EXTRA_BLOCKS;
	}

	/**
	 * Block break / place: the disk of {@code gameplayRadius}, plus its barrier shell outline when barriers are enabled.
	 */
	static boolean isColumnInBlockRestrictionHorizontal(int dx, int dz, int gameplayRadius) {
		// The Euclidean disk comes first. The midpoint ring can place cells just outside it; for r
		// = 3 it contains (1, 3), and 1 + 9 = 10 > 9. The outline check catches those cells.
		if (isColumnInGameplayDisk(dx, dz, gameplayRadius)) {
			return true;
		}
		if (!Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.get()) {
			return false;
		}
		return SummoningAltarArenaMinecraftCircle.isOnOutline(dx, dz, barrierShellRadiusForGameplayRadius(gameplayRadius));
	}

	/** Horizontal disk + block Y band (floor .. top) for break/place restriction. */
	public static boolean isBlockInArenaCylinder(ServerLevel level, BlockPos altar, int radius, int wallHeight, BlockPos pos) {
		int dx = pos.getX() - altar.getX();
		int dz = pos.getZ() - altar.getZ();
		if (!isColumnInBlockRestrictionHorizontal(dx, dz, radius)) {
			return false;
		}
		int py = pos.getY();
		int minY = arenaGameplayMinY(level, altar);
		int maxY = arenaMaxYExclusive(level, altar, wallHeight);
		return py >= minY && py < maxY;
	}

	public static boolean isBlockInFightArena(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight, BlockPos pos) {
		// Block edits use a radius BLOCK_EDIT_EXTRA_RADIUS_BLOCKS wider than the gameplay radius
		// used for entities.
		int r = arenaRadiusBlocks(level, fight) + BLOCK_EDIT_EXTRA_RADIUS_BLOCKS;
		int h = arenaWallHeightBlocks(level, fight);
		return isBlockInArenaCylinder(level, fight.altarPos(), r, h, pos);
	}

	public static boolean isBlockBreakRestricted(ServerLevel level, BlockPos pos, BlockState state) {
		// Both the barrier flag and the break flag must be on; otherwise breaking is never
		// restricted here.
		if (!Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.get() || !Config.SUMMONING_ARENA_RESTRICT_BREAKS.get()) {
			return false;
		}
		// A one-element array lets the lambda set the result. Later fights are skipped once it is
		// true because forEachFightIn offers no early exit.
		boolean[] restricted = {false};
		SummoningAltarFightHandler.forEachFightIn(level, f -> {
			if (restricted[0]) {
				return;
			}
			// A fight's own altar block is exempt from that fight's check. Another fight's arena
			// can still restrict it.
			if (pos.equals(f.altarPos())) {
				return;
			}
			if (isBlockInFightArena(level, f, pos)) {
				restricted[0] = true;
			}
		});
		return restricted[0];
	}

	public static boolean isBlockPlaceRestricted(ServerLevel level, BlockPos pos) {
		if (!Config.SUMMONING_ARENA_USE_BARRIER_BLOCKS.get() || !Config.SUMMONING_ARENA_RESTRICT_PLACE.get()) {
			return false;
		}
		boolean[] restricted = {false};
		SummoningAltarFightHandler.forEachFightIn(level, f -> {
			if (restricted[0]) {
				return;
			}
			if (isBlockInFightArena(level, f, pos)) {
				restricted[0] = true;
			}
		});
		return restricted[0];
	}

	public static boolean isPlayerInArenaCylinder(ServerLevel level, BlockPos altar, int radiusBlocks, int wallHeightBlocks, Player player) {
		return isEntityInArenaCylinder(level, altar, radiusBlocks, wallHeightBlocks, player);
	}

	public static boolean isEntityInArenaCylinder(ServerLevel level, BlockPos altar, int radiusBlocks, int wallHeightBlocks, Entity entity) {
		int minY = arenaGameplayMinY(level, altar);
		int maxY = arenaMaxYExclusive(level, altar, wallHeightBlocks);
		// The cylinder is centred on the middle of the altar block.
		double cx = altar.getX() + 0.5;
		double cz = altar.getZ() + 0.5;
		double rr = (double) radiusBlocks * radiusBlocks;
		AABB bb = entity.getBoundingBox();
		// Finds the point of the entity's box nearest the centre. The entity counts as inside when
		// any part of its box reaches into the circle.
		double nearX = Mth.clamp(cx, bb.minX, bb.maxX);
		double nearZ = Mth.clamp(cz, bb.minZ, bb.maxZ);
		double dx = cx - nearX;
		double dz = cz - nearZ;
		if (dx * dx + dz * dz > rr) {
			return false;
		}
		// Strict comparisons: a box that only touches the floor or the top plane does not count.
		return bb.maxY > minY && bb.minY < maxY;
	}

	public static boolean isPlayerInFightArena(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight, Player player) {
		return isEntityInFightArena(level, fight, player);
	}

	public static boolean isEntityInFightArena(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight, Entity entity) {
		return isEntityInArenaCylinder(level, fight.altarPos(), arenaRadiusBlocks(level, fight), arenaWallHeightBlocks(level, fight), entity);
	}

	public static boolean isPointInFightArena(ServerLevel level, SummoningAltarFightHandler.ActiveFight fight, double x, double y, double z) {
		BlockPos altar = fight.altarPos();
		int r = arenaRadiusBlocks(level, fight);
		int h = arenaWallHeightBlocks(level, fight);
		double cx = altar.getX() + 0.5;
		double cz = altar.getZ() + 0.5;
		double dx = x - cx;
		double dz = z - cz;
		double rr = (double) r * r;
		if (dx * dx + dz * dz > rr) {
			return false;
		}
		int minY = arenaGameplayMinY(level, altar);
		int maxY = arenaMaxYExclusive(level, altar, h);
		// A point counts from minY inclusive up to maxY exclusive.
		return y >= minY && y < maxY;
	}

	public static boolean isPlayerInAnyFightArena(ServerLevel level, Player player) {
		boolean[] inside = {false};
		SummoningAltarFightHandler.forEachFightIn(level, f -> {
			if (inside[0]) {
				return;
			}
			if (isPlayerInFightArena(level, f, player)) {
				inside[0] = true;
			}
		});
		return inside[0];
	}

	/**
	 * Clears elytra glide and creative flight each tick while inside the fight arena cylinder if {@link Config#SUMMONING_ARENA_DISABLE_FLIGHT}.
	 */
	public static void applyNoFlightTick(ServerPlayer player) {
		if (!Config.SUMMONING_ARENA_DISABLE_FLIGHT.get()) {
			return;
		}
		// Spectators keep their flight.
		if (player.isSpectator()) {
			return;
		}
		ServerLevel level = player.serverLevel();
		if (!isPlayerInAnyFightArena(level, player)) {
			return;
		}
		if (player.getAbilities().flying) {
			player.getAbilities().flying = false;
			// Sends the updated abilities to the client; without it the client keeps flying.
			player.onUpdateAbilities();
		}
		if (player.isFallFlying()) {
			player.stopFallFlying();
		}
	}

	/** Throttles restriction messages to once every 15 ticks. */
	public static boolean shouldShowRestrictionMsg(long gameTime) {
		// Example: messages show on game times 0, 15, 30 and so on. Every event in such a tick
		// shows one; events in other ticks show none.
		return (gameTime % 15L) == 0L;
	}
}

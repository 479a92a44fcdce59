package com.alrovo.launchpad;

import com.alrovo.launchpad.block.entity.LaunchPadBlockEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Indexes the same sessions twice, by pad and by each portal block, keyed by position alone.
 * register and removeSessionOnly keep both maps in step.
 */
@EventBusSubscriber(modid = "fsutils")
public final class LaunchPortalRegistry {
	private static final Map<BlockPos, LaunchPortalSession> BY_PAD = new ConcurrentHashMap<>();
	private static final Map<BlockPos, LaunchPortalSession> BY_PORTAL_BLOCK = new ConcurrentHashMap<>();

	private LaunchPortalRegistry() {
	}

	/** Sessions hold their level, so they end with the server; a world loaded later starts with none. */
	@SubscribeEvent
	public static void onServerStopped(final ServerStoppedEvent event) {
		BY_PAD.clear();
		BY_PORTAL_BLOCK.clear();
	}

	public static boolean hasActivePortalAt(final BlockPos padPos) {
		// Keys are stored immutable, so a mutable position passed in cannot change a key later.
		return BY_PAD.containsKey(padPos.immutable());
	}

	public static void register(final LaunchPortalSession session) {
		BY_PAD.put(session.getPadPos().immutable(), session);
		for (BlockPos p : session.getPortalBlocks()) {
			BY_PORTAL_BLOCK.put(p.immutable(), session);
		}
	}

	/**
	 * Returns null when there is no session at padPos. Unregisters only; the world blocks stay in
	 * place.
	 */
	@Nullable
	public static LaunchPortalSession removeSessionOnly(final BlockPos padPos) {
		final LaunchPortalSession s = BY_PAD.remove(padPos.immutable());
		if (s != null) {
			for (BlockPos p : s.getPortalBlocks()) {
				BY_PORTAL_BLOCK.remove(p.immutable());
			}
		}
		return s;
	}

	/**
	 * Remove the session and clear portal blocks **without** refunding fuel to the pad.
	 */
	public static void removeAndClearNoRefund(final BlockPos padPos) {
		final LaunchPortalSession s = removeSessionOnly(padPos);
		if (s != null) {
			s.clearPortalBlocksOnly();
		}
	}

	/** Expire: refund fuel to same pad, remove portal blocks, clear pad BE expiry. */
	public static void expireWithRefund(final BlockPos padPos) {
		// The session is removed first, so any later onPortalBlockRemoved for these blocks finds
		// nothing and does not refund again.
		final LaunchPortalSession s = removeSessionOnly(padPos);
		if (s == null) {
			return;
		}
		final ServerLevel level = s.getLevel();
		s.clearPortalBlocksOnly();
		s.refundFuelToLaunchPad();
		BlockEntity be = level.getBlockEntity(padPos);
		if (be instanceof LaunchPadBlockEntity pad) {
			pad.clearPortalExpiry();
		}
	}

	/**
	 * A portal block was removed: refund fuel, clear the other portal blocks and the pad BE expiry.
	 */
	public static void onPortalBlockRemoved(final Level level, final BlockPos removedPos) {
		if (level.isClientSide()) {
			return;
		}
		final LaunchPortalSession s = BY_PORTAL_BLOCK.get(removedPos);
		// Positions are unique only within a level, so a block removed in another level is ignored.
		if (s == null || s.getLevel() != level) {
			return;
		}
		final List<BlockPos> toClear = List.copyOf(s.getPortalBlocks());
		final BlockPos pad = s.getPadPos();
		// Unregister before clearing the other blocks, so their removal cannot reach this session
		// a second time.
		removeSessionOnly(pad);

		for (BlockPos bp : toClear) {
			// The removed block is already gone, so only the remaining ones are set to air.
			if (bp.equals(removedPos)) {
				continue;
			}
			// UPDATE_ALL_IMMEDIATE notifies neighbours, syncs to clients and re-renders immediately.
			level.setBlock(bp, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL_IMMEDIATE);
		}
		s.refundFuelToLaunchPad();
		BlockEntity be = level.getBlockEntity(pad);
		if (be instanceof LaunchPadBlockEntity lp) {
			lp.clearPortalExpiry();
		}
	}

	public static void onPlayerEnterPortal(final ServerPlayer player, final BlockPos portalBlockPos) {
		final LaunchPortalSession s = BY_PORTAL_BLOCK.get(portalBlockPos);
		// Positions are unique only within a level, so a player in another level is ignored.
		if (s == null || s.getLevel() != player.serverLevel()) {
			return;
		}
		final BlockPos pad = s.getPadPos();
		// Entering spends the fuel: the portal is cleared with no refund.
		removeSessionOnly(pad);
		s.clearPortalBlocksOnly();
		BlockEntity be = s.getLevel().getBlockEntity(pad);
		if (be instanceof LaunchPadBlockEntity lp) {
			lp.clearPortalExpiry();
		}
		// Teleports last, after the session and blocks are gone, so the portal cannot be used
		// twice.
		s.teleportPlayer(player);
	}
}

/*
 * Cancels block breaking and placing inside active summoning arenas and clears flight on each
 * player's post-tick, passing every decision to SummoningAltarArenaRules. The block handlers run
 * at lowest priority, after other listeners have had their turn. Denial messages appear in the
 * action bar and are throttled by game time, so a held click does not flood the player.
 */
package com.alrovo.summoningaltar;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "fsutils")
public final class SummoningAltarArenaRestrictionEvents {

	private SummoningAltarArenaRestrictionEvents() {
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		// Only server-side breaks by a server player are checked, and client-side events pass
		// through.
		if (!(event.getLevel() instanceof ServerLevel sl) || !(event.getPlayer() instanceof ServerPlayer sp)) {
			return;
		}
		BlockPos pos = event.getPos();
		if (!SummoningAltarArenaRules.isBlockBreakRestricted(sl, pos, event.getState())) {
			return;
		}
		event.setCanceled(true);
		// The break is cancelled on every tick, but the message only shows when the game time is a
		// multiple of 15.
		if (SummoningAltarArenaRules.shouldShowRestrictionMsg(sl.getGameTime())) {
			sp.displayClientMessage(Component.translatable("message.fsutils.summoning_altar.arena_no_break"), true);
		}
	}

	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		if (!(event.getLevel() instanceof ServerLevel sl)) {
			return;
		}
		// Placements by non-player entities are never cancelled here.
		if (!(event.getEntity() instanceof Player pl)) {
			return;
		}
		BlockPos pos = event.getPos();
		if (!SummoningAltarArenaRules.isBlockPlaceRestricted(sl, pos)) {
			return;
		}
		event.setCanceled(true);
		// A non-server Player still has the placement cancelled, but gets no message.
		if (pl instanceof ServerPlayer sp && SummoningAltarArenaRules.shouldShowRestrictionMsg(sl.getGameTime())) {
			sp.displayClientMessage(Component.translatable("message.fsutils.summoning_altar.arena_no_place"), true);
		}
	}

	/**
	 * Multi-block placements fire {@link BlockEvent.EntityMultiPlaceEvent}; the whole placement is cancelled
	 * if any replaced position is restricted.
	 */
	@SubscribeEvent(priority = EventPriority.LOWEST)
	public static void onMultiPlace(BlockEvent.EntityMultiPlaceEvent event) {
		if (!(event.getLevel() instanceof ServerLevel sl)) {
			return;
		}
		if (!(event.getEntity() instanceof Player pl)) {
			return;
		}
		// The first restricted snapshot cancels the whole placement and stops the loop, so at most
		// one message is sent.
		for (BlockSnapshot snap : event.getReplacedBlockSnapshots()) {
			if (SummoningAltarArenaRules.isBlockPlaceRestricted(sl, snap.getPos())) {
				event.setCanceled(true);
				if (pl instanceof ServerPlayer sp && SummoningAltarArenaRules.shouldShowRestrictionMsg(sl.getGameTime())) {
					sp.displayClientMessage(Component.translatable("message.fsutils.summoning_altar.arena_no_place"), true);
				}
				return;
			}
		}
	}

	@SubscribeEvent
	public static void onPlayerTickPost(PlayerTickEvent.Post event) {
		if (!(event.getEntity() instanceof ServerPlayer sp)) {
			return;
		}
		// Runs every server tick, so flight that is turned back on inside an arena is cleared
		// again on the next tick.
		SummoningAltarArenaRules.applyNoFlightTick(sp);
	}

}

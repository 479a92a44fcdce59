/*
 * On the server, when a player starts a left click on a magnifying plate and the block entity
 * reports that a punch would remove its last entry, the click runs the block entity's removeLast
 * for that player and the event is cancelled.
 */
package com.alrovo.launchpad;

import com.alrovo.launchpad.block.entity.MagnifyingPlateBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "fsutils")
public final class MagnifyingPlateEvents {
	private MagnifyingPlateEvents() {
	}

	@SubscribeEvent
	public static void onLeftClickBlock(final PlayerInteractEvent.LeftClickBlock event) {
		Level level = event.getLevel();
		if (level.isClientSide()) {
			return;
		}
		BlockPos pos = event.getPos();
		BlockState state = level.getBlockState(pos);
		if (!state.is(FsUtils.MAGNIFYING_PLATE.get())) {
			return;
		}
		if (!(event.getEntity() instanceof ServerPlayer sp)) {
			return;
		}
		// Only the START action counts, so later stages of the same click do not trigger the
		// removal again.
		if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
			return;
		}
		// Sneaking players, and plates where a punch would remove nothing, fall through to the
		// normal left click.
		if (sp.isShiftKeyDown()) {
			return;
		}
		MagnifyingPlateBlockEntity be = MagnifyingPlateBlockEntity.get(level, pos);
		if (be == null || !be.wouldRemoveLastOnPunch()) {
			return;
		}
		event.setCanceled(true);
		be.removeLast(sp);
	}
}

package com.alrovo.summoningaltar;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Server-side glue for the summoning altar: punching it removes the last entry when the block entity
 * allows it ({@link #onLeftClickBlock}).
 */
@EventBusSubscriber(modid = "fsutils")
public final class SummoningAltarEvents {
    private SummoningAltarEvents() {}

    /**
     * Non-sneaking punch: cancels the event and removes the last entry only when the server-side
     * {@link SummoningAltarBlockEntity#wouldRemoveLastOnPunch} agrees; otherwise the vanilla attack proceeds.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Level level = event.getLevel();
        if (level.isClientSide()) {
            return;
        }
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);
        if (!state.is(FsUtils.SUMMONING_ALTAR.get())) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer sp)) {
            return;
        }
        // Only the START action counts, so one punch removes at most one entry.
        if (event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
            return;
        }
        // Sneaking punches fall through to normal block attacking.
        if (sp.isShiftKeyDown()) {
            return;
        }
        SummoningAltarBlockEntity altar = SummoningAltarBlockEntity.get(level, pos);
        if (altar != null && altar.wouldRemoveLastOnPunch()) {
            // Cancelling stops the attack from also breaking or damaging the altar.
            event.setCanceled(true);
            altar.removeLast(sp);
        }
    }
}

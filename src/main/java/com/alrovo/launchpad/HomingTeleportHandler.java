/*
 * Runs the timed teleport started by the homing device. startChannel records the start time,
 * block, hand and target link in a per-player map. Each server-side player tick then checks that
 * entry until it is cancelled or completes. When the channel completes, the player is moved onto
 * the linked launch pad and the cooldown is set. Logout drops any pending entry.
 */
package com.alrovo.launchpad;

import com.alrovo.launchpad.item.HomingDeviceItem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Teleport channel for the {@link HomingDeviceItem}: the player must keep the device in the same hand
 * and stay on the same block for {@link #CHANNEL_TICKS}. Orientation is preserved.
 * Crossing dimensions uses a longer cooldown than same-dimension teleports.
 */
@EventBusSubscriber(modid = FsUtils.MODID)
public final class HomingTeleportHandler {

    /** 3 seconds at 20 tps. */
    private static final long CHANNEL_TICKS = HomingDeviceItem.CHANNEL_TICKS;

    /**
     * One pending channel per player UUID; entries leave the map on completion, cancellation or
     * logout.
     */
    private static final Map<UUID, PendingHoming> PENDING = new ConcurrentHashMap<>();

    private HomingTeleportHandler() {}

    public static boolean isChanneling(ServerPlayer player) {
        return PENDING.containsKey(player.getUUID());
    }

    /**
     * put replaces any channel already pending for this player, which restarts its timer.
     */
    public static void startChannel(ServerPlayer player, InteractionHand hand,
                                    HomingDeviceItem.HomingLink link) {
        // Overworld game time is used here and in the tick check, so both read one clock whatever
        // dimension the player is in.
        PENDING.put(player.getUUID(), new PendingHoming(
                player.getServer().overworld().getGameTime(),
                player.blockPosition(),
                hand,
                link));
        player.displayClientMessage(
                Component.translatable("message.fsutils.homing_device.channel_start"), true);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Ignores client-side player ticks, since the map is only filled on the server.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        PendingHoming pending = PENDING.get(sp.getUUID());
        if (pending == null) return;

        // Checks the hand recorded at start, so moving the device to the other hand cancels the
        // channel.
        ItemStack stack = sp.getItemInHand(pending.hand());
        if (!stack.is(FsUtils.HOMING_DEVICE.get())) {
            cancel(sp, "message.fsutils.homing_device.cancelled");
            return;
        }
        // blockPosition is the floored block, so small steps inside the same block do not cancel.
        if (!sp.blockPosition().equals(pending.anchorBlock())) {
            cancel(sp, "message.fsutils.homing_device.moved");
            return;
        }

        long elapsed = sp.getServer().overworld().getGameTime() - pending.startTick();
        if (elapsed < CHANNEL_TICKS) {
            // Whole seconds left, rounded up: 40 ticks remaining gives 40 / 20.0 = 2, and 25
            // remaining gives ceil(1.25) = 2.
            int left = (int) Math.ceil((CHANNEL_TICKS - elapsed) / 20.0);
            // Shows the countdown once every 20 ticks, skipping elapsed 0, where startChannel has
            // already shown its own message.
            if (elapsed % 20 == 0 && elapsed > 0) {
                sp.displayClientMessage(
                        Component.translatable("message.fsutils.homing_device.hold_still", left), true);
            }
            return;
        }

        // The entry is removed before teleporting, so a failed teleport ends the channel instead
        // of retrying every tick; in that case no cooldown is set.
        PENDING.remove(sp.getUUID());
        finishTeleport(sp, pending.link(), stack);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Otherwise a returning player would keep the old entry, whose start time is long past,
        // and could teleport on the first tick when standing on the same block.
        if (event.getEntity() instanceof ServerPlayer sp) {
            PENDING.remove(sp.getUUID());
        }
    }

    /**
     * Cancellations go to chat, while progress messages use the action bar.
     */
    private static void cancel(ServerPlayer sp, String messageKey) {
        PENDING.remove(sp.getUUID());
        sp.sendSystemMessage(Component.translatable(messageKey));
    }

    private static void finishTeleport(ServerPlayer player, HomingDeviceItem.HomingLink link, ItemStack stack) {
        // Null when the server has no level for the linked dimension.
        ServerLevel targetLevel = player.server.getLevel(link.dimension());
        if (targetLevel == null) {
            player.sendSystemMessage(Component.translatable("message.fsutils.homing_device.dimension_missing"));
            return;
        }

        BlockPos pad = link.pos();
        // The link holds only a position, so the block there is checked to still be a launch pad.
        if (!targetLevel.getBlockState(pad).is(FsUtils.LAUNCH_PAD.get())) {
            player.sendSystemMessage(Component.translatable("message.fsutils.homing_device.pad_gone"));
            return;
        }

        // Computed before teleportTo, because afterwards player.level() is already the target
        // level.
        boolean crossDim = !player.level().dimension().equals(link.dimension());
        // Centres the player on the pad's block and places them on its top face.
        double x = pad.getX() + 0.5;
        double z = pad.getZ() + 0.5;
        double y = pad.getY() + 1.0;

        player.teleportTo(targetLevel, x, y, z, player.getYRot(), player.getXRot());
        HomingDeviceItem.playTeleportSound(player);
        player.sendSystemMessage(Component.translatable("message.fsutils.homing_device.teleported"));

        long gameTime = player.getServer().overworld().getGameTime();
        // 60 seconds across dimensions, and 10 seconds within one, at 20 tps.
        int cooldownTicks = crossDim ? HomingDeviceItem.COOLDOWN_CROSS_DIM_TICKS : HomingDeviceItem.COOLDOWN_SAME_DIM_TICKS;
        // Stores an absolute overworld game time at which the device may be used again, alongside
        // the item cooldown below.
        player.getPersistentData().putLong("fsutils:homing_next_use", gameTime + cooldownTicks);
        // Applied to the item type, so every homing device the player holds shares the same
        // cooldown.
        player.getCooldowns().addCooldown(stack.getItem(), cooldownTicks);
    }

    private record PendingHoming(long startTick, BlockPos anchorBlock,
                                 InteractionHand hand, HomingDeviceItem.HomingLink link) {}
}

/*
 * Stores a launch-pad link on a device stack and starts a timed return trip when the stack is
 * used. A sneaking use on a launch pad in the home dimension writes the pad's dimension and
 * position into the stack's custom data through writeLink. A plain use on the server reads that
 * link back with readLink, checks a per-player cooldown timestamp and whether a channel is already
 * running, then hands the player, hand and link to HomingTeleportHandler. The tooltip reads the
 * same custom data, so a stack shows its target as soon as it is linked.
 */
package com.alrovo.launchpad.item;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.HomeDimension;
import com.alrovo.launchpad.HomingTeleportHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Shift+right-click a Launch Pad in the home dimension to link the device to it;
 * right-click starts a channel that teleports the player to the linked pad.
 */
public final class HomingDeviceItem extends Item {

    /**
     * Keys inside the stack's custom data; readLink treats a stack as linked only when both the
     * dimension and X keys are present, and a missing Y or Z then reads as 0.
     */
    private static final String TAG_DIM = "LinkedDim";
    private static final String TAG_X = "LinkedX";
    private static final String TAG_Y = "LinkedY";
    private static final String TAG_Z = "LinkedZ";

    /** 3 seconds at 20 TPS before the teleport fires. */
    public static final int CHANNEL_TICKS = 60;
    /** 10 seconds same-dim. */
    public static final int COOLDOWN_SAME_DIM_TICKS = 200;
    /** 60 seconds cross-dim. */
    public static final int COOLDOWN_CROSS_DIM_TICKS = 1200;

    public HomingDeviceItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without sneaking the click passes, so the game goes on to the item's plain use and a
        // right-click on a pad starts a channel rather than relinking.
        if (player == null || !player.isShiftKeyDown()) {
            return InteractionResult.PASS;
        }

        var level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        var state = level.getBlockState(pos);
        if (!state.is(FsUtils.LAUNCH_PAD.get())) {
            return InteractionResult.PASS;
        }

        ItemStack stack = context.getItemInHand();
        // The client reports success for a sneak-click on a pad without checking the dimension;
        // the home check and the write happen only on the server, which owns the stack data.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        if (!HomeDimension.isHome(level)) {
            player.sendSystemMessage(
                    Component.translatable("message.fsutils.homing_device.link_only_home")
            );
            return InteractionResult.FAIL;
        }

        // writeLink replaces the whole custom data component, so relinking simply moves the target
        // and any other custom data keys on the stack are dropped.
        writeLink(stack, level.dimension(), pos);
        player.sendSystemMessage(Component.translatable("message.fsutils.homing_device.linked"));
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (level.isClientSide) {
            return InteractionResultHolder.success(stack);
        }
        if (!(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.pass(stack);
        }
        if (!isLinked(stack)) {
            sp.sendSystemMessage(Component.translatable("message.fsutils.homing_device.not_linked"));
            return InteractionResultHolder.fail(stack);
        }

        HomingLink link = readLink(stack);
        if (link == null) {
            sp.sendSystemMessage(Component.translatable("message.fsutils.homing_device.not_linked"));
            return InteractionResultHolder.fail(stack);
        }

        // Time comes from the overworld clock, so the cooldown counts the same in whichever
        // dimension the player is; a player with no stored timestamp reads 0, so no cooldown
        // applies.
        long now = sp.getServer().overworld().getGameTime();
        long next = sp.getPersistentData().getLong("fsutils:homing_next_use");
        if (now < next) {
            // Remaining ticks round up to whole seconds: 25 ticks left gives 1.25, shown as 2, so
            // the message never says 0 while the device is still locked.
            int secs = (int) Math.ceil((next - now) / 20.0);
            sp.displayClientMessage(
                    Component.translatable("message.fsutils.homing_device.cooldown", secs),
                    true
            );
            return InteractionResultHolder.fail(stack);
        }

        // A second use during a running channel is refused instead of starting another one.
        if (HomingTeleportHandler.isChanneling(sp)) {
            sp.sendSystemMessage(Component.translatable("message.fsutils.homing_device.already_channeling"));
            return InteractionResultHolder.fail(stack);
        }

        HomingTeleportHandler.startChannel(sp, hand, link);
        return InteractionResultHolder.success(stack);
    }

    @Override
    public void appendHoverText(
            ItemStack stack,
            Item.TooltipContext context,
            List<Component> tooltipComponents,
            TooltipFlag tooltipFlag
    ) {
        HomingLink link = readLink(stack);
        if (link != null) {
            tooltipComponents.add(
                    Component.translatable(
                            "tooltip.fsutils.homing_device.linked",
                            link.dimension().location().toString(),
                            link.pos().getX(),
                            link.pos().getY(),
                            link.pos().getZ()
                    )
            );
        } else {
            tooltipComponents.add(Component.translatable("tooltip.fsutils.homing_device.not_linked"));
        }
    }

    public static boolean isLinked(ItemStack stack) {
        return readLink(stack) != null;
    }

    @Nullable
    public static HomingLink readLink(ItemStack stack) {
        // Reads from a copy of the custom data tag, with an empty default when the stack has none,
        // so a fresh stack yields null.
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        if (!tag.contains(TAG_DIM) || !tag.contains(TAG_X)) {
            return null;
        }
        var dimLoc = ResourceLocation.parse(tag.getString(TAG_DIM));
        var dim = ResourceKey.create(Registries.DIMENSION, dimLoc);
        BlockPos pos = new BlockPos(tag.getInt(TAG_X), tag.getInt(TAG_Y), tag.getInt(TAG_Z));
        return new HomingLink(dim, pos);
    }

    public static void writeLink(ItemStack stack, ResourceKey<Level> dimension, BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.putString(TAG_DIM, dimension.location().toString());
        tag.putInt(TAG_X, pos.getX());
        tag.putInt(TAG_Y, pos.getY());
        tag.putInt(TAG_Z, pos.getZ());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public record HomingLink(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * Passing null as the player sends the sound to every nearby client, the user included, at the
     * player's block position.
     */
    public static void playTeleportSound(ServerPlayer player) {
        player.serverLevel().playSound(
                null,
                player.blockPosition(),
                SoundEvents.ENDERMAN_TELEPORT,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
        );
    }
}

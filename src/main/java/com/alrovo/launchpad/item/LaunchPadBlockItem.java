/*
 * Restricts placing the launch pad block to the home dimension, as decided by
 * HomeDimension.isHome, refusing it both in place and in canPlace.
 */
package com.alrovo.launchpad.item;

import com.alrovo.launchpad.HomeDimension;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Launch Pad may only be placed in the home dimension.
 */
public final class LaunchPadBlockItem extends BlockItem {

    public LaunchPadBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        if (!HomeDimension.isHome(level)) {
            Player player = context.getPlayer();
            // Only the server-side player gets the refusal message, so it is sent once even though
            // placement runs on both sides.
            if (player instanceof ServerPlayer sp) {
                sp.sendSystemMessage(
                        Component.translatable("message.fsutils.launch_pad.only_in_home_dimension")
                );
            }
            return InteractionResult.FAIL;
        }

        return super.place(context);
    }

    @Override
    protected boolean canPlace(BlockPlaceContext context, BlockState state) {
        // Repeating the dimension check here refuses any placement path that asks canPlace without
        // going through place above.
        if (!HomeDimension.isHome(context.getLevel())) {
            return false;
        }
        return super.canPlace(context, state);
    }
}

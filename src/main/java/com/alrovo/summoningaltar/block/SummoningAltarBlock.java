/*
 * Makes a block whose behaviour lives in a SummoningAltarBlockEntity. On the server a non-empty
 * held stack is offered to tryInsert, and a stack it refuses is passed on to the default use.
 * Rituals and cooldowns advance only through the server-side ticker. When the block is replaced by
 * another block, any fight tied to this position is cancelled through SummoningAltarFightHandler,
 * the block entity's items are dropped, and only then does super remove the block entity.
 */
package com.alrovo.summoningaltar.block;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.summoningaltar.SummoningAltarFightHandler;
import com.alrovo.summoningaltar.block.entity.SummoningAltarBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** Altar that takes a recipe's offering, runs the ritual and summons the recipe's mob. */
public class SummoningAltarBlock extends BaseEntityBlock
{
    /**
     * The altar has no state properties, so its properties are all the codec needs to rebuild it.
     */
    public static final MapCodec<SummoningAltarBlock> CODEC = simpleCodec(SummoningAltarBlock::new);

    /**
     * No properties are added, so the base class's single default state is the only state.
     */
    public SummoningAltarBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
    }

    @Override
    public MapCodec<SummoningAltarBlock> codec()
    {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state)
    {
        // Without MODEL, BaseEntityBlock would leave the altar invisible.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new SummoningAltarBlockEntity(pos, state);
    }

    /**
     * The ticker is built only when type matches the registered altar type, which is why the cast
     * inside the lambda holds.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Only the server runs rituals and cooldowns; the client gets no ticker.
        return level.isClientSide() ? null : createTickerHelper(type, FsUtils.SUMMONING_ALTAR_BE.get(),
                (tickLevel, tickPos, tickState, blockEntity) ->
                        SummoningAltarBlockEntity.serverTick(tickLevel, tickPos, tickState, (SummoningAltarBlockEntity) blockEntity));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // A fight at this altar ends as "altar removed" before the offering is dropped and
        // super.onRemove removes the block entity.
        if (!state.is(newState.getBlock()))
        {
            // The fight handler takes a ServerLevel, so on a client level this step is skipped and
            // only the drop check below runs.
            if (level instanceof ServerLevel serverLevel)
                SummoningAltarFightHandler.cancelFightForAltar(serverLevel, pos);
            // Runs after the cancel and before super, while the block entity can still be found at
            // pos.
            if (level.getBlockEntity(pos) instanceof SummoningAltarBlockEntity altar)
                altar.dropAll(level, pos);
        }
        // Called for every change, including ones that keep the altar block, so the normal
        // clean-up always runs.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit)
    {
        // An empty hand is never offered; super passes it on to the default block interaction.
        if (stack.isEmpty()) return super.useItemOn(stack, state, level, pos, player, hand, hit);
        // The client reports SUCCESS for every non-empty stack, including stacks the server will
        // refuse.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // An item the altar refuses falls through to normal use.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof SummoningAltarBlockEntity altar
                && altar.tryInsert(serverPlayer, stack))
            return ItemInteractionResult.CONSUME;
        // Reached when tryInsert returns false or no altar block entity is found, so the item's
        // own use or the default interaction can go ahead.
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }
}

/*
 * Fronts a flat plate block whose offering and craft live in a MagnifyingPlateBlockEntity.
 * Placement stores the placer's horizontal facing in the state. Sand or clay in hand goes to
 * tryInsert, and an empty hand goes to tryBeginCraft. The craft advances only through the
 * server-side ticker calling serverTick. On every use the client answers at once without touching
 * the block entity, while the server does the work and returns CONSUME. When the block is replaced
 * by a different block, the offering is handed to dropAll before the block entity goes away.
 */
package com.alrovo.launchpad.block;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.block.entity.MagnifyingPlateBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Low plate that takes a sand and clay offering and fuses it into a tier I core at solar noon. */
public class MagnifyingPlateBlock extends BaseEntityBlock
{
    /**
     * The codec rebuilds the block from its properties alone; the facing is carried by the block
     * state, not by the codec.
     */
    public static final MapCodec<MagnifyingPlateBlock> CODEC = simpleCodec(MagnifyingPlateBlock::new);
    /** Set from the placing player's facing; the renderer turns the offering and beams with it. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** Two-pixel-high plate over the whole block. */
    private static final VoxelShape SHAPE = Block.box(0.0, 0.0, 0.0, 16.0, 2.0, 16.0);

    public MagnifyingPlateBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        // NORTH is only the fallback for states made without a placement context;
        // getStateForPlacement replaces it whenever a player places the plate.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        // FACING has to be registered here, or the setValue calls in the constructor and in
        // getStateForPlacement would throw for a property the state does not have.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context)
    {
        // getHorizontalDirection is the way the placing player faces, so a player looking east
        // gets FACING=EAST.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public MapCodec<MagnifyingPlateBlock> codec()
    {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        // One box serves every facing: a full 16×16 square looks the same turned any way, so
        // FACING needs no shape of its own.
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state)
    {
        // BaseEntityBlock renders nothing by default; MODEL makes the plate's block model draw.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        // Each placed plate gets a fresh block entity, which the interaction methods below find
        // again through level.getBlockEntity(pos).
        return new MagnifyingPlateBlockEntity(pos, state);
    }

    /**
     * createTickerHelper builds a ticker only when the requested type is the plate's registered
     * type, which is why the cast inside the lambda holds.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Only the server runs the craft; the client gets no ticker.
        return level.isClientSide() ? null : createTickerHelper(type, FsUtils.MAGNIFYING_PLATE_BE.get(),
                (tickLevel, tickPos, tickState, blockEntity) ->
                        MagnifyingPlateBlockEntity.serverTick(tickLevel, tickPos, tickState, (MagnifyingPlateBlockEntity) blockEntity));
    }

    /**
     * onRemove also runs for state changes that keep the same block; the block test stops such a
     * change from spilling the offering.
     */
    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // The offering is dropped before super.onRemove removes the block entity.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof MagnifyingPlateBlockEntity plate)
            plate.dropAll(level, pos);
        // Called in every case so the normal removal of the block entity still follows the drop.
        super.onRemove(state, level, pos, newState, isMoving);
    }

    /**
     * Other items get super's PASS_TO_DEFAULT_BLOCK_INTERACTION, so the game goes on to
     * useWithoutItem and they can reach tryBeginCraft too.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit)
    {
        // Sand and clay go onto the plate; any other item falls through to normal use.
        if (!stack.is(Items.SAND) && !stack.is(Items.CLAY_BALL))
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        // The client reports SUCCESS without checking anything; acceptance, refusal messages and
        // stack changes come only from the server side below.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        // tryInsert receives the held stack itself, and the tests see its count fall as pieces are
        // laid. The pattern match skips the call when the user is not a ServerPlayer or no plate
        // block entity is found.
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MagnifyingPlateBlockEntity plate)
            plate.tryInsert(serverPlayer, stack);
        // CONSUME is returned whether or not a piece was laid, so sand or clay used on the plate
        // never goes on to its own item use, such as placing the sand, or to useWithoutItem.
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
    {
        // Same split as useItemOn: the client answers SUCCESS, and only the server calls
        // tryBeginCraft, which decides whether a craft starts and what the player is told.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof MagnifyingPlateBlockEntity plate)
            plate.tryBeginCraft(serverPlayer);
        return InteractionResult.CONSUME;
    }
}

/*
 * Makes an invisible two-block portal with no collision shape that sends players to
 * LaunchPortalRegistry when they touch a thin slab on its plane. Each block records a horizontal
 * AXIS and which HALF it is. Only the lower half, on the server, tests a player's bounding box
 * against the touch box and reports the lower position. Rotating by 90 degrees swaps the axis.
 * Removing the block tells the registry after the normal removal runs.
 */
package com.alrovo.launchpad.block;

import com.alrovo.launchpad.LaunchPortalRegistry;
import com.alrovo.launchpad.block.entity.LaunchPortalBlockEntity;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class LaunchPortalBlock extends BaseEntityBlock
{
    public static final MapCodec<LaunchPortalBlock> CODEC = simpleCodec(LaunchPortalBlock::new);

    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    /** Vertical extent of the touch zone, relative to the lower block. */
    private static final double RENDER_Y_MIN = -0.35;
    /**
     * The touch zone spans from 0.35 below the lower block to 0.65 into the upper one, two blocks
     * tall in total.
     */
    private static final double RENDER_Y_MAX = 1.65;
    private static final double RENDER_DEPTH = 0.16; // thin across the portal plane

    public LaunchPortalBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AXIS, Direction.Axis.X).setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    public MapCodec<LaunchPortalBlock> codec()
    {
        return CODEC;
    }

    @Override
    public RenderShape getRenderShape(BlockState state)
    {
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new LaunchPortalBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        // An empty shape gives no collision or outline, so players can walk into the portal.
        return Shapes.empty();
    }

    @Override
    protected boolean skipRendering(BlockState state, BlockState adjacentBlockState, Direction side)
    {
        return false;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity)
    {
        // The upper half is ignored, so a player standing in both halves is reported once, through
        // the lower position.
        if (state.getValue(HALF) != DoubleBlockHalf.LOWER) return;
        if (level.isClientSide() || !(entity instanceof ServerPlayer player)) return;

        AABB bb = entity.getBoundingBox();
        // A player overlapping the block cell but not the thin central slab does not trigger the
        // portal.
        AABB renderBox = getRenderTouchBox(pos, state.getValue(AXIS));
        if (bb.intersects(renderBox))
            LaunchPortalRegistry.onPlayerEnterPortal(player, pos);
    }

    /** Thin box centered on the portal plane, used for entity overlap. */
    private static AABB getRenderTouchBox(BlockPos pos, Direction.Axis axis)
    {
        double minX = pos.getX();
        double minZ = pos.getZ();
        double maxX = pos.getX() + 1.0;
        double maxZ = pos.getZ() + 1.0;
        // With RENDER_DEPTH 0.16, half is 0.08. An X-axis portal at z=10 then spans z 10.42 to
        // 10.58 across the full X width, and a Z-axis portal narrows X the same way.
        double half = RENDER_DEPTH / 2.0;

        if (axis == Direction.Axis.X)
        {
            minZ = pos.getZ() + 0.5 - half;
            maxZ = pos.getZ() + 0.5 + half;
        }
        else
        {
            minX = pos.getX() + 0.5 - half;
            maxX = pos.getX() + 0.5 + half;
        }

        // For a lower block at y=64 the box runs from y 63.65 to 65.65.
        return new AABB(minX, pos.getY() + RENDER_Y_MIN, minZ, maxX, pos.getY() + RENDER_Y_MAX, maxZ);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(AXIS, HALF);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rot)
    {
        return switch (rot)
        {
            // Quarter turns swap X and Z; a half turn leaves a plane along the same axis.
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> switch (state.getValue(AXIS))
            {
                case X -> state.setValue(AXIS, Direction.Axis.Z);
                case Z -> state.setValue(AXIS, Direction.Axis.X);
                default -> state;
            };
            default -> state;
        };
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // Removal runs first; the registry is then told only on the server, and only when the
        // block type actually changes.
        super.onRemove(state, level, pos, newState, isMoving);
        if (!state.is(newState.getBlock()) && !level.isClientSide())
            LaunchPortalRegistry.onPortalBlockRemoved(level, pos);
    }
}

/*
 * Turns a thin pad block into an upgradable launch pad whose tier lives in the block state and
 * whose fuel lives in its block entity. Both click paths first offer the held item to
 * tryUpgradeWithCore, where a null result means "not a core" and lets normal handling continue.
 * Otherwise a bare click opens the pad's fuel menu. A successful upgrade happens only on the
 * server. It spends the core, rewrites the TIER property, tells TeamProgression about the new tier
 * and refreshes any open menus for the pad. Breaking or replacing the block drops the fuel slot
 * and clears the pad from LaunchPortalRegistry.
 */
package com.alrovo.launchpad.block;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.LaunchPadTier;
import com.alrovo.launchpad.LaunchPortalRegistry;
import com.alrovo.launchpad.TeamProgression;
import com.alrovo.launchpad.block.entity.LaunchPadBlockEntity;
import com.alrovo.launchpad.menu.LaunchPadMenu;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Thin pad block with launch core upgrades and a fuel GUI. */
public class LaunchPadBlock extends BaseEntityBlock
{
    public static final MapCodec<LaunchPadBlock> CODEC = simpleCodec(LaunchPadBlock::new);
    /**
     * Tier is a block-state property rather than block-entity data, so an upgrade is a plain
     * setBlock with a new state; new pads start at TIER_1.
     */
    public static final EnumProperty<LaunchPadTier> TIER = EnumProperty.create("tier", LaunchPadTier.class, LaunchPadTier.VALUES);

    /** One-pixel-high plate, inset by one pixel on each side. */
    private static final VoxelShape SHAPE = Block.box(1.0, 0.0, 1.0, 15.0, 1.0, 15.0);

    public LaunchPadBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(TIER, LaunchPadTier.TIER_1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.add(TIER);
    }

    @Override
    public MapCodec<LaunchPadBlock> codec()
    {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        return SHAPE;
    }

    @Override
    public RenderShape getRenderShape(BlockState state)
    {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state)
    {
        return new LaunchPadBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type)
    {
        // Only the server ticks pads; the client gets a null ticker.
        return level.isClientSide() ? null : createTickerHelper(type, FsUtils.LAUNCH_PAD_BE.get(),
                (tickLevel, tickPos, tickState, blockEntity) ->
                        LaunchPadBlockEntity.serverTick(tickLevel, tickPos, tickState, (LaunchPadBlockEntity) blockEntity));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving)
    {
        // Changing only the tier keeps the same block, so this test is false during an upgrade and
        // neither the fuel drop nor the registry clear runs; they happen only when the pad is
        // really removed or replaced by another block.
        if (!state.is(newState.getBlock()))
        {
            if (!level.isClientSide())
                LaunchPortalRegistry.removeAndClearNoRefund(pos);

            // The block entity is read before super.onRemove, while it still exists at this
            // position.
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof LaunchPadBlockEntity pad)
            {
                // Only slot 0 of the fuel handler is dropped, at the block centre.
                ItemStack stack = pad.getFuel().getStackInSlot(0);
                if (!stack.isEmpty())
                    Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
            }
        }
        super.onRemove(state, level, pos, newState, isMoving);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit)
    {
        ItemInteractionResult upgrade = tryUpgradeWithCore(stack, state, level, pos, player);
        if (upgrade != null) return upgrade;
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit)
    {
        // With an empty main hand, a core held in the offhand still upgrades the pad.
        ItemInteractionResult upgrade = tryUpgradeWithCore(player.getOffhandItem(), state, level, pos, player);
        if (upgrade != null) return upgrade.result();
        // The client reports success without opening anything; the menu is opened on the server.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer)
        {
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof LaunchPadBlockEntity pad)
                serverPlayer.openMenu(pad);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Right-click with a launch core to upgrade the pad in place (consumes the core outside creative,
     * sets {@link #TIER}, plays an anvil sound). Returns null if the stack isn't a core
     * so the caller should fall back to the default behaviour.
     */
    @Nullable
    private static ItemInteractionResult tryUpgradeWithCore(ItemStack stack, BlockState state, Level level,
                                                            BlockPos pos, Player player)
    {
        // An empty stack is never a core, so the caller falls back.
        if (stack.isEmpty()) return null;
        LaunchPadTier current = state.getValue(TIER);

        // At the top tier, any of the three cores is swallowed with an "already max" message,
        // while a non-core still returns null.
        if (current.isMax())
        {
            if (isLaunchpadCore(stack))
            {
                if (!level.isClientSide)
                    player.displayClientMessage(Component.translatable("message.fsutils.launch_pad.already_max_tier"), true);
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return null;
        }

        // For example, a TIER_1 pad targets TIER_2 and needs the tier-2 core. The tier-1 core
        // never matches any target, so it always hits the wrong_core branch.
        LaunchPadTier target = nextTier(current);
        boolean coreOk = switch (target)
        {
            case TIER_2 -> stack.is(FsUtils.LAUNCHPAD_CORE_TIER_2.get());
            case TIER_3 -> stack.is(FsUtils.LAUNCHPAD_CORE_TIER_3.get());
            default -> false;
        };
        if (!coreOk)
        {
            if (isLaunchpadCore(stack))
            {
                if (!level.isClientSide)
                    player.displayClientMessage(Component.translatable("message.fsutils.launch_pad.wrong_core"), true);
                return ItemInteractionResult.sidedSuccess(level.isClientSide);
            }
            return null;
        }

        // On the client the upgrade is only predicted as success; the stack and the state change
        // on the server alone.
        if (level.isClientSide) return ItemInteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer serverPlayer)) return ItemInteractionResult.CONSUME;

        // Creative players (instabuild) keep their core.
        if (!serverPlayer.getAbilities().instabuild)
            stack.shrink(1);
        // Writing the new state here keeps the same block, so onRemove does not drop fuel or clear
        // the registry.
        level.setBlock(pos, state.setValue(TIER, target), Block.UPDATE_ALL_IMMEDIATE);
        level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.5F, 1.2F);
        TeamProgression.onLaunchPadUpgraded(serverPlayer, target);

        // Refresh open menus now and once more on the next server tick.
        ServerLevel serverLevel = (ServerLevel) level;
        LaunchPadMenu.refreshAllMenusForPad(serverLevel, pos);
        serverLevel.getServer().execute(() -> LaunchPadMenu.refreshAllMenusForPad(serverLevel, pos));

        // The tier's display name key is built from its serialized name and passed as the argument
        // of the upgraded message.
        Component tierName = Component.translatable("fsutils.launchpad.tier." + target.getSerializedName());
        player.displayClientMessage(Component.translatable("message.fsutils.launch_pad.upgraded", tierName), true);
        return ItemInteractionResult.CONSUME;
    }

    /**
     * Covers all three core items, so a core of any tier counts when choosing between a message
     * and the null fallback.
     */
    private static boolean isLaunchpadCore(ItemStack stack)
    {
        return stack.is(FsUtils.LAUNCHPAD_CORE_TIER_1.get())
                || stack.is(FsUtils.LAUNCHPAD_CORE_TIER_2.get())
                || stack.is(FsUtils.LAUNCHPAD_CORE_TIER_3.get());
    }

    /**
     * TIER_3 maps to itself only to make the switch total; tryUpgradeWithCore calls this only when
     * the tier is not max.
     */
    private static LaunchPadTier nextTier(LaunchPadTier current)
    {
        return switch (current)
        {
            case TIER_1 -> LaunchPadTier.TIER_2;
            case TIER_2 -> LaunchPadTier.TIER_3;
            case TIER_3 -> LaunchPadTier.TIER_3;
        };
    }
}

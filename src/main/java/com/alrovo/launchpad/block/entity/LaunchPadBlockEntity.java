/*
 * Backs the launch pad block: it holds one fuel slot, opens the pad menu, and on a teleport
 * request checks the pad's tier, the island's unlock and the fuel before opening a portal.
 * tryTeleport takes the fuel needed, places portal blocks through LaunchPortalSpawner and
 * registers a LaunchPortalSession that carries the taken fuel. It also stamps an expiry game tick.
 * serverTick watches that tick and expires the registered portal once it is reached. The menu
 * receives this entity and the pad's position, so the menu and the teleport request act on the
 * same fuel slot.
 */
package com.alrovo.launchpad.block.entity;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.IslandFuel;
import com.alrovo.launchpad.IslandUnlock;
import com.alrovo.launchpad.LaunchIsland;
import com.alrovo.launchpad.LaunchPadTier;
import com.alrovo.launchpad.LaunchPortalRegistry;
import com.alrovo.launchpad.LaunchPortalSession;
import com.alrovo.launchpad.LaunchPortalSpawner;
import com.alrovo.launchpad.block.LaunchPadBlock;
import com.alrovo.launchpad.menu.LaunchPadMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class LaunchPadBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Single-slot fuel store; every change marks the entity dirty so the slot is written out by
     * saveAdditional.
     */
    private final ItemStackHandler fuel = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };

    /**
     * Game tick at which the open portal expires; -1 means no portal timer is running.
     */
    private long portalExpiryTick = -1L;

    /**
     * How long a portal stays open: 200 ticks, which is 10 seconds at the standard 20 ticks per
     * second.
     */
    private static final long PORTAL_DURATION_TICKS = 200L;

    public LaunchPadBlockEntity(BlockPos pos, BlockState state) {
        super(FsUtils.LAUNCH_PAD_BE.get(), pos, state);
    }

    public ItemStackHandler getFuel() {
        return this.fuel;
    }

    public void clearPortalExpiry() {
        this.portalExpiryTick = -1L;
    }

    /**
     * Runs once per tick. When a timer is set and game time has reached it, the position goes to
     * LaunchPortalRegistry.expireWithRefund and the timer resets to -1, so the expiry fires only
     * once.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, LaunchPadBlockEntity pad) {
        if (level.isClientSide()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;
        if (pad.portalExpiryTick >= 0L && serverLevel.getGameTime() >= pad.portalExpiryTick) {
            LaunchPortalRegistry.expireWithRefund(pos);
            pad.portalExpiryTick = -1L;
            return;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("fuel", this.fuel.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.fuel.deserializeNBT(registries, tag.getCompound("fuel"));
    }

    @Override
    public Component getDisplayName() {
        LaunchPadTier tier = getBlockState().getValue(LaunchPadBlock.TIER);
        return Component.translatable("block.fsutils.launch_pad." + tier.getSerializedName());
    }

    @Override
    public void writeClientSideData(AbstractContainerMenu menu, RegistryFriendlyByteBuf buffer) {
        // Puts the pad's position into the menu-opening buffer so the client-side menu can locate
        // this pad.
        buffer.writeBlockPos(this.worldPosition);
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // Four data slots are handed to the menu.
        SimpleContainerData data = new SimpleContainerData(4);
        return new LaunchPadMenu(containerId, playerInventory, this, ContainerLevelAccess.create(this.level, this.worldPosition), data);
    }

    public static boolean padCanReachIsland(LaunchPadTier padTier, LaunchIsland island) {
        // Compares enum declaration order: a pad whose tier has ordinal 2 reaches islands of
        // ordinal 0, 1 or 2, but not 3.
        return padTier.ordinal() >= island.tier().ordinal();
    }

    /**
     * Returns false only when the level is not a server level; every other outcome, including a
     * refusal, sends the player a message and returns true.
     */
    public boolean tryTeleport(ServerPlayer player, int islandIndex) {
        if (!(this.level instanceof ServerLevel serverLevel)) return false;

        // The checks run in a fixed order and stop at the first failure: an active portal, the
        // pad's tier, the island's unlock, then fuel.
        if (LaunchPortalRegistry.hasActivePortalAt(this.worldPosition)) {
            player.sendSystemMessage(Component.translatable("message.fsutils.launch_pad.portal_already_active"));
            return true;
        }

        LaunchPadTier padTier = this.getBlockState().getValue(LaunchPadBlock.TIER);
        LaunchIsland island = LaunchIsland.byIndex(islandIndex);

        if (!padCanReachIsland(padTier, island)) {
            player.sendSystemMessage(Component.translatable("message.fsutils.launch_pad.pad_tier_too_low"));
            return true;
        }

        if (!IslandUnlock.isUnlocked(player, island)) {
            player.sendSystemMessage(Component.translatable("message.fsutils.launch_pad.island_locked"));
            return true;
        }

        int need = IslandFuel.requiredCount(island, player);
        ItemStack stack = this.fuel.getStackInSlot(0);
        // When need is 0 or less, no fuel is checked or taken; otherwise the slot must hold valid
        // fuel for this island in at least that amount.
        if (need > 0 && (!IslandFuel.isValidFuel(stack, island) || stack.getCount() < need)) {
            player.sendSystemMessage(Component.translatable(
                    "message.fsutils.launch_pad.not_enough_island_fuel",
                    need,
                    Component.translatable(IslandFuel.fuelLabelKey(island))));
            return true;
        }

        ItemStack fuelRefund = ItemStack.EMPTY;
        if (need > 0) {
            // Fuel is taken before placement and kept as a refund stack of exactly the count
            // needed, for example 3 taken from a slot of 10 leaves 7.
            fuelRefund = stack.copy();
            fuelRefund.setCount(need);
            stack.shrink(need);
            this.fuel.setStackInSlot(0, stack);
            this.setChanged();
        }

        // Clears any portal still registered at this pad before new portal blocks are placed.
        LaunchPortalRegistry.removeAndClearNoRefund(this.worldPosition);

        LaunchPortalSpawner.Placement placement = LaunchPortalSpawner.place(serverLevel, this.worldPosition);
        if (placement == null) {
            // If the portal cannot be placed, the taken amount is put back, so in the example the
            // slot returns to 10.
            if (need > 0) {
                stack.grow(need);
                this.fuel.setStackInSlot(0, stack);
                this.setChanged();
            }
            player.sendSystemMessage(Component.translatable("message.fsutils.launch_pad.portal_blocked"));
            return true;
        }

        LaunchPortalSession session = new LaunchPortalSession(
                serverLevel, this.worldPosition, island, placement.portalBlocks(), fuelRefund);

        LaunchPortalRegistry.register(session);
        // Starts the timer that serverTick checks.
        this.portalExpiryTick = serverLevel.getGameTime() + PORTAL_DURATION_TICKS;
        player.sendSystemMessage(Component.translatable("message.fsutils.launch_pad.enter_portal_to_teleport"));
        return true;
    }
}

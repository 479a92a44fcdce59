/*
 * Runs a small crafting altar. Players put one sand into slot 0 and then clay balls into the four
 * outer slots, one at a time. Once the offering is complete, the sky is clear and it is solar
 * noon, a 72-tick countdown starts and the crafter's UUID is recorded. serverTick counts down and
 * consumes the offering when the fusion phase ends. At zero, finishCraft gives one tier-1
 * launchpad core to the crafter or drops it on the plate. Every state change is pushed to clients
 * through the update tag, which carries the full saved state.
 */
package com.alrovo.launchpad.block.entity;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.MagnifyingSkyAccess;
import com.alrovo.launchpad.SolarTime;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class MagnifyingPlateBlockEntity extends BlockEntity {

    /**
     * The countdown runs 72 ticks in all: a 40-tick fusion phase (72 down to 33), then a 32-tick
     * showcase phase (32 down to 1).
     */
    public static final int CRAFT_ANIM_TICKS = 40;

    public static final int SHOWCASE_TICKS = 32;

    public static final int TOTAL_ANIM_TICKS = CRAFT_ANIM_TICKS + SHOWCASE_TICKS;

    public static final int SLOT_SAND = 0;
    public static final int SLOT_CLAY_N = 1;
    public static final int SLOT_CLAY_E = 2;
    public static final int SLOT_CLAY_S = 3;
    public static final int SLOT_CLAY_W = 4;
    public static final int SLOT_COUNT = 5;

    /**
     * Holds at most one item per slot when filled through tryInsert.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);
    private int craftAnimTicksRemaining;
    @Nullable
    private UUID pendingCrafter;

    public MagnifyingPlateBlockEntity(BlockPos pos, BlockState state) {
        super(FsUtils.MAGNIFYING_PLATE_BE.get(), pos, state);
    }

    public NonNullList<ItemStack> getItems() {
        return items;
    }

    public int getCraftAnimTicksRemaining() {
        return craftAnimTicksRemaining;
    }

    public boolean isFusionPhase() {
        // The fusion and showcase phases split the same countdown at SHOWCASE_TICKS; at 33 the
        // plate is in fusion, and at 32 it is in showcase.
        return craftAnimTicksRemaining > SHOWCASE_TICKS;
    }

    public boolean isShowcasePhase() {
        return craftAnimTicksRemaining > 0 && craftAnimTicksRemaining <= SHOWCASE_TICKS;
    }

    public int getFusionTicksRemaining() {
        // Ticks left in fusion, for example 50 remaining gives 18, and any value of 32 or below
        // gives 0.
        return Math.max(0, craftAnimTicksRemaining - SHOWCASE_TICKS);
    }

    public int getShowcaseTicksRemaining() {
        // The full remainder during showcase, and 0 while still in fusion.
        return craftAnimTicksRemaining <= SHOWCASE_TICKS ? craftAnimTicksRemaining : 0;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, MagnifyingPlateBlockEntity be) {
        if (level.isClientSide() || !(level instanceof ServerLevel sl)) {
            return;
        }
        // Idle plates return here without marking the entity dirty or syncing.
        if (be.craftAnimTicksRemaining <= 0) {
            return;
        }
        int prev = be.craftAnimTicksRemaining;
        be.craftAnimTicksRemaining--;
        // Each counting tick is saved and synced, so clients always see the current remainder for
        // the animation.
        be.setChanged();
        be.sync();
        // Fires on the tick that steps from 33 to 32, the fusion-to-showcase boundary. That is
        // where the offering is consumed, so the showcase phase runs on empty slots.
        if (prev == SHOWCASE_TICKS + 1) {
            for (int i = 0; i < SLOT_COUNT; i++) {
                be.items.set(i, ItemStack.EMPTY);
            }
            level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.9f, 1.1f);
        }
        // At zero the craft finishes, and later ticks stop at the early return above.
        if (be.craftAnimTicksRemaining == 0) {
            be.finishCraft(sl);
        }
    }

    private void finishCraft(ServerLevel level) {
        Player player = null;
        if (pendingCrafter != null) {
            // The crafter is looked up only in this level; if no player with that UUID is found
            // there, the core drops at the plate.
            player = level.getPlayerByUUID(pendingCrafter);
        }
        pendingCrafter = null;
        ItemStack out = new ItemStack(FsUtils.LAUNCHPAD_CORE_TIER_1.get(), 1);
        if (player != null) {
            // A full inventory makes the core drop at the player instead.
            if (!player.getInventory().add(out)) {
                player.drop(out, false);
            }
        } else {
            Containers.dropItemStack(level, worldPosition.getX() + 0.5, worldPosition.getY() + 0.4,
                    worldPosition.getZ() + 0.5, out);
        }
        level.playSound(null, worldPosition, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.5f, 1.4f);
        setChanged();
        sync();
    }

    public boolean isCraftAnimating() {
        return craftAnimTicksRemaining > 0;
    }

    public boolean hasCompleteOffering() {
        // Slot 0 must hold sand and slots 1 to 4 must each hold a clay ball.
        if (items.get(SLOT_SAND).isEmpty() || !items.get(SLOT_SAND).is(Items.SAND)) {
            return false;
        }
        for (int i = SLOT_CLAY_N; i <= SLOT_CLAY_W; i++) {
            if (items.get(i).isEmpty() || !items.get(i).is(Items.CLAY_BALL)) {
                return false;
            }
        }
        return true;
    }

    public boolean tryInsert(ServerPlayer player, ItemStack stack) {
        // Returns true only when an item was placed; nothing can be placed while a craft is
        // running.
        if (stack.isEmpty() || isCraftAnimating() || level == null) {
            return false;
        }
        if (stack.is(Items.SAND)) {
            // Sand goes only into an empty sand slot, so a second sand is refused.
            if (!items.get(SLOT_SAND).isEmpty()) {
                return false;
            }
            // Creative players (instabuild) place the item without losing it from the given stack.
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            items.set(SLOT_SAND, new ItemStack(Items.SAND, 1));
            setChanged();
            sync();
            level.playSound(null, worldPosition, SoundEvents.SAND_PLACE, SoundSource.BLOCKS, 0.25f, 1.1f);
            return true;
        }
        if (stack.is(Items.CLAY_BALL)) {
            // Clay requires the sand to be placed first; the player gets an action-bar hint
            // otherwise.
            if (items.get(SLOT_SAND).isEmpty()) {
                player.displayClientMessage(Component.translatable("message.fsutils.magnifying_plate.sand_first"), true);
                return false;
            }
            // Clay fills the first empty slot in N, E, S, W order, and is refused once all four
            // are full.
            Optional<Integer> slot = nextEmptyClaySlot();
            if (slot.isEmpty()) {
                return false;
            }
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
            items.set(slot.get(), new ItemStack(Items.CLAY_BALL, 1));
            setChanged();
            sync();
            level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.2f, 1.4f);
            return true;
        }
        return false;
    }

    private Optional<Integer> nextEmptyClaySlot() {
        // Scans slots 1 to 4 only; the sand slot is never returned.
        for (int i = SLOT_CLAY_N; i <= SLOT_CLAY_W; i++) {
            if (items.get(i).isEmpty()) {
                return Optional.of(i);
            }
        }
        return Optional.empty();
    }

    public boolean tryBeginCraft(ServerPlayer player) {
        // Silently refuses while animating or when the offering is incomplete; the sky and noon
        // checks tell the player why they failed.
        if (isCraftAnimating() || !hasCompleteOffering() || level == null) {
            return false;
        }
        if (!MagnifyingSkyAccess.isColumnAirToSky(level, worldPosition)) {
            player.displayClientMessage(Component.translatable("message.fsutils.magnifying_plate.need_clear_sky"), true);
            return false;
        }
        if (!SolarTime.isSolarNoon(level)) {
            player.displayClientMessage(Component.translatable("message.fsutils.magnifying_plate.need_noon"), true);
            return false;
        }
        // The starter's UUID is stored so the reward goes to that player, even if another player
        // is closer.
        pendingCrafter = player.getUUID();
        craftAnimTicksRemaining = TOTAL_ANIM_TICKS;
        setChanged();
        sync();
        level.playSound(null, worldPosition, SoundEvents.BEACON_AMBIENT, SoundSource.BLOCKS, 0.15f, 1.8f);
        return true;
    }

    public void removeLast(ServerPlayer player) {
        if (isCraftAnimating() || level == null) {
            return;
        }
        // Removes items last-in, first-out, scanning from slot 4 down to slot 0. Clay therefore
        // comes off before sand, and each call takes one item.
        for (int i = SLOT_COUNT - 1; i >= 0; i--) {
            ItemStack s = items.get(i);
            if (!s.isEmpty()) {
                // Splitting one item off a single-item slot leaves that slot empty.
                ItemStack one = s.split(1);
                if (!player.getInventory().add(one)) {
                    player.drop(one, false);
                }
                setChanged();
                sync();
                level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.25f, 1.0f);
                return;
            }
        }
    }

    /**
     * Uses the same conditions as removeLast, so a caller can tell whether a punch would take an
     * item.
     */
    public boolean wouldRemoveLastOnPunch() {
        if (isCraftAnimating()) {
            return false;
        }
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (!items.get(i).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void dropAll(Level level, BlockPos pos) {
        for (ItemStack s : items) {
            if (!s.isEmpty()) {
                // Drops copies of whatever slots are still filled. During showcase the slots were
                // already cleared at the boundary tick, so nothing drops then.
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.3, pos.getZ() + 0.5, s.copy());
            }
        }
        for (int i = 0; i < SLOT_COUNT; i++) {
            items.set(i, ItemStack.EMPTY);
        }
        // Resets the countdown and the crafter so no craft can finish after the contents are gone.
        craftAnimTicksRemaining = 0;
        pendingCrafter = null;
        setChanged();
    }

    private void sync() {
        if (level != null && !level.isClientSide()) {
            // UPDATE_ALL both notifies neighbours and sends the change to clients.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // The countdown and crafter are saved so a running craft continues after the chunk
        // reloads.
        tag.putInt("CraftAnim", craftAnimTicksRemaining);
        if (pendingCrafter != null) {
            tag.putUUID("PendingCrafter", pendingCrafter);
        }
        ListTag list = new ListTag();
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Always writes five entries, empty stacks included, so list positions match slot
            // indices.
            list.add(items.get(i).saveOptional(registries));
        }
        tag.put("MagSlots", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        craftAnimTicksRemaining = tag.getInt("CraftAnim");
        pendingCrafter = tag.hasUUID("PendingCrafter") ? tag.getUUID("PendingCrafter") : null;
        ListTag list = tag.getList("MagSlots", Tag.TAG_COMPOUND);
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Slots beyond the stored list length are set empty rather than keeping old contents.
            items.set(i, i < list.size() ? ItemStack.parseOptional(registries, list.getCompound(i)) : ItemStack.EMPTY);
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = super.getUpdateTag(registries);
        // The client update tag carries the full saved state, including slots and countdown, which
        // the client needs to render the plate.
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        super.handleUpdateTag(tag, registries);
        // Loads the received state on the client with the same code as loading from disk.
        loadAdditional(tag, registries);
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag, so it sends the same data as the initial chunk
        // sync.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Nullable
    public static MagnifyingPlateBlockEntity get(Level level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        // Returns null when there is no block entity at the position or it is of another type.
        return be instanceof MagnifyingPlateBlockEntity m ? m : null;
    }
}

/*
 * Backs the launch pad screen with one fuel slot, the 36 player inventory slots and four synced
 * integers: pad tier, selected island, unlock bitmask and fuel required. The server menu wraps the
 * block entity's fuel handler and fills the integers from the pad state, IslandUnlock and
 * IslandFuel, while the client menu from fromNetwork has no block entity and only mirrors those
 * values. Button clicks either select an island, which recomputes the fuel needed, or ask the
 * block entity to teleport to the selected island; the fuel slot accepts only fuel valid for the
 * current selection.
 */
package com.alrovo.launchpad.menu;

import com.alrovo.launchpad.FsUtils;
import com.alrovo.launchpad.IslandFuel;
import com.alrovo.launchpad.IslandUnlock;
import com.alrovo.launchpad.LaunchIsland;
import com.alrovo.launchpad.block.LaunchPadBlock;
import com.alrovo.launchpad.block.entity.LaunchPadBlockEntity;

import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Launch pad container: island selection and teleport go through {@link #clickMenuButton}; the fuel slot is gated by the
 * selected {@link LaunchIsland}.
 */
public class LaunchPadMenu extends AbstractContainerMenu {

    /**
     * Island ids begin at 10, so they never collide with the teleport id 0.
     */
    public static final int BUTTON_TELEPORT = 0;
    /** Button id of the first island; island {@code i} uses {@code BUTTON_SELECT_ISLAND_0 + i}. */
    public static final int BUTTON_SELECT_ISLAND_0 = 10;

    /** Shared GUI width. */
    public static final int GUI_WIDTH = 176;

    private static final int VANILLA_CONTAINER_WIDTH = 176;
    private static final int SLOT_STRIDE = 18;
    public static final int GUI_PLAYER_INV_LEFT = 8;

    public static final int GUI_MAP_HEIGHT = 114;

    public static final int GUI_TOOLBAR_HEIGHT = 28;

    /** Space between toolbar and the player inventory panel. */
    public static final int GUI_GAP_BELOW_TOOLBAR = 8;

    /** Single fuel box. */
    public static final int GUI_FUEL_SLOT_X = 22;

    public static final int GUI_FUEL_SLOT_SIZE = 18;

    public static final int GUI_FUEL_SLOT_Y = 118;

    /**
     * The three main rows sit at y 151, 169 and 187 and the hotbar at 209, leaving a 4-pixel gap
     * after the last row.
     */
    public static final int GUI_PLAYER_FIRST_SLOT_Y = 151;

    /** The lower panel starts below the map, toolbar and gap. */
    public static final int GUI_PLAYER_INV_PANEL_TOP =
            GUI_MAP_HEIGHT + GUI_TOOLBAR_HEIGHT + GUI_GAP_BELOW_TOOLBAR;

    /**
     * Menu slot 0 is fuel, 1 to 27 the main inventory and 28 to 36 the hotbar; quickMoveStack
     * relies on this order.
     */
    private static final int FUEL_SLOT = 0;
    private static final int INV_START = 1;

    @Nullable
    private final LaunchPadBlockEntity blockEntity;

    private final ContainerLevelAccess access;
    private final ContainerData data;
    /** Used to re-sync fields for the current target island. */
    private final Inventory playerInventory;

    /**
     * The pad position sent with the open request is read and discarded so the buffer is consumed;
     * the client menu gets no block entity, a no-op level access and four zeroed values that the
     * server's data slots then overwrite.
     */
    public static LaunchPadMenu fromNetwork(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf buf) {
        buf.readBlockPos();
        SimpleContainerData data = new SimpleContainerData(4);
        return new LaunchPadMenu(containerId, playerInventory, null, ContainerLevelAccess.NULL, data);
    }

    /**
     * @param data syncs {@code padTier}, {@code selectedIsland}, {@code islandUnlockMask}, {@code fuelRequired} for the pad GUI
     */
    public LaunchPadMenu(
            int containerId,
            Inventory playerInventory,
            @Nullable LaunchPadBlockEntity blockEntity,
            ContainerLevelAccess access,
            ContainerData data
    ) {
        super(FsUtils.LAUNCH_PAD_MENU.get(), containerId);
        this.blockEntity = blockEntity;
        this.access = access;
        this.data = data;
        this.playerInventory = playerInventory;
        addDataSlots(data);

        // Without a block entity the slot is backed by a separate one-slot handler; mayPlace reads
        // the synced selected island, so changing the island changes which stacks the slot
        // accepts.
        this.addSlot(
                new SlotItemHandler(blockEntity != null ? blockEntity.getFuel() : new ItemStackHandler(1), FUEL_SLOT, GUI_FUEL_SLOT_X, GUI_FUEL_SLOT_Y) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        LaunchIsland island = LaunchIsland.byIndex(getSelectedIslandIndex());
                        return IslandFuel.isValidFuel(stack, island);
                    }
                }
        );

        // Player inventory indices 9 to 35 form the main rows, 18 pixels apart, and hotbar indices
        // 0 to 8 follow below them.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.addSlot(
                        new Slot(
                                playerInventory, col + row * 9 + 9,
                                GUI_PLAYER_INV_LEFT + col * SLOT_STRIDE,
                                GUI_PLAYER_FIRST_SLOT_Y + row * SLOT_STRIDE
                        )
                );
            }
        }
        for (int hot = 0; hot < 9; hot++) {
            this.addSlot(new Slot(playerInventory, hot, GUI_PLAYER_INV_LEFT + hot * SLOT_STRIDE, 209));
        }

        // Initial values are written only on the server with a real block entity: selection starts
        // at island 0 and the fuel figure is computed for that island.
        if (blockEntity != null && playerInventory.player instanceof ServerPlayer sp
                && !sp.level().isClientSide()) {
            data.set(0, blockEntity.getBlockState().getValue(LaunchPadBlock.TIER).ordinal());
            data.set(1, 0);
            data.set(2, IslandUnlock.computeUnlockMask(sp));
            data.set(3, IslandFuel.requiredCount(LaunchIsland.byIndex(0), sp));
        }
    }

    /**
     * Forces {@code padTier} / {@code fuelRequired} / {@code islandUnlockMask} back to server values.
     */
    public void refreshSyncedFieldsFromServer() {
        // Client menus have neither a block entity nor a server player, so only the server menu
        // recomputes anything.
        if (blockEntity == null) {
            return;
        }
        Player pl = this.playerInventory.player;
        if (!(pl instanceof ServerPlayer sp) || sp.level().isClientSide()) {
            return;
        }
        int tier = blockEntity.getBlockState().getValue(LaunchPadBlock.TIER).ordinal();
        if (data.get(0) != tier) {
            data.set(0, tier);
        }
        // Each field is set only when it differs, and the fuel need follows whatever island is
        // currently selected.
        int sel = data.get(1);
        int need = IslandFuel.requiredCount(LaunchIsland.byIndex(sel), sp);
        if (data.get(3) != need) {
            data.set(3, need);
        }
        // Returning here also skips the explicit broadcastChanges, so tier and fuel changes set
        // above go out with the next regular broadcast instead.
        if (!FTBTeamsAPI.api().isManagerLoaded()) {
            // The unlock mask is only recomputed once the FTB Teams manager is loaded.
            return;
        }
        int mask = IslandUnlock.computeUnlockMask(sp);
        if (data.get(2) != mask) {
            data.set(2, mask);
        }
        broadcastChanges();
    }

    /**
     * Refreshes every open container bound to the pad at {@code padPos}.
     */
    public static void refreshAllMenusForPad(ServerLevel level, BlockPos padPos) {
        // Only players in the given level are checked, and a menu matches when its block entity
        // sits at exactly padPos.
        for (ServerPlayer sp : level.players()) {
            if (sp.containerMenu instanceof LaunchPadMenu menu) {
                if (menu.getBlockEntity() != null
                        && menu.getBlockEntity().getBlockPos().equals(padPos)) {
                    menu.refreshSyncedFieldsFromServer();
                }
            }
        }
    }

    public int getSelectedIslandIndex() {
        return data.get(1);
    }

    public int getPadTierOrdinal() {
        return data.get(0);
    }

    public int getUnlockMask() {
        return data.get(2);
    }

    public int getFuelRequired() {
        return data.get(3);
    }

    public boolean isIslandUnlocked(int islandIndex) {
        // Shift binds tighter than &, so this tests bit islandIndex: with mask 5 (binary 101)
        // islands 0 and 2 are unlocked and island 1 is not.
        return (getUnlockMask() >> islandIndex & 1) != 0;
    }

    @Nullable
    public LaunchPadBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public boolean stillValid(Player player) {
        // The client menu has no block entity and always stays open, leaving the closing decision
        // to the server, which checks that the pad block is still at its position and the player
        // within reach.
        if (blockEntity == null) {
            return true;
        }
        return stillValid(access, player, FsUtils.LAUNCH_PAD.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (blockEntity == null || !(player instanceof ServerPlayer sp)) {
            return false;
        }
        // Ids from 10 up to 10 plus the island count minus one select an island, for example id 12
        // selects index 2; the selection and its fuel need are broadcast at once.
        if (id >= BUTTON_SELECT_ISLAND_0 && id < BUTTON_SELECT_ISLAND_0 + LaunchIsland.VALUES.length) {
            int idx = id - BUTTON_SELECT_ISLAND_0;
            data.set(1, idx);
            data.set(3, IslandFuel.requiredCount(LaunchIsland.byIndex(idx), sp));
            broadcastChanges();
            return true;
        }
        if (id == BUTTON_TELEPORT) {
            return blockEntity.tryTeleport(sp, getSelectedIslandIndex());
        }
        return false;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return result;
        }
        ItemStack stack = slot.getItem();
        result = stack.copy();
        if (index == FUEL_SLOT) {
            // From the fuel slot, stacks go to slots 1 to 36 searched from the end, so the hotbar
            // fills before the main rows; the end bound 37 is exclusive.
            if (!this.moveItemStackTo(stack, INV_START, 37, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Any inventory slot only tries the fuel slot, whose mayPlace filter refuses fuel that
            // does not fit the selected island.
            if (!this.moveItemStackTo(stack, FUEL_SLOT, INV_START, false)) {
                return ItemStack.EMPTY;
            }
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning empty when nothing moved ends the repeated shift-click transfer instead of
        // looping.
        if (stack.getCount() == result.getCount()) {
            return ItemStack.EMPTY;
        }
        slot.onTake(player, stack);
        return result;
    }
}

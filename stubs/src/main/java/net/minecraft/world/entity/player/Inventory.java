// Stand-in for Minecraft's player inventory: 36 main slots (0-8 hotbar), armour and off-hand (host stand-in).
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }

    /** First empty main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /** First main slot holding the same item and components with room left, or -1. */
    public int getSlotWithRemainingSpace(ItemStack stack) {
        // This scans main slots from 0 only, while the game first tries the selected hotbar slot
        // and then the off-hand.
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < Math.min(s.getMaxStackSize(), getMaxStackSize())) {
                return i;
            }
        }
        return -1;
    }

    /** Adds as much as fits (topping up stacks first); the argument shrinks; true when all went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        while (!stack.isEmpty()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot < 0) slot = getFreeSlot();
            if (slot < 0) break;
            ItemStack s = items.get(slot);
            if (s.isEmpty()) {
                int n = Math.min(stack.getCount(), stack.getMaxStackSize());
                items.set(slot, stack.split(n));
            } else {
                int n = Math.min(stack.getCount(), Math.min(s.getMaxStackSize(), getMaxStackSize()) - s.getCount());
                s.grow(n);
                stack.shrink(n);
            }
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() { return items.size() + armor.size() + offhand.size(); }

    @Override
    public boolean isEmpty() {
        for (NonNullList<ItemStack> c : compartments) for (ItemStack s : c) if (!s.isEmpty()) return false;
        return true;
    }

    private NonNullList<ItemStack> compartment(int slot) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) return c;
            slot -= c.size();
        }
        return null;
    }

    private int localIndex(int slot) {
        for (NonNullList<ItemStack> c : compartments) {
            if (slot < c.size()) return slot;
            slot -= c.size();
        }
        return -1;
    }

    @Override
    public ItemStack getItem(int slot) {
        NonNullList<ItemStack> c = compartment(slot);
        return c == null ? ItemStack.EMPTY : c.get(localIndex(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        NonNullList<ItemStack> c = compartment(slot);
        if (c != null) c.set(localIndex(slot), stack);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack s = getItem(slot);
        return s.isEmpty() ? ItemStack.EMPTY : s.split(amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack s = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return s;
    }

    /**
     * This is empty here, while the game's inventory counts each change.
     */
    @Override
    public void setChanged() {}

    @Override
    public boolean stillValid(Player player) { return player == this.player && !player.isRemoved(); }

    @Override
    public void clearContent() {
        for (NonNullList<ItemStack> c : compartments) c.replaceAll(s -> ItemStack.EMPTY);
    }
}

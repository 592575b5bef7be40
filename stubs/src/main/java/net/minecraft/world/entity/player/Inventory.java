// Stand-in for Minecraft 1.21.1: net.minecraft.world.entity.player.Inventory (36 main slots and the offhand; stacks merge up to their limit).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public static final int INVENTORY_SIZE = 36;

    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(INVENTORY_SIZE, ItemStack.EMPTY));
    public final List<ItemStack> offhand = new ArrayList<>(Collections.nCopies(1, ItemStack.EMPTY));
    public final Player player;
    public int selected;

    public Inventory(Player player) { this.player = player; }

    public ItemStack getSelected() { return items.get(selected); }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i;
        return -1;
    }

    /**
     * Merges the stack into matching stacks (selected slot and offhand first, as vanilla does), then empty slots.
     * The stack shrinks by what went in; true only when all of it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        int max = stack.getMaxStackSize();
        List<Integer> order = new ArrayList<>();
        order.add(selected);
        for (int i = 0; i < items.size(); i++) if (i != selected) order.add(i);
        // Offhand fills first here; the game tries the selected slot, then the offhand.
        ItemStack off = offhand.get(0);
        if (ItemStack.isSameItemSameComponents(off, stack) && !off.isEmpty()) {
            int moved = Math.min(stack.getCount(), max - off.getCount());
            if (moved > 0) {
                off.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int i : order) {
            if (stack.isEmpty()) break;
            ItemStack here = items.get(i);
            if (here.isEmpty() || !ItemStack.isSameItemSameComponents(here, stack)) continue;
            int moved = Math.min(stack.getCount(), max - here.getCount());
            if (moved > 0) {
                here.grow(moved);
                stack.shrink(moved);
            }
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            items.set(free, stack.split(Math.min(max, stack.getCount())));
        }
        return true;
    }
}

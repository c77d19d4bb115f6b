// Stand-in for Minecraft's Inventory: 36 slots, the selected slot and the off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));
    public ItemStack offhand = ItemStack.EMPTY;
    public int selected;

    public ItemStack getSelected() { return items.get(selected); }
    /** Merges into a matching stack, else takes the first empty slot. */
    public void placeItemBackInInventory(ItemStack stack) {
        for (ItemStack held : items)
            if (held.is(stack.getItem()) && held.getCount() + stack.getCount() <= held.getItem().getMaxStackSize()) {
                held.grow(stack.getCount());
                return;
            }
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isEmpty()) {
                items.set(i, stack);
                return;
            }
    }
    public boolean contains(ItemStack stack) {
        return offhand.is(stack.getItem()) || items.stream().anyMatch(held -> !held.isEmpty() && held.is(stack.getItem()));
    }
}

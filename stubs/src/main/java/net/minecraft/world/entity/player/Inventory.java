// Stand-in for Minecraft's Inventory (the host is not served here); a player's 36 item slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    /** Tops up matching stacks, then fills empty slots; false when some of the stack is left over. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack s = items[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (n > 0) { s.grow(n); stack.shrink(n); }
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                ItemStack put = stack.copy();
                put.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
                items[i] = put;
                stack.shrink(put.getCount());
            }
        }
        return stack.isEmpty();
    }

    /** What does not fit would be dropped at the player's feet; here it is simply gone. */
    public void placeItemBackInInventory(ItemStack stack, Prediction prediction) {
        add(stack);
    }
}

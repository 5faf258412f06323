// Stand-in for Minecraft's Item (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class Item {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final int maxStackSize;
    private final String descriptionId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.descriptionId = properties.descriptionId();
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {}

    public int getDefaultMaxStackSize() { return maxStackSize; }

    public String getDescriptionId() { return descriptionId; }

    public Component getName() { return Component.translatable(descriptionId); }

    /**
     * Gives the description id here, such as item.minecraft.poppy, whereas Minecraft's toString
     * gives the item's registry name.
     */
    @Override public String toString() { return descriptionId; }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    public static class Properties {
        int maxStackSize = 64;
        ResourceKey<Item> id;
        boolean blockDescription;

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public Properties stacksTo(int n) { this.maxStackSize = n; return this; }

        public Properties useBlockDescriptionPrefix() { this.blockDescription = true; return this; }

        String descriptionId() {
            if (id == null) throw new NullPointerException("Item id not set");
            return (blockDescription ? "block." : "item.") + id.identifier().getNamespace() + "." + id.identifier().getPath();
        }
    }
}

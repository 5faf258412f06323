// Stand-in for Minecraft's InventoryScreen (the host is not served here); the player's panel with a recipe book toggle.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    /** Open from the recipe book button; shifts the panel right. */
    public boolean recipeBookOpen;

    public InventoryScreen(Player player) {
        super(player.inventoryMenu, player.getInventory(), Component.translatable("container.crafting"), 176, 166);
    }

    @Override
    protected void init() {
        super.init();
        if (recipeBookOpen) leftPos += 77;
        addRenderableWidget(new ImageButton(leftPos + 104, height / 2 - 22, 20, 18, b -> {
            recipeBookOpen = !recipeBookOpen;
            leftPos += recipeBookOpen ? 77 : -77;
            b.setX(leftPos + 104);
        }));
    }
}

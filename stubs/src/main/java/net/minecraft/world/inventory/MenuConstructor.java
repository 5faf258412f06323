// Stand-in for Minecraft's MenuConstructor (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public interface MenuConstructor {
    AbstractContainerMenu createMenu(int id, Inventory inventory, Player player);
}

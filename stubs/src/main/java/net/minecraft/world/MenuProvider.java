// Stand-in for Minecraft's MenuProvider (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}

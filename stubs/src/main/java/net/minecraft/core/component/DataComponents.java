// Stand-in for Minecraft's DataComponents (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.core.component;

import net.minecraft.world.item.component.DyedItemColor;

public final class DataComponents {
    public static final DataComponentType<DyedItemColor> DYED_COLOR = DataComponentType.<DyedItemColor>builder().build();

    private DataComponents() {}
}

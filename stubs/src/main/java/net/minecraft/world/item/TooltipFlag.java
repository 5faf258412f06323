// Stand-in for Minecraft's TooltipFlag (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;

    boolean isAdvanced();
}

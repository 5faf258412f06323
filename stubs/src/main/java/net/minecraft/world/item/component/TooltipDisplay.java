// Stand-in for Minecraft's TooltipDisplay (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false);
}

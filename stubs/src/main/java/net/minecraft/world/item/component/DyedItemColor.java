// Stand-in for Minecraft's DyedItemColor (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb) {}

// Stand-in for Minecraft's FeatureFlagSet (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.flag;

public record FeatureFlagSet(String name) {}

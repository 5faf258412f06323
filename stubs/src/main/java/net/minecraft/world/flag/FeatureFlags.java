// Stand-in for Minecraft's FeatureFlags (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.flag;

public final class FeatureFlags {
    public static final FeatureFlagSet VANILLA_SET = new FeatureFlagSet("vanilla");

    private FeatureFlags() {}
}

// Stand-in for Fabric API's FabricCreativeModeTab (the host is not served here); only the members Cosy Style calls.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
    private FabricCreativeModeTab() {}

    /** A builder for a mod's own tab, placed after the vanilla ones. */
    public static CreativeModeTab.Builder builder() { return new CreativeModeTab.Builder(); }
}

// Stand-in for Minecraft's OverlayTexture (the host is not served here): packs the hurt/white overlay coordinates.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    public static final int NO_OVERLAY = pack(0, false);

    private OverlayTexture() {}

    public static int pack(int u, boolean hurt) { return u | (hurt ? 3 : 10) << 16; }
}

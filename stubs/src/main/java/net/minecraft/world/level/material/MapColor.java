// Stand-in for Minecraft's MapColor (the host is not served here); the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public final int col;

    private MapColor(int col) { this.col = col; }
}

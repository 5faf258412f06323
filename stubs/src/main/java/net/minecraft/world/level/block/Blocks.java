// Stand-in for Minecraft's Blocks (the host is not served here); the vanilla blocks the stand-ins need.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());

    private Blocks() {}
}

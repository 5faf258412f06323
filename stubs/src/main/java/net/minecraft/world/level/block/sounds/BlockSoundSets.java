// Stand-in for Minecraft's BlockSoundSets (the host is not served here); the sound sets of blocks.
package net.minecraft.world.level.block.sounds;

public final class BlockSoundSets {
    public static final BlockSoundSets WOOD = new BlockSoundSets("wood");
    private final String name;

    private BlockSoundSets(String name) { this.name = name; }

    @Override public String toString() { return name; }
}

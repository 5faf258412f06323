// Stand-in for Minecraft's BlockBehaviour (the host is not served here); block properties and the use hook.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.sounds.BlockSoundSets;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    /** A right click with an empty hand or an item that does nothing on this block. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /**
     * The map colour, sound, strength and occlusion are stored, but this stub gives no way to read
     * them, whereas Minecraft uses them for maps, sounds, breaking time and rendering.
     */
    public static class Properties {
        private ResourceKey<Block> id;
        private MapColor mapColor;
        private BlockSoundSets sound;
        private float strength;
        private boolean occludes = true;

        public static Properties of() { return new Properties(); }

        public Properties mapColor(MapColor color) { this.mapColor = color; return this; }

        public Properties strength(float strength) { this.strength = strength; return this; }

        public Properties sound(BlockSoundSets sound) { this.sound = sound; return this; }

        public Properties noOcclusion() { this.occludes = false; return this; }

        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }

        public ResourceKey<Block> id() { return id; }
    }
}

// Stand-in for Minecraft's Level (the host is not served here); a world of blocks and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();

    public Level(boolean clientSide) { this.clientSide = clientSide; }

    public boolean isClientSide() { return clientSide; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored and no neighbours are updated, unlike Minecraft; the result is
        // true whenever the stored state changed.
        return blocks.put(pos, state) != state;
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    public void addEntity(Entity entity) { entities.put(entity.getId(), entity); }

    public void removeEntity(Entity entity) { entities.remove(entity.getId(), entity); }

    public Entity getEntity(int id) { return entities.get(id); }
}

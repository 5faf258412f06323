// Stand-in for Minecraft's EntityType (the host is not served here); entity types by name.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public final class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>("player");
    private final String name;

    private EntityType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}

// Stand-in for Minecraft's Abilities (the host is not served here); a player's game-mode abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}

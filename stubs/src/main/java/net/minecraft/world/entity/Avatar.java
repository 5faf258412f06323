// Stand-in for Minecraft's Avatar (the host is not served here); a humanoid drawn with the player model (players and mannequins).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public abstract class Avatar extends LivingEntity {
    protected Avatar(Level level, int id, UUID uuid) { super(level, id, uuid); }

    protected Avatar(Level level) { super(level); }
}

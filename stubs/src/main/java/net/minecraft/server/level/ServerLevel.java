// Stand-in for Minecraft's ServerLevel (the host is not served here); the server's level; particles and sounds are recorded, not shown.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** What was sent to the clients' eyes and ears, in order. */
    public final List<String> effects = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public int sendParticles(ParticleTypes.SimpleParticleType type, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        effects.add("particles " + type + " x" + count);
        return players().size();
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        effects.add("sound " + sound);
    }
}

// Stand-in for Minecraft's MinecraftServer (the host is not served here); the in-process server: one level, its players and the tick.
package net.minecraft.server;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.impl.attachment.AttachmentPersistence;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer implements Executor {
    private final ServerLevel level = new ServerLevel(this);

    public ServerLevel overworld() { return level; }

    public List<ServerPlayer> getPlayers() { return level.players(); }

    /** Logs a player in: a new ServerPlayer in the level at the origin. */
    public ServerPlayer addPlayer(UUID uuid) {
        ServerPlayer player = new ServerPlayer(this, level, uuid);
        level.addEntity(player);
        return player;
    }

    /** Replaces a dead player with a fresh one, carrying over the attachments that copy on death. */
    public ServerPlayer respawn(ServerPlayer old) {
        ServerPlayer fresh = new ServerPlayer(this, level, old.getUUID());
        AttachmentPersistence.copyOnDeath(old, fresh);
        level.removeEntity(old);
        fresh.connection = old.connection;
        level.addEntity(fresh);
        return fresh;
    }

    public void tickServer() {
        for (ServerPlayer p : level.players()) p.tick();
    }

    /** The server runs on the caller's thread here. */
    @Override
    public void execute(Runnable task) { task.run(); }
}

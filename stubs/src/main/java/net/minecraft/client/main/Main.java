// Stand-in for Minecraft's start (the host is not served here): runs the mods' entry points, starts the in-process
// server with one player, connects the client, ticks both and renders one frame of the player.
package net.minecraft.client.main;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class Main {
    private static boolean initialized;

    private Main() {}

    /** A running game: the server, the player logged in on it, and the client connected as that player. */
    public record Game(MinecraftServer server, ServerPlayer player, Minecraft client) {
        /** One server tick, then one client tick. */
        public void tick() {
            server.tickServer();
            client.tick();
        }

        /** Extracts and submits one frame of an entity the client sees; returns what was submitted. */
        public SubmitNodeCollector render(Entity entity) {
            SubmitNodeCollector collector = new SubmitNodeCollector();
            client.getEntityRenderDispatcher().submit(entity, 1.0f, new PoseStack(), collector);
            return collector;
        }
    }

    public static void main(String[] args) {
        Game game = start();
        for (int i = 0; i < 5; i++) game.tick();
        System.out.println("Ticked server and client 5 times");
        SubmitNodeCollector frame = game.render(game.client().player);
        System.out.println("Rendered one frame of the player: " + frame.submissions().size() + " submissions");
        frame.submissions().forEach(s -> System.out.println("  " + s.texture() + " " + s.parts()));
        game.client().disconnect();
        System.out.println("Stopped");
    }

    /**
     * Runs every main entry point and then every client one (once per JVM), logs a new player into a new server
     * and connects the client to it.
     */
    public static synchronized Game start() {
        FabricLoader loader = FabricLoader.getInstance();
        if (!initialized) {
            initialized = true;
            for (ModInitializer m : loader.getEntrypoints("main", ModInitializer.class)) {
                m.onInitialize();
                System.out.println("Ran main entry point " + m.getClass().getName());
            }
            for (ClientModInitializer c : loader.getEntrypoints("client", ClientModInitializer.class)) {
                c.onInitializeClient();
                System.out.println("Ran client entry point " + c.getClass().getName());
            }
        }
        MinecraftServer server = new MinecraftServer();
        ServerPlayer player = server.addPlayer(UUID.randomUUID());
        Minecraft client = Minecraft.getInstance();
        client.connect(server, player);
        System.out.println("Player " + player.getPlainTextName() + " joined; client connected");
        return new Game(server, player, client);
    }
}

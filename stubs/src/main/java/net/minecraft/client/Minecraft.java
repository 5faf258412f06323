// Stand-in for Minecraft's Minecraft client (the host is not served here); the one in-process client and its tick.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.attachment.AttachmentSync;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft implements Executor {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", 69, KeyMapping.Category.INVENTORY);
    private ClientPacketListener connection;
    private ResourceManager resourceManager;
    private TextureManager textureManager;
    private EntityRenderDispatcher entityRenderDispatcher;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Above 0 while the client is inside a task or handler: execute() then queues. */
    private int busy;

    /**
     * Made on the first call here, whereas in Minecraft the client's constructor sets the instance
     * once at start-up and this getter only returns it.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ResourceManager getResourceManager() {
        if (resourceManager == null) resourceManager = new ResourceManager();
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        if (textureManager == null) textureManager = new TextureManager();
        return textureManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new EntityRenderDispatcher();
        return entityRenderDispatcher;
    }

    /** Runs now on the client thread, otherwise on the next tick (or task drain). */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread && busy == 0) task.run();
        else tasks.add(task);
    }

    public void runTasks() {
        busy++;
        try {
            for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        } finally {
            busy--;
        }
    }

    /** Host input: a key goes to the open screen first, else it clicks the mappings bound to it. */
    public void pressKey(int key) {
        Screen screen = gui.screen();
        if (screen != null && screen.keyPressed(new KeyEvent(key, 0, 0))) return;
        KeyMapping.click(key);
    }

    /**
     * Runs only the tick events, queued tasks, entity ticks, the open screen's tick and the
     * inventory key, whereas Minecraft's client tick also covers much else, such as the level,
     * sound and the other key bindings.
     */
    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        runTasks();
        if (level != null) level.getEntities().forEach(Entity::tick);
        Screen screen = gui.screen();
        if (screen != null) {
            screen.tick();
            screen.fabricEvents().afterTick.invoker().afterTick(screen);
        }
        while (keyInventory.consumeClick()) {
            if (player != null && gui.screen() == null) gui.setScreen(new InventoryScreen(player));
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Joins the in-process server as the given player: client copies of the level's players, then JOIN. */
    public void connect(MinecraftServer server, ServerPlayer serverPlayer) {
        disconnect();
        level = new ClientLevel();
        connection = new ClientPacketListener(this, server, serverPlayer);
        gameMode = new MultiPlayerGameMode(connection);
        for (Entity e : serverPlayer.level().getEntities()) {
            if (e instanceof ServerPlayer sp) {
                var copy = sp == serverPlayer ? new LocalPlayer(level, sp.getId(), sp.getUUID())
                        : new RemotePlayer(level, sp.getId(), sp.getUUID());
                copy.setPos(sp.getX(), sp.getY(), sp.getZ());
                level.addEntity(copy);
                if (sp == serverPlayer) player = (LocalPlayer) copy;
            }
        }
        for (Entity e : serverPlayer.level().getEntities()) AttachmentSync.syncAll(e);
        busy++;
        try {
            ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
        } finally {
            busy--;
        }
        runTasks();
    }

    public void disconnect() {
        ClientPacketListener c = connection;
        if (c == null) return;
        gui.setScreen(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(c, this);
        c.close();
        connection = null;
        player = null;
        level = null;
        gameMode = null;
    }
}

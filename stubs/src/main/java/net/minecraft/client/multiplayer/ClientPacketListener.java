// Stand-in for Minecraft's ClientPacketListener (the host is not served here); links the client to the in-process server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.MenuType;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    private final ServerGamePacketListenerImpl original;

    /** Replaces the server player's connection with one that acts on this client. */
    public ClientPacketListener(Minecraft minecraft, MinecraftServer server, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.server = server;
        this.serverPlayer = serverPlayer;
        this.original = serverPlayer.connection;
        // The real listener handles packets from a network connection; this one swaps the server
        // player's connection instead, so the server's own calls reach this client directly in the
        // same process.
        serverPlayer.connection = new ToClient(serverPlayer);
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public MinecraftServer server() {
        return server;
    }

    public ClientLevel getLevel() {
        return minecraft.level;
    }

    /** Gives the server player back its previous connection. */
    public void close() {
        serverPlayer.connection = original;
    }

    private final class ToClient extends ServerGamePacketListenerImpl {
        ToClient(ServerPlayer player) {
            super(player);
        }

        @Override
        public void openScreen(int containerId, MenuType<?> type, Component title) {
            super.openScreen(containerId, type, title);
            MenuScreens.create(type, minecraft, containerId, title);
        }

        @Override
        public void closeContainer(int containerId) {
            super.closeContainer(containerId);
            var p = minecraft.player;
            if (p == null || p.containerMenu.containerId != containerId) return;
            p.containerMenu = p.inventoryMenu;
            if (minecraft.gui.screen() instanceof AbstractContainerScreen<?>) minecraft.gui.setScreen(null);
        }
    }
}

// Stand-in for Minecraft's MultiPlayerGameMode (the host is not served here); forwards menu button clicks to the server.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer sp = connection.serverPlayer();
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu.containerId == containerId && menu.clickMenuButton(sp, buttonId)) menu.broadcastChanges();
    }
}

// Stand-in for Minecraft's ServerGamePacketListenerImpl (the host is not served here); a server player's connection; what it sends is kept.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.MenuType;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** The last action-bar message sent to this player. */
    public Component lastOverlay;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void openScreen(int containerId, MenuType<?> type, Component title) {}

    public void closeContainer(int containerId) {}

    public void sendOverlay(Component message) { lastOverlay = message; }
}

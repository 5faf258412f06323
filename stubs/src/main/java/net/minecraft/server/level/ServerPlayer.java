// Stand-in for Minecraft's ServerPlayer (the host is not served here); a player on the server, with its connection and menus.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
        super(level);
        this.server = server;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public MinecraftServer getServer() { return server; }

    /** Builds the menu, makes it the open one and tells the client to show its screen. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        connection.openScreen(menu.containerId, menu.getType(), provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    /** The client closed the menu. */
    public void doCloseContainer() { containerMenu = inventoryMenu; }

    /** The server closes the menu and tells the client. */
    @Override
    public void closeContainer() {
        connection.closeContainer(containerMenu.containerId);
        doCloseContainer();
    }

    @Override
    public void sendOverlayMessage(Component message) { connection.sendOverlay(message); }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }
}

// Stand-in for Minecraft's LocalPlayer (the host is not served here); this client's own player.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, int id, UUID uuid) {
        super(level, id, uuid);
    }

    /** Closes the container on the server too, then drops the screen. */
    @Override
    public void closeContainer() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getConnection() != null) mc.getConnection().serverPlayer().doCloseContainer();
        containerMenu = inventoryMenu;
        mc.gui.setScreen(null);
    }
}

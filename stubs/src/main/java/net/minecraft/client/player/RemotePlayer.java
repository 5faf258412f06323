// Stand-in for Minecraft's RemotePlayer (the host is not served here); another player as this client sees it.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, int id, UUID uuid) {
        super(level, id, uuid);
    }
}

// Stand-in for Minecraft's AbstractClientPlayer (the host is not served here); a client-side player with a skin.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public abstract class AbstractClientPlayer extends Player {
    private static final String[] DEFAULT_SKINS = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    private PlayerSkin skin;

    protected AbstractClientPlayer(ClientLevel level, int id, UUID uuid) {
        super(level, id, uuid);
    }

    /** No skin server here: every player wears the default skin its UUID picks. */
    public PlayerSkin getSkin() {
        if (skin == null) {
            int i = Math.floorMod(getUUID().hashCode(), DEFAULT_SKINS.length * 2);
            boolean slim = i % 2 == 0;
            String path = "entity/player/" + (slim ? "slim/" : "wide/") + DEFAULT_SKINS[i / 2];
            skin = new PlayerSkin(new ClientAsset.ResourceTexture(Identifier.withDefaultNamespace(path),
                    Identifier.withDefaultNamespace("textures/" + path + ".png")), null, null,
                    slim ? PlayerModelType.SLIM : PlayerModelType.WIDE, true);
        }
        return skin;
    }
}

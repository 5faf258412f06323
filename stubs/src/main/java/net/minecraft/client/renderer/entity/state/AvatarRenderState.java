// Stand-in for Minecraft's AvatarRenderState (the host is not served here): the avatar's id, skin and outer layer switches.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public int id;
    public PlayerSkin skin;
    public boolean showHat = true, showJacket = true, showLeftSleeve = true, showRightSleeve = true,
            showLeftPants = true, showRightPants = true, showCape = true;
}

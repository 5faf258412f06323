// Stand-in for Minecraft's LivingEntityRenderState (the host is not served here); only the fields Cosy Style and the renderers use.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot;
    public float scale = 1.0F;
    public boolean hasRedOverlay;
}

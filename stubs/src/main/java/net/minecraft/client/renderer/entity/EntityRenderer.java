// Stand-in for Minecraft's EntityRenderer (the host is not served here): extracts a render state and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Copies position, age, size and player distance into a render state; unlike Minecraft, it
 * computes no light, leaving lightCoords at its default, and submit draws nothing.
 */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.clearData();
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.eyeHeight = entity.getEyeHeight();
        state.isInvisible = entity.isInvisible();
        Entity camera = Minecraft.getInstance().player;
        state.distanceToCameraSq = camera == null ? 0 : square(camera.getX() - state.x)
                + square(camera.getY() - state.y) + square(camera.getZ() - state.z);
    }

    private static double square(double d) { return d * d; }

    public void submit(S state, PoseStack pose, SubmitNodeCollector collector) {}
}

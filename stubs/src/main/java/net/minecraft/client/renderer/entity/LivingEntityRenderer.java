// Stand-in for Minecraft's LivingEntityRenderer (the host is not served here): submits the posed model, then every layer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Quaternionf;

/**
 * Submits the model and then each added layer under one pushed pose of scale, body yaw, a flip and
 * a fixed drop; unlike Minecraft, it adds no vanilla layers and applies no death or sleep
 * rotations.
 */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    private final List<RenderLayer<S, M>> layers = new ArrayList<>();

    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model) {
        super(context);
        this.model = model;
    }

    public final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }

    public List<RenderLayer<S, M>> layers() { return Collections.unmodifiableList(layers); }

    @Override
    public M getModel() { return model; }

    public abstract Identifier getTextureLocation(S state);

    public static int getOverlayCoords(LivingEntityRenderState state, float whiteOverlayProgress) {
        return OverlayTexture.pack((int) (whiteOverlayProgress * 15.0F), state.hasRedOverlay);
    }

    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // Rotations come from the current tick with no partial-tick interpolation, unlike
        // Minecraft, which blends them between ticks.
        state.bodyRot = entity.yBodyRot;
        state.yRot = wrapDegrees(entity.yHeadRot - entity.yBodyRot);
        state.xRot = entity.getXRot();
        state.scale = entity.getScale();
        state.hasRedOverlay = entity.hurtTime > 0;
    }

    private static float wrapDegrees(float d) {
        d %= 360.0F;
        return d >= 180.0F ? d - 360.0F : d < -180.0F ? d + 360.0F : d;
    }

    @Override
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector) {
        pose.pushPose();
        pose.scale(state.scale, state.scale, state.scale);
        pose.mulPose(new Quaternionf().rotationY((180.0F - state.bodyRot) * ((float) Math.PI / 180F)));
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0F, -1.501F, 0.0F);
        model.setupAnim(state);
        if (!state.isInvisible) {
            collector.submitModel(model, state, pose, RenderTypes.entityTranslucent(getTextureLocation(state)),
                    state.lightCoords, getOverlayCoords(state, 0.0F), -1, null, state.outlineColor);
        }
        for (RenderLayer<S, M> layer : layers) layer.submit(pose, collector, state.lightCoords, state, state.yRot, state.xRot);
        pose.popPose();
    }
}

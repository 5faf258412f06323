// Stand-in for Minecraft's EntityRenderDispatcher (the host is not served here): bakes the model layers and holds the avatar renderers.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

public class EntityRenderDispatcher {
    private AvatarRenderer<Avatar> wide, slim;

    /** Built on first use, so the layers and render layers mods register during client start are included. */
    private void build() {
        // The renderers are built once and kept, so a layer registered after the first call is
        // never baked, whereas the real dispatcher rebuilds its renderers on each resource reload.
        if (wide != null) return;
        Map<ModelLayerLocation, LayerDefinition> layers = new HashMap<>();
        layers.put(ModelLayers.PLAYER, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));
        layers.put(ModelLayers.PLAYER_SLIM, LayerDefinition.create(PlayerModel.createMesh(CubeDeformation.NONE, true), 64, 64));
        ModelLayerRegistry.providers().forEach((location, provider) -> layers.put(location, provider.createLayerDefinition()));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(layers);
        wide = new AvatarRenderer<>(context, false);
        slim = new AvatarRenderer<>(context, true);
    }

    public AvatarRenderer<Avatar> getAvatarRenderer(PlayerModelType type) {
        build();
        return type == PlayerModelType.SLIM ? slim : wide;
    }

    /** Only avatars have renderers here. */
    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        if (!(entity instanceof Avatar)) throw new IllegalArgumentException("No renderer for " + entity);
        PlayerSkin skin = entity instanceof AbstractClientPlayer p ? p.getSkin() : null;
        return (EntityRenderer<? super E, ?>) getAvatarRenderer(skin == null ? PlayerModelType.WIDE : skin.model());
    }

    /** Extracts the entity's render state, submits it and returns the state. */
    public <E extends Entity> EntityRenderState submit(E entity, float partialTick, PoseStack pose, SubmitNodeCollector collector) {
        return submit(getRenderer(entity), entity, partialTick, pose, collector);
    }

    private static <E extends Entity, S extends EntityRenderState> S submit(EntityRenderer<? super E, S> renderer, E entity,
            float partialTick, PoseStack pose, SubmitNodeCollector collector) {
        S state = renderer.createRenderState(entity, partialTick);
        // The entity's offset from the camera and its shadow are not applied around this call,
        // unlike the real dispatcher, so the renderer gets the pose exactly as passed.
        renderer.submit(state, pose, collector);
        return state;
    }

    /** Submits an already extracted state (as GUI entity drawing does). */
    public void submit(EntityRenderState state, PoseStack pose, SubmitNodeCollector collector) {
        if (!(state instanceof AvatarRenderState a)) throw new IllegalArgumentException("No renderer for " + state);
        getAvatarRenderer(a.skin == null ? PlayerModelType.WIDE : a.skin.model()).submit(a, pose, collector);
    }
}

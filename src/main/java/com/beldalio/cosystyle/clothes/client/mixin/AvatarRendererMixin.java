/*
 * Hooks the avatar renderer at two points: after render-state extraction it hands the entity and
 * state to WornView.extract, and after each first-person hand is submitted it draws that side's
 * outfit sleeve. Both sleeve hooks funnel into one helper that reads the local client player's
 * outfit and needs CosyStyleClothesClient.handModels to be loaded.
 */
package com.beldalio.cosystyle.clothes.client.mixin;

import com.beldalio.cosystyle.clothes.CosyStyleClothes;
import com.beldalio.cosystyle.clothes.Outfit;
import com.beldalio.cosystyle.clothes.client.ClothesLayer;
import com.beldalio.cosystyle.clothes.client.CosyStyleClothesClient;
import com.beldalio.cosystyle.clothes.client.WornView;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Ties the clothes to the {@link AvatarRenderer}: attaches the {@link WornView} to the
 * {@code AvatarRenderState} when the state is extracted, and draws the outfit's sleeves over the
 * first-person arms.
 */
@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    /** Attaches the entity's WornView to the render state when it is extracted. */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("TAIL"))
    private void cosystyle_clothes$extract(Avatar entity, AvatarRenderState state, float partialTicks, CallbackInfo ci) {
        // Injected at TAIL, so this runs after the vanilla extraction has filled the state.
        WornView.extract(entity, state);
        if (WornView.of(state).hidesVanillaCape()) state.showCape = false;
    }

    // Right arm: draws the outfit's sleeve over the first-person arm.
    @Inject(method = "submitRightHand", at = @At("TAIL"))
    private void cosystyle_clothes$rightSleeve(PoseStack pose, SubmitNodeCollector collector, int light,
            net.minecraft.resources.Identifier skin, boolean sleeve, CallbackInfo ci) {
        // Runs after the vanilla right arm is submitted, so the sleeve is layered on top of it.
        cosystyle_clothes$sleeve(true, pose, collector, light);
    }

    @Inject(method = "submitLeftHand", at = @At("TAIL"))
    private void cosystyle_clothes$leftSleeve(PoseStack pose, SubmitNodeCollector collector, int light,
            net.minecraft.resources.Identifier skin, boolean sleeve, CallbackInfo ci) {
        // Same path as the right hand, with right set to false.
        cosystyle_clothes$sleeve(false, pose, collector, light);
    }

    /**
     * The hand hooks receive no entity or render state, so the outfit is always taken from
     * Minecraft's local player.
     */
    private void cosystyle_clothes$sleeve(boolean right, PoseStack pose, SubmitNodeCollector collector, int light) {
        var player = net.minecraft.client.Minecraft.getInstance().player;
        // Skips drawing until both a local player and the hand models exist.
        if (player == null || CosyStyleClothesClient.handModels == null) return;
        Outfit outfit = player.getAttached(CosyStyleClothes.OUTFIT);
        // A missing or empty outfit draws nothing.
        if (outfit == null || outfit.isEmpty()) return;
        // Slim is true only when a skin is present and uses the SLIM model; a null skin uses the
        // wide arm.
        boolean slim = player.getSkin() != null
                && player.getSkin().model() == net.minecraft.world.entity.player.PlayerModelType.SLIM;
        // Builds a fresh WornView with both floats at zero and the four trailing flags false,
        // instead of one from an extracted render state.
        ClothesLayer.submitHand(CosyStyleClothesClient.handModels,
                new WornView(outfit, slim, 0f, 0f, false, false, false, false),
                right, pose, collector, light);
    }
}

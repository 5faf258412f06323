/*
 * Stores the style snapshot on every avatar render state once the renderer has filled it, so the
 * face and hair layers find it through StyleRender.of.
 */
package com.beldalio.cosystyle.body.client.mixin;

import com.beldalio.cosystyle.body.client.StyleRender;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AvatarRenderer.class)
public abstract class AvatarRendererMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V",
            at = @At("TAIL"))
    private void cosystyle$extract(Avatar entity, AvatarRenderState state, float partialTicks, CallbackInfo ci) {
        StyleRender.extract(entity, state);
    }
}

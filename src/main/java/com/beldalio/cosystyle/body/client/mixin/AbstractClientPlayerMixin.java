/*
 * Replaces the skin a client player reports with one built on a texture baked from the player's
 * style, unless no style applies or the style keeps the player's own skin. Cape, elytra and the
 * secure flag come from the vanilla skin, and the model type comes from the style. The result is
 * cached per player and rebuilt only when its inputs change.
 */
package com.beldalio.cosystyle.body.client.mixin;

import com.beldalio.cosystyle.body.Style;
import com.beldalio.cosystyle.body.client.ClientStyles;
import com.beldalio.cosystyle.body.client.SkinBaker;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    /**
     * cosystyle$from is compared by identity with the vanilla skin; cosystyle$to is the cached
     * replacement returned while from, body and slim still match.
     */
    @Unique private PlayerSkin cosystyle$from, cosystyle$to;
    @Unique private Identifier cosystyle$body;
    @Unique private boolean cosystyle$slim;

    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void cosystyle$hdSkin(CallbackInfoReturnable<PlayerSkin> cir) {
        Style s = ClientStyles.of((AbstractClientPlayer) (Object) this);
        // With no style, or with ownSkin set, the vanilla return value stays untouched; the same
        // happens when no baked body exists yet.
        if (s == null || s.ownSkin()) return;
        Identifier body = SkinBaker.body(s);
        if (body == null) return;

        PlayerSkin orig = cir.getReturnValue();
        // Rebuild the replacement skin only when the original skin, baked body or model type changed
        if (orig != cosystyle$from || !body.equals(cosystyle$body) || s.slim() != cosystyle$slim) {
            cosystyle$from = orig;
            cosystyle$body = body;
            cosystyle$slim = s.slim();
            // The baked identifier serves as both the texture id and its path.
            cosystyle$to = new PlayerSkin(
                    new ClientAsset.ResourceTexture(body, body),
                    orig.cape(), orig.elytra(),
                    s.slim() ? PlayerModelType.SLIM : PlayerModelType.WIDE,
                    orig.secure());
        }
        // This runs on every call, so the cached skin replaces the result even when nothing was
        // rebuilt.
        cir.setReturnValue(cosystyle$to);
    }
}

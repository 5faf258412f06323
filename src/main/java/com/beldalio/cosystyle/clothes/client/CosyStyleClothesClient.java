/*
 * Client entry point of the clothes mod: loads its settings, gives both tailor menus their screen,
 * bakes the clothes models and adds ClothesLayer to avatar renderers, sends the closet request
 * from its key, and reports the worn headwear to the public hair mask.
 */
package com.beldalio.cosystyle.clothes.client;

import com.beldalio.cosystyle.api.CosyStyleApi;
import com.beldalio.cosystyle.body.client.CosyStyleBodyClient;
import com.beldalio.cosystyle.clothes.CosyStyleClothes;
import com.beldalio.cosystyle.clothes.Outfit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.player.Player;

public class CosyStyleClothesClient implements ClientModInitializer {

    /** Opens the closet menu. */
    public static KeyMapping CLOSET;

    /** The clothes models of the last avatar renderer built; the first-person sleeves use them. */
    public static ClothesLayer.Models handModels;

    @Override
    public void onInitializeClient() {
        ClothesConfig.load();

        MenuScreens.register(CosyStyleClothes.TABLE_MENU, TailorScreen::new);
        MenuScreens.register(CosyStyleClothes.CLOSET_MENU, TailorScreen::new);

        // K, in the key category the body mod shares under the cosystyle namespace.
        CLOSET = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.cosystyle_clothes.closet", 75, CosyStyleBodyClient.CATEGORY));

        ModelLayerRegistry.registerModelLayer(ClothesLayer.WIDE, () -> LayerDefinition.create(
                PlayerModel.createMesh(ClothesLayer.INFLATE, false), 64, 64));
        ModelLayerRegistry.registerModelLayer(ClothesLayer.SLIM, () -> LayerDefinition.create(
                PlayerModel.createMesh(ClothesLayer.INFLATE, true), 64, 64));
        ModelLayerRegistry.registerModelLayer(ClothesLayer.DRAPE, ClothesLayer::drapeLayer);

        LivingEntityRenderLayerRegistrationCallback.EVENT.register((type, renderer, helper, c) -> {
            if (renderer instanceof AvatarRenderer<?> avatar) {
                handModels = new ClothesLayer.Models(new PlayerModel(c.bakeLayer(ClothesLayer.WIDE), false),
                        new PlayerModel(c.bakeLayer(ClothesLayer.SLIM), true),
                        c.bakeLayer(ClothesLayer.DRAPE).getChild("drape"));
                helper.register(new ClothesLayer(avatar, handModels));
            }
        });

        // Presses made while a screen is open, or on a server without the mod, are dropped.
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            while (CLOSET.consumeClick()) {
                if (mc.player != null && mc.gui.screen() == null
                        && ClientPlayNetworking.canSend(CosyStyleClothes.OpenCloset.TYPE)) {
                    ClientPlayNetworking.send(new CosyStyleClothes.OpenCloset());
                }
            }
        });

        // Hats and raised hoods squash or hide the hair.
        CosyStyleApi.setHairMask(new CosyStyleApi.HairMask() {
            @Override public float coverage(Player p) { return outfit(p).hairCoverage(); }
            @Override public float crownHeight(Player p) { return outfit(p).crownHeight(); }
        });
    }

    private static Outfit outfit(Player p) {
        return p.getAttachedOrElse(CosyStyleClothes.OUTFIT, Outfit.EMPTY);
    }
}

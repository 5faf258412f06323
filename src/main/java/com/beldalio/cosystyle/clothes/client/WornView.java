/*
 * Builds the per-entity costume data the renderer reads from a humanoid render state: the outfit,
 * whether the arms are slim, chest and hip offsets, and which armour slots hold equipment. extract
 * runs per entity and stores NONE when there is no outfit, the outfit is empty, or others'
 * costumes are hidden; forOutfit also serves the tailor preview with a hypothetical outfit.
 * Readers go through of, which turns a missing entry into NONE so they never see null.
 */
package com.beldalio.cosystyle.clothes.client;

import com.beldalio.cosystyle.api.CosyStyleApi;
import com.beldalio.cosystyle.clothes.CosyStyleClothes;
import com.beldalio.cosystyle.clothes.Outfit;
import com.beldalio.cosystyle.clothes.Piece;
import com.beldalio.cosystyle.clothes.Slot;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;

/**
 * What the renderer needs to know to draw one entity in costume: the outfit, the body's shape, and which
 * armour slots are filled. Stored on the render state under {@link #KEY}.
 */
public record WornView(Outfit outfit, boolean slim, float chest, float hip,
                       boolean headArmour, boolean chestArmour, boolean legArmour, boolean feetArmour) {

    /**
     * Identifier under which the view is stored on render states.
     */
    public static final RenderStateDataKey<WornView> KEY = RenderStateDataKey.create(() -> "cosystyle_clothes:worn");

    /**
     * Empty outfit, zero offsets and no armour; returned whenever there is nothing to draw.
     */
    public static final WornView NONE =
            new WornView(Outfit.EMPTY, false, 0, 0, false, false, false, false);

    public static WornView of(HumanoidRenderState state) {
        WornView v = state.getData(KEY);
        return v == null ? NONE : v;
    }

    /**
     * Is this entity's costume drawn? Always for your own player and for non-players; other players
     * follow one config switch.
     */
    public static boolean visible(Entity entity) {
        // The config switch is checked first; when it is off, only the local player and
        // non-players stay visible.
        return ClothesConfig.showOthers
                || entity == Minecraft.getInstance().player
                // a mannequin, a mob — there is no config entry for those
                || !(entity instanceof Player);
    }

    public static void extract(Entity entity, HumanoidRenderState state) {
        Outfit outfit = entity.getAttached(CosyStyleClothes.OUTFIT);
        // Stores NONE explicitly so of returns the empty view for this state.
        if (outfit == null || outfit.isEmpty() || !visible(entity)) { state.setData(KEY, NONE); return; }
        state.setData(KEY, forOutfit(outfit, entity, state));
    }

    /** The same, for an arbitrary outfit on the same body — used to show the doll in a piece you are trying on. */
    public static WornView forOutfit(Outfit outfit, Entity entity, HumanoidRenderState state) {
        // Slim comes from the skin model when the state carries one; the API may then turn it on
        // but never off, because of the OR.
        boolean slim = state instanceof AvatarRenderState a
                && a.skin != null && a.skin.model() == PlayerModelType.SLIM;
        float chest = 0, hip = 0;
        if (entity instanceof Player p) {
            // players may report their body shape through the API
            CosyStyleApi.BodyShape shape = CosyStyleApi.bodyShape();
            slim |= shape.slimArms(p);
            // Clamped, so an extreme body cannot throw the clothes far off the model.
            chest = Math.clamp(shape.chestOffset(p), -1f, 2f);
            hip = Math.clamp(shape.hipOffset(p), -1f, 2f);
        }
        // Each armour flag is true when the matching equipment stack on the state is non-empty.
        return new WornView(outfit, slim, chest, hip,
                !state.headEquipment.isEmpty(), !state.chestEquipment.isEmpty(),
                !state.legsEquipment.isEmpty(), !state.feetEquipment.isEmpty());
    }

    /** Does anything in this outfit cover the back? Then the vanilla cape has to leave. */
    public boolean hidesVanillaCape() {
        // Returns on the first piece that is a cape or sits in the BACK slot.
        for (Piece p : outfit.worn().values()) {
            if (p.garment().cape || p.garment().slot == Slot.BACK) return true;
        }
        return false;
    }
}

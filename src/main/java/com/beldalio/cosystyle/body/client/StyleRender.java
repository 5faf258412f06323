/*
 * Builds a per-avatar style snapshot, stores it on the render state under KEY, and lets the face
 * and hair layers read it back with of. extract gets the style from ClientStyles and clears the
 * key when there is none. Without the player's own skin, it hides the skin overlay parts and uses
 * a baked face texture. Head cover is the largest value from the hair mask API, the wardrobe hat
 * slot and the head equipment item; crown is raised along with it. Both are clamped before
 * storing.
 */
package com.beldalio.cosystyle.body.client;

import com.beldalio.cosystyle.api.CosyStyleApi;
import com.beldalio.cosystyle.body.Style;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Per-player render snapshot, extracted once and read by the face and hair
 * layers. Null means no style — layers skip themselves.
 */
public record StyleRender(
        Style style,
        /** Face overlay texture on the head, or null. */
        Identifier face,
        /** How much of the head is covered: 0 bare, 1 fully covered
         *  (hair not drawn). */
        float coverage,
        /** How far above the top of the head the hair may rise. */
        float crown,
        /** Entity id; keys the hair simulation state. */
        int simKey) {

    /**
     * The one key shared by extract, which writes it, and of, which reads it.
     */
    public static final RenderStateDataKey<StyleRender> KEY
        = RenderStateDataKey.create(() -> "cosystyle_body:style");

    /**
     * Returns null when the key was cleared or never set; both layers treat that as nothing to
     * draw.
     */
    public static StyleRender of(AvatarRenderState state) { return state.getData(KEY); }

    public static void extract(Avatar avatar, AvatarRenderState state) {
        Style s = ClientStyles.of(avatar);
        if (s == null) {
            state.setData(KEY, null);    // clear stale data
            return;
        }

        Identifier face = null;

        // Without the player's own skin, hide the skin overlays and use the baked face.
        if (!s.ownSkin()) {
            state.showHat         = false;
            state.showJacket      = false;
            state.showLeftSleeve  = false;
            state.showRightSleeve = false;
            state.showLeftPants   = false;
            state.showRightPants  = false;
            // Only styles without the player's own skin get a face texture, so the Face layer
            // draws only over baked skins.
            face = SkinBaker.face(s);
        }

        float cover = 0;
        float crown = 0;

        if (avatar instanceof Player p) {
            CosyStyleApi.HairMask mask = CosyStyleApi.hairMask();
            // Coverage is read before crownHeight. If either call throws, crown has not been
            // assigned yet, so both stay 0.
            try { cover = mask.coverage(p); crown = mask.crownHeight(p); }
            catch (RuntimeException e) { cover = 0; }

            // Hat from the wardrobe mod, if present.
            float w = Wardrobe.hatCover(p);
            // The larger cover wins. A wardrobe hat, worth 0.6, beats only a smaller mask value
            // and lifts the crown to at least 1.5.
            if (w > cover) { cover = w; crown = Math.max(crown, 1.5F); }
        }

        // Headwear from the render state. An empty stack is not a hat.
        ItemStack head = state.headEquipment;
        if (head != null && !head.isEmpty()) {
            // Any block item, including the carved pumpkin, counts as full cover 1 and hides the
            // hair. Other head items give 0.8, so the hair is squashed rather than hidden.
            boolean block = head.is(Items.CARVED_PUMPKIN) || head.getItem() instanceof BlockItem;
            float c = block ? 1f : 0.8f;
            if (c > cover) { cover = c; crown = Math.max(crown, 1f); }
        }

        // With the player's own skin, hide the hat overlay unless the head is fully covered.
        if (s.ownSkin() && cover < 0.99F) state.showHat = false;

        // Cover is clamped to 0..1 and crown to at least 0. The render state's id becomes the hair
        // simulation key.
        state.setData(KEY, new StyleRender(s, face,
                Math.min(1, Math.max(0, cover)), Math.max(0, crown), state.id));
    }

    /**
     * Reads the cosywardrobe OUTFIT attachment by reflection, without a hard
     * dependency; something worn in the HAT slot counts as partial cover.
     */
    static final class Wardrobe {
        /**
         * The reflection lookup runs once, on the first call, whether or not it succeeds.
         */
        private static boolean tried;
        private static AttachmentType<?> outfit;
        private static Method get;
        private static Object hatSlot;

        static float hatCover(Player p) {
            if (!tried) {
                tried = true;
                // The lookup is attempted only when the wardrobe mod is loaded; otherwise outfit
                // stays null.
                if (FabricLoader.getInstance().isModLoaded("cosywardrobe")) {
                    try {
                        Class<?> mod = Class.forName("com.beldalio.cosywardrobe.CosyWardrobe");
                        outfit = (AttachmentType<?>) mod.getField("OUTFIT").get(null);
                        Class<?> slot = Class.forName("com.beldalio.cosywardrobe.WearSlot");
                        hatSlot = slot.getField("HAT").get(null);
                        get = Class.forName("com.beldalio.cosywardrobe.Outfit").getMethod("get", slot);
                    } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                        // Any lookup failure leaves outfit null, so every later call returns 0
                        // without trying again.
                        outfit = null;
                    }
                }
            }
            if (outfit == null) return 0;
            try {
                Object o = p.getAttached((AttachmentType) outfit);
                // A non-null HAT slot gives 0.6, below the 0.8 and 1 values used for head
                // equipment in extract. Any failure during the call gives 0.
                return o != null && get.invoke(o, hatSlot) != null ? 0.6F : 0;
            } catch (ReflectiveOperationException | RuntimeException e) { return 0; }
        }
    }
}

/*
 * Draws the worn clothes on avatars and the tailor's doll from the WornView stored on the render
 * state: each piece submits the parts of the body its slot covers on a slightly inflated player
 * model, tinted with the piece's colour, and once more with the pattern texture in the pattern
 * colour. Slots under worn armour are skipped. submitHand draws the first-person sleeve.
 */
package com.beldalio.cosystyle.clothes.client;

import java.util.List;

import com.beldalio.cosystyle.clothes.CosyStyleClothes;
import com.beldalio.cosystyle.clothes.Outfit;
import com.beldalio.cosystyle.clothes.Pattern;
import com.beldalio.cosystyle.clothes.Piece;
import com.beldalio.cosystyle.clothes.Slot;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;

public final class ClothesLayer extends RenderLayer<AvatarRenderState, PlayerModel> {

    public static final ModelLayerLocation WIDE = new ModelLayerLocation(CosyStyleClothes.id("clothes"), "main");
    public static final ModelLayerLocation SLIM = new ModelLayerLocation(CosyStyleClothes.id("clothes_slim"), "main");
    public static final ModelLayerLocation DRAPE = new ModelLayerLocation(CosyStyleClothes.id("drape"), "main");

    /** Clothes sit just outside the skin and its overlay. */
    public static final CubeDeformation INFLATE = new CubeDeformation(0.3f);

    static final Identifier TEXTURE = CosyStyleClothes.id("textures/entity/clothes.png");

    /** The slots whose pieces have sleeves in first person. */
    private static final Slot[] SLEEVES = { Slot.TOP, Slot.OUTER, Slot.HANDS };

    /** The baked clothes models: wide and slim arms, and the cape's back drape. */
    public record Models(PlayerModel wide, PlayerModel slim, ModelPart drape) {
        PlayerModel pick(boolean slimArms) { return slimArms ? slim : wide; }
    }

    private final Models models;

    public ClothesLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent, Models models) {
        super(parent);
        this.models = models;
    }

    /** A thin panel hanging from the shoulders down the back. */
    public static LayerDefinition drapeLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild("drape",
                CubeListBuilder.create().texOffs(0, 0).addBox(-5f, 0f, 2.5f, 10f, 18f, 1f), PartPose.ZERO);
        return LayerDefinition.create(mesh, 64, 64);
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector collector, int light,
                       AvatarRenderState state, float yRot, float xRot) {
        if (state.isInvisible) return;
        WornView view = WornView.of(state);
        Outfit outfit = view.outfit();
        if (outfit.isEmpty()) return;
        PlayerModel model = models.pick(view.slim());
        model.setupAnim(state);
        int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
        for (Piece p : outfit.worn().values()) {
            Slot slot = p.garment().slot;
            if (underArmour(slot, view)) continue;
            // The body widens with the chest for upper pieces and with the hips for lower ones.
            float grow = 1f + 0.08f * (slot == Slot.BOTTOMS || slot == Slot.WAIST ? view.hip() : view.chest());
            model.body.xScale = grow;
            model.body.zScale = grow;
            for (ModelPart part : parts(model, p, outfit)) submit(part, p, pose, collector, light, overlay);
            if (p.garment().cape) {
                models.drape().copyFrom(model.body);
                models.drape().xRot += 0.1f;
                submit(models.drape(), p, pose, collector, light, overlay);
            }
        }
    }

    /** The parts of the body a piece covers; the hood adds the head while it is up. */
    static List<ModelPart> parts(PlayerModel m, Piece p, Outfit outfit) {
        return switch (p.garment().slot) {
            case HEAD, FACE -> List.of(m.head);
            case NECK, BACK, WAIST -> List.of(m.body);
            case TOP, OUTER -> {
                boolean hood = outfit.showsHoodUp() && outfit.hooded() == p;
                if (p.garment().full) yield hood
                        ? List.of(m.head, m.body, m.leftArm, m.rightArm, m.leftLeg, m.rightLeg)
                        : List.of(m.body, m.leftArm, m.rightArm, m.leftLeg, m.rightLeg);
                yield hood ? List.of(m.head, m.body, m.leftArm, m.rightArm) : List.of(m.body, m.leftArm, m.rightArm);
            }
            case BOTTOMS, FEET -> List.of(m.leftLeg, m.rightLeg);
            case HANDS -> List.of(m.leftArm, m.rightArm);
        };
    }

    /** Armour is drawn over the skin, so a piece in the slot it covers would poke through. */
    static boolean underArmour(Slot slot, WornView v) {
        return switch (slot) {
            case HEAD, FACE -> v.headArmour();
            case NECK, TOP, OUTER -> v.chestArmour();
            case BOTTOMS, WAIST -> v.legArmour();
            case FEET -> v.feetArmour();
            case HANDS, BACK -> false;
        };
    }

    private static void submit(ModelPart part, Piece p, PoseStack pose, SubmitNodeCollector collector,
                               int light, int overlay) {
        collector.submitModelPart(part, pose, RenderTypes.entityCutout(TEXTURE), light, overlay, p.argb());
        if (p.pattern() != Pattern.NONE) {
            Identifier tex = CosyStyleClothes.id("textures/entity/pattern/" + p.pattern().id + ".png");
            collector.submitModelPart(part, pose, RenderTypes.entityCutout(tex), light, overlay, p.patternArgb());
        }
    }

    /** The sleeve of that side's arm, for each piece worn in TOP, OUTER or HANDS. */
    public static void submitHand(Models models, WornView view, boolean right, PoseStack pose,
                                  SubmitNodeCollector collector, int light) {
        PlayerModel model = models.pick(view.slim());
        ModelPart arm = right ? model.rightArm : model.leftArm;
        arm.resetPose();
        for (Slot s : SLEEVES) {
            Piece p = view.outfit().get(s);
            if (p != null) submit(arm, p, pose, collector, light, OverlayTexture.NO_OVERLAY);
        }
    }
}

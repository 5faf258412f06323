// Stand-in for Minecraft's PlayerModel (the host is not served here): the 64x64 player mesh with its outer layers.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    public final ModelPart jacket, leftSleeve, rightSleeve, leftPants, rightPants;
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
        jacket = body.getChild("jacket");
        leftSleeve = leftArm.getChild("left_sleeve");
        rightSleeve = rightArm.getChild("right_sleeve");
        leftPants = leftLeg.getChild("left_pants");
        rightPants = rightLeg.getChild("right_pants");
    }

    public boolean slim() { return slim; }

    public static MeshDefinition createMesh(CubeDeformation g, boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        CubeDeformation outer = g.extend(0.25F);
        root.addOrReplaceChild("head", box(0, 0, -4, -8, -4, 8, 8, 8, g), PartPose.ZERO)
                .addOrReplaceChild("hat", box(32, 0, -4, -8, -4, 8, 8, 8, g.extend(0.5F)), PartPose.ZERO);
        root.addOrReplaceChild("body", box(16, 16, -4, 0, -2, 8, 12, 4, g), PartPose.ZERO)
                .addOrReplaceChild("jacket", box(16, 32, -4, 0, -2, 8, 12, 4, outer), PartPose.ZERO);
        int w = slim ? 3 : 4;
        float armY = slim ? 2.5F : 2.0F;
        root.addOrReplaceChild("right_arm", box(40, 16, 1 - w, -2, -2, w, 12, 4, g), PartPose.offset(-5, armY, 0))
                .addOrReplaceChild("right_sleeve", box(40, 32, 1 - w, -2, -2, w, 12, 4, outer), PartPose.ZERO);
        root.addOrReplaceChild("left_arm", box(32, 48, -1, -2, -2, w, 12, 4, g), PartPose.offset(5, armY, 0))
                .addOrReplaceChild("left_sleeve", box(48, 48, -1, -2, -2, w, 12, 4, outer), PartPose.ZERO);
        root.addOrReplaceChild("right_leg", box(0, 16, -2, 0, -2, 4, 12, 4, g), PartPose.offset(-1.9F, 12, 0))
                .addOrReplaceChild("right_pants", box(0, 32, -2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        root.addOrReplaceChild("left_leg", box(16, 48, -2, 0, -2, 4, 12, 4, g), PartPose.offset(1.9F, 12, 0))
                .addOrReplaceChild("left_pants", box(0, 48, -2, 0, -2, 4, 12, 4, outer), PartPose.ZERO);
        return mesh;
    }

    private static CubeListBuilder box(int u, int v, float x, float y, float z, float w, float h, float d, CubeDeformation g) {
        return CubeListBuilder.create().texOffs(u, v).addBox(x, y, z, w, h, d, g);
    }

    @Override
    public void setupAnim(AvatarRenderState state) {
        super.setupAnim(state);
        hat.visible = state.showHat;
        jacket.visible = state.showJacket;
        leftSleeve.visible = state.showLeftSleeve;
        rightSleeve.visible = state.showRightSleeve;
        leftPants.visible = state.showLeftPants;
        rightPants.visible = state.showRightPants;
    }
}

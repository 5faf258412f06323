// Stand-in for Minecraft's HumanoidModel (the host is not served here): head, body, arms and legs; turns the head and crouches.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * Only the head turn and the crouch are applied here; the real HumanoidModel also swings the arms
 * and legs from the walk and attack animations, which this stub leaves at their initial pose.
 */
public class HumanoidModel<S extends HumanoidRenderState> extends EntityModel<S> {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;

    public HumanoidModel(ModelPart root) {
        super(root);
        head = root.getChild("head");
        hat = head.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    @Override
    public void setupAnim(S state) {
        super.setupAnim(state);
        head.yRot = state.yRot * ((float) Math.PI / 180F);
        head.xRot = state.xRot * ((float) Math.PI / 180F);
        if (state.isCrouching) {
            body.xRot = 0.5F;
            body.y += 3.2F;
            head.y += 4.2F;
            rightArm.y += 3.2F;
            leftArm.y += 3.2F;
            rightLeg.z += 4.0F;
            leftLeg.z += 4.0F;
        }
    }
}

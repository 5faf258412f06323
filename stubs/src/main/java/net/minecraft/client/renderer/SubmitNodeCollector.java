// Stand-in for Minecraft's SubmitNodeCollector (the host is not served here): records every submission instead of drawing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.UvMapping;
import net.minecraft.resources.Identifier;
import org.joml.Vector3f;

/**
 * A concrete recording class here, whereas the real SubmitNodeCollector is an interface whose
 * submissions are stored and drawn later rather than kept as a list.
 */
public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    /** Everything submitted so far, in order. */
    public List<Submission> submissions() { return submissions; }

    /** Poses the model from the state, then records the parts that would be drawn. */
    public <S> void submitModel(Model<? super S> model, S state, PoseStack pose, RenderType type, int light, int overlay,
                                int tint, UvMapping uv, int outlineColor) {
        model.setupAnim(state);
        submissions.add(new Submission(model, type, pose.last().copy(), light, overlay, tint, uv, outlineColor,
                drawnParts(model.root(), new ArrayList<>()), List.of()));
    }

    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay) {
        submitModelPart(part, pose, type, light, overlay, -1);
    }

    /** tint is the ARGB colour the part's texture is multiplied by. */
    public void submitModelPart(ModelPart part, PoseStack pose, RenderType type, int light, int overlay, int tint) {
        submissions.add(new Submission(part, type, pose.last().copy(), light, overlay, tint, null, 0,
                drawnParts(part, new ArrayList<>()), List.of()));
    }

    /** Runs the renderer at once with a consumer that records its vertices. */
    public void submitCustomGeometry(PoseStack pose, RenderType type, CustomGeometryRenderer renderer) {
        PoseStack.Pose p = pose.last().copy();
        Recorder rec = new Recorder();
        renderer.render(p, rec);
        submissions.add(new Submission(renderer, type, p, 0, 0, -1, null, 0, List.of(), rec.vertices));
    }

    private static List<String> drawnParts(ModelPart part, List<String> out) {
        if (!part.visible) return out;
        if (!part.cubes().isEmpty()) out.add(part.name());
        part.children().values().forEach(c -> drawnParts(c, out));
        return out;
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    /** source is the Model, ModelPart or CustomGeometryRenderer; parts names the drawn parts that carry cubes. */
    public record Submission(Object source, RenderType renderType, PoseStack.Pose pose, int light, int overlay, int tint,
                             UvMapping uv, int outlineColor, List<String> parts, List<Vertex> vertices) {
        public Identifier texture() { return renderType.texture(); }
    }

    /** One vertex, position and normal already transformed by the pose. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color, overlay, light;
    }

    private static final class Recorder implements VertexConsumer {
        final List<Vertex> vertices = new ArrayList<>();

        private Vertex last() {
            if (vertices.isEmpty()) throw new IllegalStateException("No vertex added yet");
            return vertices.getLast();
        }

        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            Vector3f p = pose.pose().transformPosition(x, y, z, new Vector3f());
            Vertex v = new Vertex();
            v.x = p.x; v.y = p.y; v.z = p.z;
            vertices.add(v);
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) { last().color = argb; return this; }

        @Override
        public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }

        @Override
        public VertexConsumer setOverlay(int overlay) { last().overlay = overlay; return this; }

        @Override
        public VertexConsumer setLight(int light) { last().light = light; return this; }

        @Override
        public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
            Vector3f n = pose.normal().transform(x, y, z, new Vector3f()).normalize();
            Vertex v = last();
            v.nx = n.x; v.ny = n.y; v.nz = n.z;
            return this;
        }
    }
}

// Stand-in for Minecraft's CubeListBuilder (the host is not served here): collects boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.model.geom.ModelPart;

public final class CubeListBuilder {
    private final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u, v;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.u = u;
        this.v = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        return addBox(x, y, z, w, h, d, CubeDeformation.NONE);
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation g) {
        // The box is stored at once as bounds grown on both sides with the current texture offset;
        // the real builder keeps a cube definition, with a mirror flag and a texture scale, and
        // bakes it later.
        cubes.add(new ModelPart.Cube(u, v, x - g.growX(), y - g.growY(), z - g.growZ(),
                x + w + g.growX(), y + h + g.growY(), z + d + g.growZ()));
        return this;
    }

    List<ModelPart.Cube> cubes() { return cubes; }
}

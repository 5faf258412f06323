/*
 * Draws a face overlay and hair over the player model from the per-player StyleRender snapshot.
 * The face layer submits a head-only copy of the model with the snapshot's face texture. The hair
 * layer runs as two instances. The early one draws the scalp cap in the head's transform, pulled
 * toward the head box as headwear coverage grows. The late one steps HairSim, builds a frame for
 * each chain node and emits strand quads, plus tie tubes for chains that carry one, in body space
 * at 1/16 scale. Cap and strand vertex colours are baked once per mesh and colour set into a
 * shared static cache, and camera distance picks a level of detail that drops whole quads.
 */
package com.beldalio.cosystyle.body.client;

import com.beldalio.cosystyle.body.CosyStyleBody;
import com.beldalio.cosystyle.body.Style;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.UvMapping;
import net.minecraft.resources.Identifier;

/** Face and hair render layers for the player model. */
public final class StyleLayers {
    /**
     * Only static members and nested layer classes; never instantiated.
     */
    private StyleLayers() {}

    public static final Identifier HAIR_TEX = CosyStyleBody.id("textures/style/hair.png");
    public static final Identifier TIE_TEX  = CosyStyleBody.id("textures/style/tie.png");

    /**
     * Built once at class load. The cap and the strands both submit through HAIR_RT, and ties use
     * TIE_RT.
     */
    private static final RenderType HAIR_RT = RenderTypes.entityCutout(HAIR_TEX);
    private static final RenderType TIE_RT  = RenderTypes.entityCutout(TIE_TEX);

    /** Level of detail from the squared camera distance: 1 draws everything, higher skips more quads. */
    static int lod(double distSq) {
        // The thresholds are squared distances (2.5² = 6.25, 5² = 25, 10² = 100), so no square
        // root is needed. The comparisons are strict: distSq 25.0 gives 3, and distSq 30 gives 3.
        return distSq < 6.25  ? 1      // < 2.5 blocks
             : distSq < 25.0  ? 2      // < 5 blocks
             : distSq < 100.0 ? 3      // < 10 blocks
             : 4;                      // far
    }

    /**
     * emitCap and emitChains each add drawn / 4 per chain or cap. Tie quads from emitTies are not
     * counted here.
     */
    public static long quads; // quads emitted

    /** UV scaling for the face texture. */
    static final UvMapping FACE_UV = new UvMapping() {
        // Scales the model's UVs onto the face texture, u by 2 and v by 4; for example (0.125,
        // 0.25) becomes (0.25, 1.0).
        public float getU(float u) { return u * 2.0F; }
        public float getV(float v) { return v * 4.0F; }
    };

    /** Face on the host rig's head. */
    public static final class Face extends RenderLayer<AvatarRenderState, PlayerModel> {
        /**
         * Head-only model, posed from the same render state as the parent so the face follows the
         * head.
         */
        private final FaceModel model;
        public Face(RenderLayerParent<AvatarRenderState, PlayerModel> parent, FaceModel model) {
            super(parent);
            this.model = model;
        }

        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector collector, int packedLight,
                           AvatarRenderState state, float yRot, float xRot) {
            // Invisible avatars get no face at all.
            if (state.isInvisible) return;
            StyleRender r = StyleRender.of(state);
            // There is no snapshot when the player has no style. The face is null when the style
            // uses the player's own skin, so the overlay is only drawn over baked skins.
            if (r == null || r.face() == null) return;
            // Z-offset cutout so the face sits over the co-planar head.
            collector.submitModel(model, state, poseStack,
                    RenderTypes.entityCutoutZOffset(r.face()),
                    packedLight, LivingEntityRenderer.getOverlayCoords(state, 0.0F),
                    0xFFFFFFFF, FACE_UV, state.outlineColor);
        }
    }

    /** Head only. */
    public static final class FaceModel extends PlayerModel {
        /**
         * Passes false as the PlayerModel constructor's second argument.
         */
        public FaceModel(ModelPart root) { super(root, false); }

        @Override
        public void setupAnim(AvatarRenderState state) {
            // The parent animation runs first so the head takes its current pose; the flags set
            // after it then hide every other part.
            super.setupAnim(state);
            body.visible = false;
            leftArm.visible = false;
            rightArm.visible = false;
            leftLeg.visible = false;
            rightLeg.visible = false;
            // The outer head layer is hidden too, so only the inner head box carries the face
            // texture.
            hat.visible = false;
        }
    }

    /* ------------------------------------------------------------------ */
    /* Hair                                                               */
    /* ------------------------------------------------------------------ */

    public static final class Hair extends RenderLayer<AvatarRenderState, PlayerModel> {
        /**
         * Chooses which half this instance draws. Two instances are needed, one for the cap and
         * one for the strands.
         */
        private final boolean late;

        /**
         * @param late false — the scalp cap, attaches to head and rotates with it
         *             true  — the dynamic strands
         */
        public Hair(RenderLayerParent<AvatarRenderState, PlayerModel> parent, boolean late) {
            super(parent);
            this.late = late;
        }

        public boolean isLate() { return late; }

        @Override
        public void submit(PoseStack pose, SubmitNodeCollector collector, int light,
                           AvatarRenderState state, float yRot, float xRot) {
            // Both instances bail out for invisible avatars or a missing snapshot before any mesh
            // lookup.
            if (state.isInvisible) return;
            StyleRender r = StyleRender.of(state);
            if (r == null) return;

            Style s = r.style();
            // A block helmet gives coverage 1.0, so neither the cap nor the strands draw.
            if (r.coverage() >= 0.99F) return;   // fully covered: nothing to draw

            // A style whose hair id has no registered mesh draws nothing.
            HairMesh mesh = HairStyles.get(s.hair());
            if (mesh == null) return;

            PlayerModel parent = getParentModel();
            int overlay = LivingEntityRenderer.getOverlayCoords(state, 0.0F);
            HairColours col = HairColours.of(s);
            // The same detail level is used for the cap and the strands, but ties are always drawn
            // whole.
            int lod = StyleLayers.lod(state.distanceToCameraSq);

            if (!late) {
                // Cap follows the head's transform.
                float cover = r.coverage();
                float crown = r.crown();
                pose.pushPose();
                // Moves into the head's transform, then scales so mesh coordinates are model
                // pixels. These match the head box of x,z in -4..4 and y in -8..0 that squash
                // clamps to.
                parent.head.translateAndRotate(pose);
                pose.scale(1 / 16F, 1 / 16F, 1 / 16F);
                // The lambda receives its own pose and consumer from the collector. It captures
                // only locals, so cover, crown and lod are fixed at submit time.
                collector.submitCustomGeometry(pose, HAIR_RT,
                        (p, vc) -> emitCap(p, vc, mesh, col, cover, crown, light, overlay, lod));
                // Pops before the early return so the head transform does not leak into the strand
                // branch or later layers.
                pose.popPose();
                return;
            }

            // Strands: simulated, then drawn in the body's space.
            if (mesh.chains.isEmpty()) return;
            // Simulation state is keyed by the entity id from the snapshot. The head part is
            // passed so the sim can read its current transform.
            HairSim.Body body = HairSim.step(r.simKey(), mesh, s.hair(), state, parent.head);
            // Frames are built once and shared by the strand and tie lambdas, so both agree on
            // node positions.
            float[][] frames = frames(mesh, body, parent.head.yRot);

            pose.pushPose();
            // No head transform is applied here: strands are drawn in the body's space and only
            // scaled to pixels.
            pose.scale(1 / 16F, 1 / 16F, 1 / 16F);
            collector.submitCustomGeometry(pose, HAIR_RT,
                    (p, vc) -> emitChains(p, vc, mesh, frames, col, light, overlay, lod));

            // Ties only when some chain carries one.
            boolean tie = false;
            // A tieColour of -1 means the chain has no tie. If no chain has one, the second submit
            // is skipped.
            for (HairMesh.Chain c : mesh.chains) tie |= c.tieColour != -1;
            if (tie) collector.submitCustomGeometry(pose, TIE_RT,
                    (p, vc) -> emitTies(p, vc, mesh, frames, light, overlay));

            // One pop for the single push, after both submits.
            pose.popPose();
        }
    }

    /* ------------------------------------------------------------------ */
    /* Colour                                                             */
    /* ------------------------------------------------------------------ */

    /**
     * Highlight patterns baked into the vertex colour of the generated mesh —
     * one geometry serves all of them, same verts. The integer part of
     * {@code hl} picks a swatch, the fraction varies across verts.
     */
    record HairColours(float r, float g, float b, float hr, float hg, float hb, int mode) {

        /**
         * Looks up base and highlight colours in Palette.HAIR by the style's indices. The
         * highlight pattern number becomes mode.
         */
        static HairColours of(Style s) {
            int c = Palette.HAIR[s.hairColour()];
            int h = Palette.HAIR[s.highlightColour()];
            return new HairColours(Palette.r(c), Palette.g(c), Palette.b(c),
                    Palette.r(h), Palette.g(h), Palette.b(h), s.highlights());
        }

        /** Tint a vert by its shade and highlight. */
        int at(float shade, float hl) {
            // The integer part of hl, divided by 999, picks the swatch, and the fraction gives t.
            // For hl = 250.4, pick ≈ 0.2503 and t = 0.4. Mode 1 then gives 0.55 + 0.25·0.4 = 0.65,
            // mode 2 gives 0, and mode 3 gives smooth(0.45, 1, 0.4) = 0.
            float pick = (float) Math.floor(hl) / 999F, t = hl - (float) Math.floor(hl);
            float f = switch (mode) {
                case 1 -> (pick < 0.3F ? 0.55F : 0.0F) + 0.25F * t;
                case 2 -> pick < 0.17F ? 0.85F : 0.0F;
                case 3 -> smooth(0.45F, 1.0F, t) * 0.92F;
                default -> 0.0F;                                      // no highlights
            };
            // Caps the blend at 1, although the shown modes peak below it (0.8, 0.85, 0.92).
            f = Math.min(1F, f);
            // Blends each channel linearly from base toward highlight by f, then darkens it by
            // shade. For r = 0.4, hr = 0.9, f = 0.5 and shade = 0.8, the result is (0.4 + 0.25) ·
            // 0.8 = 0.52.
            float rr = (r + (hr - r) * f) * shade;
            float gg = (g + (hg - g) * f) * shade;
            float bb = (b + (hb - b) * f) * shade;
            // Packs as opaque ARGB with alpha 0xFF.
            return 0xFF000000 | c8(rr) << 16 | c8(gg) << 8 | c8(bb);
        }

        private static int c8(float v) {
            // Rounds to 8 bits and clamps, so shaded channels outside 0..1 saturate; 1.2 gives
            // 306, which becomes 255.
            int i = Math.round(v * 255);
            return i < 0 ? 0 : i > 255 ? 255 : i;
        }

        private static float smooth(float a, float b, float x) {
            // Smoothstep between a and b. Values at or below a give 0, values at or above b give
            // 1, and the midpoint 0.725 for a = 0.45, b = 1 gives 0.5.
            float t = Math.max(0, Math.min(1, (x - a) / (b - a)));
            return t * t * (3 - 2 * t);
        }
    }

    /** Bake cap + chain colours once per mesh and colour set: one int per vert, indexed like the mesh. */
    private static final Map<HairColours, Map<HairMesh, int[][]>> COLOURS
            = new HashMap<>();

    /**
     * The outer key is the HairColours record, compared by value. The inner map compares meshes by
     * identity, so a rebuilt but equal mesh is baked again.
     */
    static int[][] colours(HairMesh m, HairColours col) {
        // The inner map is created before the miss check, so a new colour set adds an entry even
        // if its mesh is then found missing.
        Map<HairMesh, int[][]> byMesh = COLOURS.computeIfAbsent(col,
                k -> new IdentityHashMap<>());
        int[][] out = byMesh.get(m);
        if (out == null) {
            // Keep the cache bounded: flush it once it holds too many colour sets.
            if (COLOURS.size() > 256) { COLOURS.clear(); byMesh = COLOURS.computeIfAbsent(col,
                    k -> new IdentityHashMap<>()); }
            // Slot 0 holds cap colours, and slot 1 + c holds chain c. emitCap and emitChains index
            // the array this way.
            out = new int[1 + m.chains.size()][];
            out[0] = new int[m.capVerts];
            for (int v = 0; v < m.capVerts; v++) {
                // Cap verts are 10 floats wide, with shade at offset 8 and highlight at offset 9.
                int o = v * HairMesh.CAP_STRIDE;
                out[0][v] = col.at(m.cap[o + 8], m.cap[o + 9]);
            }
            for (int c = 0; c < m.chains.size(); c++) {
                HairMesh.Chain ch = m.chains.get(c);
                int[] cc = new int[ch.vertCount];
                for (int v = 0; v < ch.vertCount; v++) {
                    // Chain verts are 9 floats wide, with shade at offset 7 and highlight at
                    // offset 8.
                    int o = v * HairMesh.CHAIN_STRIDE;
                    cc[v] = col.at(ch.verts[o + 7], ch.verts[o + 8]);
                }
                out[1 + c] = cc;
            }
            // Later frames with an equal colour set and the same mesh instance reuse this array
            // without re-tinting.
            byMesh.put(m, out);
        }
        return out;
    }

    /* ------------------------------------------------------------------ */
    /* Cap                                                                */
    /* ------------------------------------------------------------------ */

    /** Emits the scalp cap. At lower detail whole 4-vert quads are skipped,
     *  sampled on the first vert of each quad. */
    static void emitCap(PoseStack.Pose pose, VertexConsumer vc, HairMesh m, HairColours col,
                        float cover, float crown, int light, int overlay, int lod) {
        float[] q = m.cap;                      // [x y z u v nx ny nz shade highlight]
        // Uses cap slot 0 of the baked colours; colour[v] lines up with vert v.
        int[] colour = colours(m, col)[0];

        // Past a quarter cover, the bun verts are hidden under the headwear.
        boolean hideBuns = cover > 0.25F;

        // no hair rises above the crown limit
        float ceil = -8 - Math.max(crown, 0.3F);
        // collapse line: verts near and below it are squashed toward the head
        float line = -8 + 8.5F * cover;

        // Scratch position reused for every vert, so squash edits a copy and the shared mesh array
        // stays unchanged.
        float[] p = new float[3];
        int drawn = 0;
        // Example of the values computed above: with crown 1.5 and cover 0.6, ceil = -9.5 and line
        // = -8 + 5.1 = -2.9. With crown 0, ceil is still -8.3 because of the 0.3 floor.
        for (int v = 0; v < m.capVerts; v++) {
            // Bun verts lie in [bunFrom, bunTo) and are dropped one by one once cover passes 0.25.
            if (hideBuns && v >= m.bunFrom && v < m.bunTo) continue;
            // Cull is per 4-vert quad, so all four verts of a kept quad pass.
            if (lod > 1 && (v & 3) == 0 && ((int) q[v * HairMesh.CAP_STRIDE + 9]) % lod != 0) { v += 3; continue; }
            drawn++;
            int o = v * HairMesh.CAP_STRIDE;
            p[0] = q[o]; p[1] = q[o + 1]; p[2] = q[o + 2];
            // With no cover the squash is skipped, so bare heads draw the mesh exactly as stored.
            if (cover > 0) squash(p, cover, ceil, line);
            vc.addVertex(pose, p[0], p[1], p[2])
              .setColor(colour[v])
              .setUv(q[o + 3], q[o + 4])
              .setOverlay(overlay).setLight(light)
              .setNormal(pose, q[o + 5], q[o + 6], q[o + 7]);
        }
        // Adds whole quads only: 12 drawn verts count as 3.
        quads += drawn / 4;
    }

    /**
     * Partial-cover collapse: pulls a vert toward the nearest point of the
     * head box, more strongly the further it lies past the collapse line,
     * then clamps it below the crown limit.
     */
    static void squash(float[] p, float cover, float ceil, float line) {
        // Clamp toward the nearest point inside the head box.
        float qx = Math.max(-4, Math.min(4, p[0]));
        // The nearest point of the head box, with x,z in -4..4 and y in -8..0. Verts already
        // inside the box map to themselves and cannot move.
        float qy = Math.max(-8, Math.min(0, p[1]));
        float qz = Math.max(-4, Math.min(4, p[2]));
        // weight ramps from 0 at y = line+1.2 to 1 at y = line-0.6
        float w = Math.max(0, Math.min(1, (line + 1.2F - p[1]) / 1.8F));
        // k is the fraction of the offset from the box that survives. With cover 0.6 and line
        // -2.9, a vert at y = -3.5 has w = (-1.7 + 3.5) / 1.8 = 1, so k = 1 - 0.97 · 1 = 0.03. A
        // vert at y = -1 has w = 0 and k = 1, so it is unchanged.
        float k = 1 - 0.97F * w * Math.min(1, cover * 1.7F);
        // Interpolates from the box point: k = 1 keeps the vert, and k near 0 lays it onto the box
        // surface.
        p[0] = qx + (p[0] - qx) * k;
        p[1] = qy + (p[1] - qy) * k;
        p[2] = qz + (p[2] - qz) * k;
        // Applied after the pull, so no squashed vert ends up above the crown limit; lower y is
        // higher up.
        if (p[1] < ceil) p[1] = ceil;
    }

    /* ------------------------------------------------------------------ */
    /* Strands                                                            */
    /* ------------------------------------------------------------------ */

    /** Position and orientation frame per chain node. */
    static float[][] frames(HairMesh mesh, HairSim.Body b, float headYaw) {
        // One float array per chain, nine floats per node: position, side axis and out axis.
        float[][] out = new float[mesh.chains.size()][];
        for (int c = 0; c < out.length; c++) {
            HairMesh.Chain ch = mesh.chains.get(c);
            int n = ch.nodes;
            float[] f = new float[n * 9];           // x y z, side, out
            // Chains that follow yaw use a side axis turned with the head, (cos yaw, 0, -sin yaw).
            // Others keep a fixed +x axis, so at yaw 0 both give (1, 0, 0).
            float sx0 = ch.followYaw ? (float) Math.cos(headYaw) : 1;
            float sz0 = ch.followYaw ? -(float) Math.sin(headYaw) : 0;

            // interpolate between the previous and current sim positions
            float al = Math.max(0, Math.min(1, b.acc / HairSim.H));
            float[] X = new float[n], Y = new float[n], Z = new float[n];
            for (int i = 0; i < n; i++) {
                X[i] = HairSim.blend(b.ox[c][i], b.px[c][i], al);
                Y[i] = HairSim.blend(b.oy[c][i], b.py[c][i], al);
                Z[i] = HairSim.blend(b.oz[c][i], b.pz[c][i], al);
            }
            for (int i = 0; i < n; i++) {
                // Central difference for the tangent, one-sided at the ends: node 0 uses nodes 0
                // and 1, and the last node uses the last two.
                int a = Math.max(0, i - 1), z = Math.min(n - 1, i + 1);
                float tx = X[z] - X[a], ty = Y[z] - Y[a], tz = Z[z] - Z[a];
                float tl = (float) Math.sqrt(tx * tx + ty * ty + tz * tz);
                // Coincident neighbours fall back to a +y tangent so normalising never divides by
                // zero.
                if (tl < 1.0e-5F) { tx = 0; ty = 1; tz = 0; tl = 1; }
                tx /= tl; ty /= tl; tz /= tl;
                // out = yaw side axis × tangent
                float ox = -sz0 * ty, oy = sz0 * tx - sx0 * tz, oz = sx0 * ty;
                float ol = (float) Math.sqrt(ox * ox + oy * oy + oz * oz);
                // A tangent parallel to the side axis gives a zero cross product, so out falls
                // back to +z.
                if (ol < 1.0e-5F) { ox = 0; oy = 0; oz = 1; ol = 1; }
                ox /= ol; oy /= ol; oz /= ol;
                // side = tangent × out. Tangent and out are perpendicular unit vectors, so side is
                // already unit length.
                float sx = ty * oz - tz * oy, sy = tz * ox - tx * oz, sz = tx * oy - ty * ox;
                // Layout per node: position at 0-2, side at 3-5, out at 6-8. emitChains and
                // emitTies read these offsets.
                int o = i * 9;
                f[o] = X[i]; f[o + 1] = Y[i]; f[o + 2] = Z[i];
                f[o + 3] = sx; f[o + 4] = sy; f[o + 5] = sz;
                f[o + 6] = ox; f[o + 7] = oy; f[o + 8] = oz;
            }
            out[c] = f;
        }
        return out;
    }

    static void emitChains(PoseStack.Pose pose, VertexConsumer vc, HairMesh mesh, float[][] frames,
                           HairColours col, int light, int overlay, int lod) {
        // Slot 1 + c holds chain c's vertex colours, matching the cache layout.
        int[][] colours = colours(mesh, col);
        for (int c = 0; c < frames.length; c++) {
            HairMesh.Chain ch = mesh.chains.get(c);
            float[] f = frames[c], q = ch.verts;    // [t sa sb u v na nb shade highlight]
            int[] colour = colours[1 + c];
            int n = ch.nodes, drawn = 0;

            for (int v = 0; v < ch.vertCount; v++) {
                // The same per-quad detail cull as the cap, with the highlight stored at chain
                // offset 8.
                if (lod > 1 && (v & 3) == 0 && ((int) q[v * HairMesh.CHAIN_STRIDE + 8]) % lod != 0) { v += 3; continue; }
                drawn++;
                int o = v * HairMesh.CHAIN_STRIDE;
                // Maps the vert's 0..1 position along the chain to a segment and fraction. With 5
                // nodes, t = 0.6 gives 2.4, so i = 2 and a = 0.4. The clamp to n - 2 makes t = 1
                // use segment 3 with a = 1 instead of reading past the last node.
                float t = q[o] * (n - 1);
                int i = Math.min(n - 2, (int) t);
                float a = t - i;
                int i0 = i * 9, i1 = i0 + 9;
                float px = f[i0]     + (f[i1]     - f[i0])     * a;
                float py = f[i0 + 1] + (f[i1 + 1] - f[i0 + 1]) * a;
                float pz = f[i0 + 2] + (f[i1 + 2] - f[i0 + 2]) * a;
                float sx = f[i0 + 3] + (f[i1 + 3] - f[i0 + 3]) * a;
                float sy = f[i0 + 4] + (f[i1 + 4] - f[i0 + 4]) * a;
                float sz = f[i0 + 5] + (f[i1 + 5] - f[i0 + 5]) * a;
                float ox = f[i0 + 6] + (f[i1 + 6] - f[i0 + 6]) * a;
                float oy = f[i0 + 7] + (f[i1 + 7] - f[i0 + 7]) * a;
                float oz = f[i0 + 8] + (f[i1 + 8] - f[i0 + 8]) * a;

                // sa and sb place the vert in the strand's cross-section along the side and out
                // axes. na and nb express its normal in the same basis.
                float sa = q[o + 1], sb = q[o + 2];
                float na = q[o + 5], nb = q[o + 6];
                vc.addVertex(pose,
                        px + sx * sa + ox * sb,
                        py + sy * sa + oy * sb,
                        pz + sz * sa + oz * sb)
                  .setColor(colour[v])
                  .setUv(q[o + 3], q[o + 4])
                  .setOverlay(overlay).setLight(light)
                  .setNormal(pose, sx * na + ox * nb, sy * na + oy * nb, sz * na + oz * nb);
            }
            // Counted per chain, in whole quads.
            quads += drawn / 4;
        }
    }

    /**
     * Hair tie: a small tube wrapped around the strands at one position on
     * the chain, with a fixed number of outward-facing sides.
     */
    static void emitTies(PoseStack.Pose pose, VertexConsumer vc, HairMesh mesh, float[][] frames,
                         int light, int overlay) {
        for (int c = 0; c < frames.length; c++) {
            HairMesh.Chain ch = mesh.chains.get(c);
            // Only chains with a tie colour get a tube.
            if (ch.tieColour == -1) continue;
            float[] f = frames[c];
            // braids are tied near the tip, other chains near the root
            boolean braid = !ch.followYaw;
            // Chains that do not follow yaw are treated as braids and tied near the tip, others
            // near the root. With 6 nodes, 0.93 · 5 = 4.65, so i = 4 and a = 0.65.
            float t = braid ? 0.93F : 0.06F;
            float tt = t * (ch.nodes - 1);
            int i = Math.min(ch.nodes - 2, (int) tt);
            float a = tt - i;
            int i0 = i * 9, i1 = i0 + 9;

            float[] p = new float[9];
            // Interpolates the whole nine-float frame: position plus the side and out axes.
            for (int k = 0; k < 9; k++) p[k] = f[i0 + k] + (f[i1 + k] - f[i0 + k]) * a;

            // tube axis along the chain segment
            float tx = f[i1] - f[i0], ty = f[i1 + 1] - f[i0 + 1], tz = f[i1 + 2] - f[i0 + 2];
            // The tube axis comes from the segment's two end nodes rather than the interpolated
            // frame.
            float tl = (float) Math.sqrt(tx * tx + ty * ty + tz * tz);
            tx /= tl; ty /= tl; tz /= tl;

            // rad is the tube radius in model pixels, and half is half its length along the axis,
            // so each tie is 0.9 pixels long.
            float rad = braid ? 0.75F : 1.15F, half = 0.45F;
            int sides = 8;

            for (int k = 0; k < sides; k++) {
                // Eight sides of 45° each, running all the way round.
                double a0 = k / (double) sides * Math.PI * 2;
                double a1 = (k + 1) / (double) sides * Math.PI * 2;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);

                // Unit ring directions at both edge angles, in the plane spanned by the side and
                // out axes.
                float x0 = p[3] * c0 + p[6] * s0, y0 = p[4] * c0 + p[7] * s0, z0 = p[5] * c0 + p[8] * s0;
                float x1 = p[3] * c1 + p[6] * s1, y1 = p[4] * c1 + p[7] * s1, z1 = p[5] * c1 + p[8] * s1;

                // one side of the tube, normal pointing outward between both edges
                int colour = ch.tieColour;
                // Corners go along the lower edge at -half, then back along the upper edge at
                // +half. The normal is the sum of both radial directions, so it points through the
                // middle of the side.
                quad(vc, pose,
                        p[0] + x0 * rad - tx * half, p[1] + y0 * rad - ty * half, p[2] + z0 * rad - tz * half,
                        p[0] + x1 * rad - tx * half, p[1] + y1 * rad - ty * half, p[2] + z1 * rad - tz * half,
                        p[0] + x1 * rad + tx * half, p[1] + y1 * rad + ty * half, p[2] + z1 * rad + tz * half,
                        p[0] + x0 * rad + tx * half, p[1] + y0 * rad + ty * half, p[2] + z0 * rad + tz * half,
                        x0 + x1, y0 + y1, z0 + z1,
                        colour, light, overlay);
            }
        }
    }

    private static void quad(VertexConsumer vc, PoseStack.Pose pose,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float nx, float ny, float nz, int colour, int light, int overlay) {
        // Normalises the summed normal here, so callers may pass an unnormalised direction.
        float l = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        nx /= l; ny /= l; nz /= l;
        // The UV corners run (0,0), (1,0), (1,1), (0,1), so the tie texture is stretched over each
        // side in the same order as the corners.
        vc.addVertex(pose, ax, ay, az).setColor(colour).setUv(0, 0).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
        vc.addVertex(pose, bx, by, bz).setColor(colour).setUv(1, 0).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
        vc.addVertex(pose, cx, cy, cz).setColor(colour).setUv(1, 1).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
        vc.addVertex(pose, dx, dy, dz).setColor(colour).setUv(0, 1).setOverlay(overlay).setLight(light).setNormal(pose, nx, ny, nz);
    }
}

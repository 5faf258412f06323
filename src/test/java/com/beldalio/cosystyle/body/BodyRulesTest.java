/*
 * Checks the rules the body's jobs rest on: which byte payloads, saved rows and wire data Style
 * accepts, how with wraps its values, that presets and random styles stay in range, that a broken
 * or out-of-range settings file leaves no saved look, that every cap vertex of the tied hair
 * meshes has a normal, and that the hair simulation stays finite under extreme movement.
 */
package com.beldalio.cosystyle.body;

import static org.junit.jupiter.api.Assertions.*;

import com.beldalio.cosystyle.body.client.ClientStyles;
import com.beldalio.cosystyle.body.client.HairMesh;
import com.beldalio.cosystyle.body.client.HairSim;
import com.beldalio.cosystyle.body.client.HairStyles;
import io.netty.buffer.Unpooled;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.NbtOps;
import org.junit.jupiter.api.Test;

/** Rules and error paths the body's jobs rest on. */
class BodyRulesTest {

    @Test
    void styleDecodingRejectsOutOfRangeData() {
        Style s = Style.DEFAULT.with(11, -3);
        byte[] ok = Style.encode(s);
        // Height -3 is stored as byte 5, that is the height plus 8.
        assertEquals(5, ok[11], "height -3 goes out as 5");
        assertEquals(s, Style.decode(ok).orElseThrow());
        // A 16-byte payload is refused, 64 bytes are read with the extra bytes ignored, and 65 are
        // refused.
        assertTrue(Style.decode(java.util.Arrays.copyOf(ok, 16)).isEmpty(), "too short");
        assertEquals(s, Style.decode(java.util.Arrays.copyOf(ok, 64)).orElseThrow(), "trailing bytes ignored");
        assertTrue(Style.decode(java.util.Arrays.copyOf(ok, 65)).isEmpty(), "too long");
        // Each pair is a field index and a raw byte that decode must refuse; 0xff becomes byte -1
        // after the cast.
        for (int[] bad : new int[][] {{0, 2}, {1, 16}, {1, 0xff}, {11, 0}, {11, 12}, {12, 17}, {13, 18}, {16, 8}}) {
            byte[] b = ok.clone();
            b[bad[0]] = (byte) bad[1];
            assertTrue(Style.decode(b).isEmpty(), "field " + bad[0] + " = " + bad[1]);
        }
        byte[] bad = ok.clone();
        bad[1] = 16;
        var buf = Unpooled.buffer();
        Style.RAW.encode(buf, bad);
        // The stream codec gives DEFAULT for bad bytes instead of throwing.
        assertEquals(Style.DEFAULT, Style.STREAM_CODEC.decode(buf), "bad wire data decays to DEFAULT");
        int[] row = s.toArray();
        row[4] = 10;
        // The saved-data codec fails on an out-of-range row instead of falling back.
        assertTrue(Style.CODEC.parse(NbtOps.INSTANCE, new IntArrayTag(row)).result().isEmpty(), "bad saved data fails");
        assertTrue(Style.of(new int[16]).isEmpty());
        // with wraps around each field's range: height 4 comes back as -3, and tone -1 comes back
        // as 15.
        assertEquals(-3, s.with(11, 4).height(), "with wraps past the top");
        assertEquals(15, s.with(1, -1).tone(), "with wraps below the bottom");
        for (Style p : Style.PRESETS) assertEquals(p, Style.of(p.toArray()).orElseThrow(), "preset in range");
        // A fixed seed keeps the 500 random styles the same on every run.
        Random r = new Random(1);
        for (int i = 0; i < 500; i++) {
            Style x = Style.random(r);
            assertEquals(x, Style.decode(Style.encode(x)).orElseThrow(), "random style in range");
        }
    }

    @Test
    void brokenSettingsFileStartsFresh() throws Exception {
        Path file = FabricLoader.getInstance().getConfigDir().resolve("cosystyle_body.json");
        try {
            // Malformed JSON still gives a config, only with no saved look.
            Files.writeString(file, "{ not json");
            ClientStyles.reloadConfig();
            assertNotNull(ClientStyles.config());
            assertTrue(ClientStyles.mine().isEmpty());
            int[] row = Style.DEFAULT.toArray();
            // Tone 99 is outside 0 to 15, so the whole saved look is dropped.
            row[1] = 99;
            Files.writeString(file, "{\"style\":" + java.util.Arrays.toString(row) + "}");
            ClientStyles.reloadConfig();
            assertTrue(ClientStyles.mine().isEmpty(), "an out-of-range saved look counts as none");
            assertNull(ClientStyles.config().style);
        } finally {
            // Deletes the file and reloads even if an assertion failed, so later cases find no
            // settings.
            Files.deleteIfExists(file);
            ClientStyles.reloadConfig();
        }
    }

    @Test
    void strandsThatReachTheirTieStopThere() {
        // Ponytail and bun strands end on arrival; no ribbon runs to unfilled points at the origin.
        for (int hair : new int[] {2, 3, 5, 6}) {
            HairMesh mesh = HairStyles.get(hair);
            for (int v = 0; v < mesh.capVerts; v++) {
                // Each cap vertex takes CAP_STRIDE floats, with the normal at offsets 5 to 7.
                int o = v * HairMesh.CAP_STRIDE;
                float nx = mesh.cap[o + 5], ny = mesh.cap[o + 6], nz = mesh.cap[o + 7];
                // A squared length above 0.25 means a normal longer than 0.5, so a vertex left at
                // all zeros fails.
                assertTrue(nx * nx + ny * ny + nz * nz > 0.25f, Style.HAIR_NAMES[hair] + " vertex " + v + " has no normal");
            }
        }
    }

    @Test
    void hairSimStaysFiniteUnderExtremeInput() {
        // A fixed seed makes any failing step reproducible.
        Random r = new Random(7);
        ModelPart head = new ModelPart("head", List.of(), Map.of());
        AvatarRenderState st = new AvatarRenderState();
        for (int hair : new int[] {0, 4, 10}) {
            HairMesh mesh = HairStyles.get(hair);
            assertFalse(mesh.chains.isEmpty());
            for (int i = 0; i < 3000; i++) {
                // Just under the reset limits: 8 ticks, 3 blocks, 100 degrees; head turned wildly.
                st.ageInTicks += r.nextBoolean() ? 7.99f : 0.001f;
                // Moving 1.7 on both x and y covers about 2.40 blocks a step, under the 3-block
                // limit.
                st.x += r.nextBoolean() ? 1.7 : -1.7;
                st.y += r.nextBoolean() ? 1.7 : -1.7;
                st.bodyRot += r.nextBoolean() ? 99.9f : -99.9f;
                st.isCrouching = r.nextBoolean();
                // Head angles are spread over minus 10 to 10 radians, far past a normal pose.
                head.xRot = (r.nextFloat() - 0.5f) * 20;
                head.yRot = (r.nextFloat() - 0.5f) * 20;
                head.zRot = (r.nextFloat() - 0.5f) * 20;
                // A separate negative id for each hair style keeps each style's simulation state
                // apart.
                HairSim.Body b = HairSim.step(-1000 - hair, mesh, hair, st, head);
                assertTrue(Float.isFinite(b.swing), "swing at step " + i);
                // Tip coordinates must stay finite and below 100 in size.
                for (float v : b.tips()) assertTrue(Float.isFinite(v) && Math.abs(v) < 100, "tip " + v + " at step " + i);
            }
        }
    }
}

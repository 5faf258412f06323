/*
 * Builds and caches one procedural hair mesh per style index. get calls build on first use, and
 * build seeds a Random from the index, so a rebuilt style comes out the same. build fills a Cap
 * recipe for the style name and passes it to cap, then often to extra emitters: panel, tube,
 * braid, boxBraids, bun or curls. Cap strands walk over a rounded-cube shell around the head and
 * become tapering quad ribbons added with capVertex; hanging hair is emitted in a HairMesh.Chain's
 * local coordinates through chainVertex. All randomness comes from the one Random passed down, so
 * the order of calls and draws fixes the result.
 */
package com.beldalio.cosystyle.body.client;

import com.beldalio.cosystyle.body.Style;

import java.util.Random;

/**
 * Procedural hair built from layered strand ribbons: groups of quad ribbons
 * running down the head, seeded on a rounded-cube shell around the head.
 *
 * Emitters follow the real shell (see {@link #shell}) and reject seed points
 * that would sit over the face or below the hairline (see {@link #scalp}).
 */
public final class HairStyles {

    private HairStyles() {}

    /**
     * Filled lazily by get, one slot per style index 0 to 16; an entry stays once built.
     */
    private static final HairMesh[] CACHE = new HairMesh[Style.HAIRS];

    /** Texture tile indices for the strand texture (straight, wavy, curly). */
    static final int STRAIGHT = 0, WAVY = 1, CURLY = 2;

    /** Cap flow modes. */
    private static final int CENTER = 0, SIDE = 1, POINT = 2, CROWN = 3;

    // Head centre and the squircle exponent of the shell.
    private static final float CX = 0, CY = -4f, CZ = 0;
    /**
     * P is the exponent in |x|^P + |y|^P + |z|^P = e^P, which shell solves; cap and curls also use
     * it as the distance of their random seed points from the head centre before projecting them.
     */
    private static final float P = 5.0f;

    /**
     * Returns null outside the cache range. Otherwise it builds on the first request and hands the
     * same HairMesh object to every later caller. build looks the index up in Style.HAIR_NAMES.
     */
    public static HairMesh get(int style) {
        if (style < 0 || style >= CACHE.length) return null;
        HairMesh m = CACHE[style];
        if (m == null) {
            m = build(style);
            CACHE[style] = m;
        }
        return m;
    }

    /**
     * Recipe for the shell-hugging strands. flow picks the direction rule in strand: 0 and 1
     * spread from the part line, 2 runs toward a target, and any other value radiates from the
     * crown point. These match CENTER, SIDE, POINT and CROWN.
     */
    private static final class Cap {
        /**
         * tile picks one of the three texture tiles; flow defaults to CENTER.
         */
        int flow, tile;
        /**
         * Density numbers, scaled by 0.36 and 0.30 in cap into strand counts.
         */
        int surface = 90, fill = 150;
        /**
         * part is the x of the part line for the CENTER and SIDE flows; tx, ty, tz are the target
         * or crown point.
         */
        float part, tx, ty, tz;
        /**
         * A NaN tx2 means one target; when set, strands with x > 0 head for the second target
         * instead.
         */
        float tx2 = Float.NaN, ty2, tz2; // optional second target (two-body styles)
        /**
         * Larger y is lower on the head, so maxY is the lowest point a strand may reach and
         * fringeY the lowest over the face; vol scales how far outer layers sit off the shell.
         */
        float len = 10, vol = 0.45f, width = 1.5f, maxY = -0.4f, fringeY = -6.5f;
        /**
         * sweep only acts in the crown flow; jitter scales a per-strand Gaussian drift by 0.4;
         * wave is the amplitude of a sideways sine along the path.
         */
        float sweep = 0, jitter = 0.15f, wave = 0;
        /**
         * When set, strand pulls the offset in by up to 0.45 as points near maxY.
         */
        boolean inwardEnds;
        /**
         * Seed points at the back (z ≥ 1.2) must be above this y in scalp.
         */
        float nape = -0.8f;
    }

    static HairMesh build(int style) {
        HairMesh m = new HairMesh();
        // Seed 9100 + style × 7919 gives each style its own fixed sequence; for example, style 2
        // uses 24938.
        Random r = new Random(9100L + style * 7919L);
        String name = Style.HAIR_NAMES[style];
        switch (name) {
            case "pixie": {
                Cap c = new Cap();
                // Strands radiate from the crown point (0.5, -8.2, 1.4); sweep -0.9 pushes the
                // front fringe toward negative x.
                c.flow = CROWN; c.tx = 0.5f; c.ty = -8.2f; c.tz = 1.4f;
                c.len = 4.6f; c.vol = 0.45f; c.maxY = -2.2f; c.fringeY = -5.5f;
                c.sweep = -0.9f; c.width = 1.4f;
                cap(m, r, c);
                break;
            }
            case "bob": { // even shell covering the crown + ears + nape; ends curl in
                Cap c = new Cap();
                // flow and part stay 0, so the surface coat seeds along the centre line; tx and ty
                // stay 0, so strand applies no target pull.
                c.len = 10; c.vol = 0.75f; c.maxY = -0.2f; c.inwardEnds = true; c.width = 1.7f; c.surface = 110;
                cap(m, r, c);
                break;
            }
            case "short_crop": {
                Cap c = new Cap();
                c.flow = CROWN; c.tx = 0; c.ty = -8.3f; c.tz = 1.8f;
                // With len 2.9 the step is the 0.55 minimum (2.9 / 7 ≈ 0.41), so a strand takes at
                // most six steps before travelled passes 2.9.
                c.len = 2.9f; c.vol = 0.32f; c.maxY = -2.6f; c.fringeY = -6.6f; c.width = 1.25f; c.fill = 190;
                cap(m, r, c);
                break;
            }
            case "curly_top": {
                Cap c = new Cap();
                c.flow = CROWN; c.tx = 0; c.ty = -8.3f; c.tz = 1.0f;
                // surface 0 still yields six surface strands through cap's floor; most of the
                // coverage comes from fill and the curls call below.
                c.len = 1.6f; c.vol = 0.2f; c.maxY = -2.8f; c.fringeY = -6.6f; c.width = 1.1f; c.surface = 0; c.fill = 200;
                cap(m, r, c);
                // Adds round(260 × 0.22) = 57 coil ribbons 0.30 to 1.10 off the shell, dropping
                // points below -5.6 and points over the face below -6.6.
                curls(m, r, 260, 0.30f, 1.10f, -6.6f, -5.6f, 0.75f);
                break;
            }
            case "side_part": { // all sweeps one way from an off-centre part
                Cap c = new Cap();
                // With part -1.7, strands left of x = -1.7 fall toward -x and the rest toward +x;
                // front strands on the +x side also get the extra sweep in strand.
                c.flow = SIDE; c.part = -1.7f; c.len = 6.5f; c.vol = 0.5f; c.maxY = -2.4f; c.fringeY = -6.4f;
                c.width = 1.45f; c.fill = 170;
                cap(m, r, c);
                break;
            }
            case "messy_fringe": {
                Cap c = new Cap();
                c.flow = CROWN; c.tx = 0.3f; c.ty = -8.3f; c.tz = 1.0f;
                // fringeY -5.25 lets front strands hang lower over the face than in the other
                // crown styles, and jitter 0.55 widens each strand's random drift.
                c.len = 5.0f; c.vol = 0.55f; c.maxY = -2.2f; c.fringeY = -5.25f;
                c.jitter = 0.55f; c.width = 1.4f; c.fill = 180;
                cap(m, r, c);
                break;
            }
            case "long_straight":
            case "long_wavy":
            case "shoulder": {
                // True for long_wavy and shoulder; only long_straight gets the straight tile and
                // no wave.
                boolean wavy = !name.equals("long_straight");
                Cap c = new Cap();
                c.tile = wavy ? WAVY : STRAIGHT;
                c.len = 13f; c.vol = wavy ? 0.6f : 0.45f; c.maxY = -0.6f; c.wave = wavy ? 0.25f : 0f;
                cap(m, r, c);
                // back panel + two side panels
                boolean shoulder = name.equals("shoulder");
                // Shoulder length uses shorter chains with fewer nodes on the back and sides.
                float back = shoulder ? 1.5f : 2.0f;
                int backNodes = shoulder ? 4 : 7;
                int sideNodes = shoulder ? 3 : 5;
                // Back panel spans a from -4.4 to 4.4 and b from 0 to 0.9; panel turns the 46
                // clumps into round(46 × 0.4) = 18 ribbons.
                panel(m, r, new HairMesh.Chain(0, -2.2f, 4.5f, backNodes, back, 0.10f, false,
                        new float[]{0, 1f, 0.25f, 0, 1f, 0.05f, 0, 1f, 0f}),
                        -4.4f, 4.4f, 0f, 0.9f, 46, c.tile, wavy ? 0.35f : 0.06f, 1.9f);
                // s is -1 and then 1, mirroring each side panel's x position and the x part of its
                // first direction; b runs from -0.5 to 0, so panel gives these a negative normal
                // sign.
                for (int s = -1; s <= 1; s += 2) {
                    panel(m, r, new HairMesh.Chain(s * 4.35f, -2.4f, -1.3f, sideNodes, shoulder ? 1.4f : 1.8f, 0.14f, false,
                            new float[]{s * 0.05f, 1f, -0.55f, 0, 1f, -0.12f, 0, 1f, 0f}),
                            -1.25f, 1.25f, -0.5f, 0f, 16, c.tile, wavy ? 0.30f : 0.05f, 1.6f);
                }
                break;
            }
            case "ponytail":
            case "high_ponytail": {
                boolean high = name.equals("high_ponytail");
                Cap c = new Cap();
                // Strands flow toward the tie; the high tie sits at y -7.6 and the low one at
                // -2.8, lower on the head.
                c.flow = POINT; c.tx = 0; c.ty = high ? -7.6f : -2.8f; c.tz = high ? 3.6f : 4.4f;
                // maxY 0.5 lets strands get down to the low tie before the cut line stops them.
                c.len = 16; c.vol = 0.3f; c.maxY = 0.5f; c.fill = 170;
                cap(m, r, c);
                // The tail chain starts at the tie, 0.9 further out in z, with 7 nodes for the
                // high tail and 6 for the low one.
                HairMesh.Chain t = new HairMesh.Chain(0, c.ty + (high ? -0.3f : 0.2f), c.tz + 0.9f, high ? 7 : 6, 1.8f, 0.07f, true,
                        high ? new float[]{0, -0.5f, 1f, 0, 0.5f, 1f, 0, 1f, 0.5f, 0, 1f, 0.15f, 0, 1f, 0f}
                             : new float[]{0, 0.4f, 1f, 0, 1f, 0.35f, 0, 1f, 0.1f});
                t.tieColour = 0xFF2B2B33;
                // Radius grows from 1.0 to 1.7 over the first quarter, then narrows to 0.45; 14
                // around becomes 9 outer ribbons and 6 inner ones.
                tube(m, r, t, 1.0f, 1.7f, 0.45f, 0, 14, 1.7f);
                break;
            }
            case "two_braids": {
                Cap c = new Cap();
                c.flow = CENTER; c.len = 14; c.vol = 0.3f; c.maxY = -0.6f;
                // A pull toward x = ±3.6 applies because tx is non-zero; it scales with 1 - top,
                // so the top of the head keeps its centre part.
                c.tx = -3.6f; c.ty = -1.6f; c.tz = 1.6f;
                c.tx2 = 3.6f; c.ty2 = -1.6f; c.tz2 = 1.6f;
                cap(m, r, c);
                for (int s = -1; s <= 1; s += 2) {
                    // Each braid hangs from x = ±4.0, just outside its target; its first direction
                    // leans outward by s × 0.15.
                    HairMesh.Chain b = new HairMesh.Chain(s * 4.0f, -1.4f, 1.2f, 6, 1.9f, 0.08f, false,
                            new float[]{s * 0.15f, 1f, -0.9f, 0, 1f, -0.35f, 0, 1f, -0.05f});
                    b.tieColour = 0xFFE07A9B;
                    // rad 1.05 gives three ring ribbons per plaited strand; the braid covers t 0
                    // to 0.95, and the tuft covers 0.95 to 1.
                    braid(m, r, b, 1.05f, 0.95f, 3.2f, 1.25f);
                }
                break;
            }
            case "bun":
            case "space_buns": {
                boolean space = name.equals("space_buns");
                Cap c = new Cap();
                // The POINT flow sends strands toward the bun position and ends each walk on arrival.
                c.flow = POINT; c.len = 16; c.vol = 0.3f; c.maxY = 0.5f; c.fill = 170;
                if (space) { c.tx = -2.9f; c.ty = -8.4f; c.tz = 0.4f; c.tx2 = 2.9f; c.ty2 = -8.4f; c.tz2 = 0.4f; }
                else { c.tx = 0; c.ty = -6.3f; c.tz = 4.4f; }
                cap(m, r, c);
                // bunFrom records m.capVerts before the bun calls and bunTo records it after, so
                // the two values bracket whatever the bun calls add.
                m.bunFrom = m.capVerts;
                // Each space bun sits above its target at y -9.2 with radius 1.85.
                if (space) { bun(m, r, -2.9f, -9.2f, 0.6f, 1.85f); bun(m, r, 2.9f, -9.2f, 0.6f, 1.85f); }
                else bun(m, r, 0, -6.4f, 5.9f, 2.35f);
                m.bunTo = m.capVerts;
                break;
            }
            case "box_braids": {
                Cap c = new Cap();
                c.len = 12; c.vol = 0.3f; c.maxY = -0.8f; c.width = 1.2f; c.surface = 120;
                cap(m, r, c);
                HairMesh.Chain back = new HairMesh.Chain(0, -2.0f, 4.5f, 7, 1.9f, 0.09f, false,
                        new float[]{0, 1f, 0.2f, 0, 1f, 0.04f, 0, 1f, 0f});
                // round(9 × 0.7) = 6 locks spread across a from -3.9 to 3.9 on the back chain.
                boxBraids(m, r, back, -3.9f, 3.9f, 9);
                for (int s = -1; s <= 1; s += 2) {
                    HairMesh.Chain side = new HairMesh.Chain(s * 4.3f, -2.0f, 1.6f, 6, 1.9f, 0.10f, false,
                            new float[]{s * 0.10f, 1f, 0.1f, 0, 1f, 0.05f, 0, 1f, 0f});
                    // Each side chain gets round(4 × 0.7) = 3 locks.
                    boxBraids(m, r, side, -1.2f, 1.6f, 4);
                }
                break;
            }
            case "buzz": {
                Cap c = new Cap();
                c.flow = CROWN; c.tx = 0; c.ty = -8.3f; c.tz = 1.5f;
                // fill 260 gives round(260 × 0.30) = 78 filler strands; len 0.9 allows at most two
                // 0.55 steps each.
                c.len = 0.9f; c.vol = 0.12f; c.maxY = -2.8f; c.fringeY = -6.7f; c.width = 1.0f; c.surface = 0; c.fill = 260;
                cap(m, r, c);
                break;
            }
            case "curly_afro": {
                Cap c = new Cap();
                c.flow = CROWN; c.tx = 0; c.ty = -8.2f; c.tz = 0.5f;
                // vol 1.5 lets outer strands sit up to 0.12 + 1.5 = 1.62 off the shell, and the
                // curly tile is sampled.
                c.len = 3.2f; c.vol = 1.5f; c.maxY = -1.0f; c.fringeY = -6.8f; c.tile = CURLY; c.surface = 110; c.fill = 200;
                cap(m, r, c);
                break;
            }
            default:
                break;
        }
        // finish runs after every emitter has added its vertices and chains; its result is what
        // get caches.
        return m.finish();
    }

    // =====================================================================
    //  The shell: a rounded cube (squircle, p = 5) around the head centre.
    // =====================================================================

    /**
     * Projects the direction from the head centre through (x, y, z) onto the
     * shell grown outward by {@code off}; writes the point to o[0..2] and its
     * outward normal to o[3..5].
     */
    static void shell(float x, float y, float z, float off, float[] o) {
        // Only the direction from the head centre matters; the input's distance is discarded.
        float dx = x - CX, dy = y - CY, dz = z - CZ;
        float l = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A point at the centre has no direction, so it falls back to straight up (negative y).
        if (l < 1e-4f) { dy = -1; l = 1; }
        dx /= l; dy /= l; dz /= l;
        // e is the shell's half-size along each axis: 4 plus the offset.
        float e = 4f + off;
        // Scaling the unit direction by e / s^(1/5) lands on the surface. Along an axis s = 1 and
        // the radius is e; along the diagonal each term is about 0.064, s ≈ 0.19 and the radius ≈
        // 1.39 e, so corners reach about 5.6 at offset 0.
        double s = Math.pow(Math.abs(dx), P) + Math.pow(Math.abs(dy), P) + Math.pow(Math.abs(dz), P);
        float rr = (float) (e / Math.pow(s, 0.2f));
        o[0] = CX + dx * rr; o[1] = CY + dy * rr; o[2] = CZ + dz * rr;
        // The normal is the surface gradient, sign × |coord / e|^(P-1) per axis, normalised below;
        // it differs from the radial direction away from the axes and diagonals.
        float nx = (float) (Math.signum(dx) * Math.pow(Math.abs(dx * rr / e), P - 1));
        float ny = (float) (Math.signum(dy) * Math.pow(Math.abs(dy * rr / e), P - 1));
        float nz = (float) (Math.signum(dz) * Math.pow(Math.abs(dz * rr / e), P - 1));
        float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        o[3] = nx / nl; o[4] = ny / nl; o[5] = nz / nl;
    }

    /**
     * Where hair may grow: above the hairline over the face, above the ears
     * at the sides, and above the nape line behind.
     */
    private static boolean scalp(float x, float y, float z, Cap c) {
        // Face zone (negative z is the front): the hairline is -6.55 at x = 0 and climbs to about
        // -6.76 at x = ±3.7 through the x² term.
        if (z < -3.2f && Math.abs(x) < 3.7f) return y < -6.55f - 0.25f * (x * x / 16f);
        // Side band in front of z = 1.2: points must be above -5.0, relaxed to -3.8 where z < -2.
        if (z < 1.2f) return y < (z < -2.0f ? -3.8f : -5.0f);
        // From z = 1.2 back, the cap's nape line decides; it defaults to -0.8.
        return y < c.nape;
    }

    /**
     * Hermite smoothstep of x from a to b, clamped to 0..1. a may exceed b: smooth(-6.0, -8.2, y)
     * reaches 1 as y climbs toward the crown, where y is more negative.
     */
    private static float smooth(float a, float b, float x) {
        float t = Math.max(0, Math.min(1, (x - a) / (b - a)));
        return t * t * (3 - 2 * t);
    }

    // =====================================================================
    //  Cap styles -> shell-first strands (surface coat on top, filler
    //  strands underneath).
    // =====================================================================

    private static void cap(HairMesh m, Random r, Cap c) {
        // o is reused for every shell projection in this call.
        float[] o = new float[6];
        // recipe densities are scaled down to the actual strand counts
        int nSurface = Math.max(6, Math.round(c.surface * 0.36f));
        int nFill = Math.max(10, Math.round(c.fill * 0.30f));
        for (int i = 0, total = nSurface + nFill; i < total; i++) {
            // The first nSurface passes are coat strands and the rest are filler; reordering them
            // changes every later random draw.
            boolean surface = i < nSurface;
            float x, y, z;
            if (surface && (c.flow == CENTER || c.flow == SIDE)) {
                // surface coat of parted styles: seeds along the part line on top
                x = c.part + (float) r.nextGaussian() * 0.35f;
                y = -8.5f;
                z = -3.6f + r.nextFloat() * 7.6f;
            } else {
                // random point on the shell, retried until it lies on the scalp
                int tries = 0;
                // If 60 tries all miss the scalp, the last projected point is used anyway.
                do {
                    // acos(1 - 2u) makes the direction uniform over the sphere.
                    double th = r.nextDouble() * Math.PI * 2, ph = Math.acos(1 - 2 * r.nextDouble());
                    x = (float) (Math.sin(ph) * Math.cos(th)) * P;
                    // 80% of draws put the seed above the head centre and 20% below it.
                    y = CY - (float) Math.abs(Math.cos(ph)) * P * (r.nextFloat() < 0.8f ? 1 : -1);
                    z = (float) (Math.sin(ph) * Math.sin(th)) * P;
                    // Projecting at offset 0 lets scalp test the point on the bare shell.
                    shell(x, y, z, 0, o); x = o[0]; y = o[1]; z = o[2];
                } while (!scalp(x, y, z, c) && ++tries < 60);
            }
            // surface coat stays in the outer layer; filler can sit deeper
            float layer = surface ? 0.75f + r.nextFloat() * 0.25f : r.nextFloat() * 0.8f;
            // For bob (vol 0.75), an outer strand at layer 1 sits 0.87 off the shell and a filler
            // strand at layer 0 only 0.12.
            float off = 0.12f + c.vol * layer;
            // Coat strands get 0.85 to 1.10 of c.len and filler strands 0.55 to 1.05.
            float len = c.len * (surface ? 0.85f + r.nextFloat() * 0.25f : 0.55f + r.nextFloat() * 0.5f);
            // A random 0.94 to 1.01 factor times a depth factor that drops to 0.82 at layer 0.
            float shade = (0.94f + r.nextFloat() * 0.07f) * (0.82f + 0.18f * layer);
            // Coat strands and odd filler strands take a free highlight pick; even filler strands
            // take one of basePick's 84 spaced values.
            float hl = (surface || (i & 1) == 1) ? r.nextFloat() : basePick(r);
            // Width is c.width × 1.8 × 0.9 to 1.15; the default 1.5 gives about 2.43 to 3.11.
            strand(m, r, c, x, y, z, off, len, c.width * 1.8f * (0.9f + r.nextFloat() * 0.25f), shade, hl, layer);
        }
    }

    /**
     * One strand: steps along the shell following the cap's flow, with
     * per-strand jitter and wave, re-projected onto the shell each step;
     * then emitted as a flat tapering ribbon of quads.
     */
    private static void strand(HairMesh m, Random r, Cap c, float x, float y, float z,
                               float off, float len, float width, float shade, float hl, float layer) {
        // Ten steps at most, so the arrays hold up to eleven points.
        int MAX = 10;
        // Aims for seven steps over len with a floor of 0.55; len 10 gives a step of 1.43 and
        // seven steps.
        float step = Math.max(0.55f, len / 7);
        float[] px = new float[MAX + 1], py = new float[MAX + 1], pz = new float[MAX + 1];
        float[] nx = new float[MAX + 1], ny = new float[MAX + 1], nz = new float[MAX + 1];
        float[] o = new float[6];
        shell(x, y, z, off, o);
        int n = 0;
        // Point 0 is the seed projected at this strand's offset; its normal flattens the first
        // step.
        px[0] = o[0]; py[0] = o[1]; pz[0] = o[2]; nx[0] = o[3]; ny[0] = o[4]; nz[0] = o[5];
        // per-strand random drift and wave phase
        float jx = (float) r.nextGaussian() * c.jitter * 0.4f, jz = (float) r.nextGaussian() * c.jitter * 0.4f;
        // Random phase so neighbouring wavy strands don't wave in step.
        float wph = r.nextFloat() * 6.28f;
        float travelled = 0;
        // Each pass picks a direction, flattens it onto the shell, steps, re-projects and checks
        // the cut lines; a break keeps the points gathered so far.
        walk:
        while (n < MAX && travelled < len) {
            float cx = px[n], cy = py[n], cz = pz[n], dx, dy, dz;
            switch (c.flow) {
                case CENTER: case SIDE: {
                    // strands fall away from the part line, outward on top and down the sides;
                    // with a side part the far side sweeps across the front
                    float side = cx - c.part;
                    // On the part itself, the sign of the strand's x drift picks the side, so
                    // strands still split.
                    float sx = Math.abs(side) < 0.05f ? (jx >= 0 ? 1 : -1) : Math.signum(side);
                    float top = smooth(-6.0f, -8.2f, cy);
                    // Across the top (|x| < 4.1) strands spread sideways, strongly near the crown;
                    // on the side faces the push is only 0.05, so they fall nearly straight.
                    dx = sx * ((cx > -4.1f && cx < 4.1f) ? 0.25f + 1.2f * top : 0.05f);
                    // The downward pull grows from 0.35 at the crown to 1.25 where top reaches 0.
                    dy = 0.35f + 0.9f * (1 - top);
                    // The back half (z > 0) drifts further back by 0.12.
                    dz = 0.12f * (cz > 0 ? 1 : 0);
                    // Adds up to 0.8 in +x and 0.15 in z.
                    if (c.flow == SIDE && side > 0 && cz < 0) { dx += 0.8f * top; dz += 0.15f; }
                    // optional pull toward one or two targets, fading near the crown
                    if (!Float.isNaN(c.tx2) || c.tx != 0 || c.ty != 0) {
                        float tx = (!Float.isNaN(c.tx2) && cx > 0) ? c.tx2 : c.tx;
                        float ty = (!Float.isNaN(c.tx2) && cx > 0) ? c.ty2 : c.ty;
                        float tz = (!Float.isNaN(c.tx2) && cx > 0) ? c.tz2 : c.tz;
                        if (c.tx != 0 || c.ty != 0) {
                            float k = 1 - top;
                            // Gains of 0.12, 0.05 and 0.16 make the pull mostly sideways and front
                            // to back, and it is zero where top is 1.
                            dx += (tx - cx) * 0.12f * k;
                            dy += (ty - cy) * 0.05f * k;
                            dz += (tz - cz) * 0.16f * k;
                        }
                    }
                    break;
                }
                case POINT: { // toward the tie/bun; stop on arrival
                    float tx = c.tx, ty = c.ty, tz = c.tz;
                    if (!Float.isNaN(c.tx2) && cx > 0) { tx = c.tx2; ty = c.ty2; tz = c.tz2; }
                    dx = tx - cx; dy = ty - cy; dz = tz - cz;
                    float l = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                    // Within 0.6 of the target the walk ends.
                    if (l < 0.6f) break walk;
                    break;
                }
                default: { // away from the crown point; the fringe drops and is swept sideways
                    // The direction is the offset from the crown point, so the walk runs outward
                    // from it over the shell.
                    dx = cx - c.tx; dy = cy - c.ty; dz = cz - c.tz;
                    // Over the front (z < -2.4) and above y -5 the fringe gets 1.2 extra downward
                    // pull and 2.2 × sweep sideways; pixie's -0.9 gives -1.98 in x.
                    if (cz < -2.4f && cy < -5) { dy += 1.2f; dx += c.sweep * 2.2f; }
                    break;
                }
            }
            // The wave is a sine of the distance walked, at 1.3 radians per unit.
            dx += jx + c.wave * (float) Math.sin(travelled * 1.3f + wph);
            dz += jz;
            // tangentialise against the actual shell normal (handles the corners)
            float dot = dx * nx[n] + dy * ny[n] + dz * nz[n];
            dx -= dot * nx[n]; dy -= dot * ny[n]; dz -= dot * nz[n];
            float l = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A direction along the normal has no tangent part and ends the strand.
            if (l < 1e-4f) break;
            float qx = cx + dx / l * step, qy = cy + dy / l * step, qz = cz + dz / l * step;
            // t is the fraction of len walked; tips lift up to 0.12 further off the shell.
            float t = travelled / len;
            float o2 = off + 0.12f * t; // strands lift off the shell toward the tips
            // Pulls the offset in by up to 0.45 as the new point drops from maxY - 2.2 to maxY.
            if (c.inwardEnds) o2 -= 0.45f * smooth(c.maxY - 2.2f, c.maxY, qy);
            // Re-projecting each step puts the point back on the offset shell and refreshes its
            // normal.
            shell(qx, qy, qz, o2, o);
            qx = o[0]; qy = o[1]; qz = o[2];
            // stop below the cut line, or below the fringe line over the face
            boolean face = qz < -3.3f && Math.abs(qx) < 3.75f;
            if (qy > c.maxY || (face && qy > c.fringeY)) break;
            px[++n] = qx; py[n] = qy; pz[n] = qz; nx[n] = o[3]; ny[n] = o[4]; nz[n] = o[5];
            travelled += step;
        }
        // A strand with only its seed point has no segment to draw.
        if (n < 1) return;
        // Ribbon body: flat quads across the strand, sampling one texture tile.
        // tw is a third of the texture minus 0.008, and tu0 starts 0.004 into the tile, leaving
        // 0.004 on each side.
        float tw = 0.32533336f, tu0 = c.tile / 3f + 0.004f;
        // narrow strands sample a narrower, randomly placed window of the tile
        float win = tw * Math.min(1f, width / 2.2f);
        // A 2.0-wide strand samples 2.0 / 2.2 ≈ 91% of the tile at a random u offset.
        float u0 = tu0 + r.nextFloat() * (tw - win), u1 = u0 + win;
        for (int i = 0; i < n; i++) {
            // t is normalised by the points actually stored, not by MAX.
            float t0 = (float) i / n, t1 = (float) (i + 1) / n;
            // The half-width tapers as 1 - 0.45 t², so the tip is 55% of the root width.
            float w0 = width * 0.5f * (1 - 0.45f * t0 * t0), w1 = width * 0.5f * (1 - 0.45f * t1 * t1);
            // Both ends use the same per-point side vector and width as the neighbouring quads, so
            // adjacent quads share edges.
            float[] s0 = side(px, py, pz, nx, ny, nz, i, n), s1 = side(px, py, pz, nx, ny, nz, i + 1, n);
            // v runs from 0.02 at the root to 0.95 at the tip.
            float v0 = 0.02f + 0.93f * t0, v1 = 0.02f + 0.93f * t1;
            // Roots are at 84% shade, reaching full shade by t = 0.45, times shine at each point's
            // height.
            float sh0 = shade * (0.84f + 0.16f * smooth(0, 0.45f, t0)) * shine(py[i], layer);
            float sh1 = shade * (0.84f + 0.16f * smooth(0, 0.45f, t1)) * shine(py[i + 1], layer);
            // Each quad is left root, right root, right tip, left tip; the other emitters keep
            // this winding.
            m.capVertex(px[i] - s0[0] * w0, py[i] - s0[1] * w0, pz[i] - s0[2] * w0, u0, v0, nx[i], ny[i], nz[i], sh0, hlAt(hl, t0, layer));
            m.capVertex(px[i] + s0[0] * w0, py[i] + s0[1] * w0, pz[i] + s0[2] * w0, u1, v0, nx[i], ny[i], nz[i], sh0, hlAt(hl, t0, layer));
            m.capVertex(px[i + 1] + s1[0] * w1, py[i + 1] + s1[1] * w1, pz[i + 1] + s1[2] * w1, u1, v1, nx[i + 1], ny[i + 1], nz[i + 1], sh1, hlAt(hl, t1, layer));
            m.capVertex(px[i + 1] - s1[0] * w1, py[i + 1] - s1[1] * w1, pz[i + 1] - s1[2] * w1, u0, v1, nx[i + 1], ny[i + 1], nz[i + 1], sh1, hlAt(hl, t1, layer));
        }
    }

    /** Picks one of 84 values spaced 12 apart on the 0..999 scale. */
    static float basePick(Random r) {
        // The +0.5 keeps floor(pick × 999) in hlAt at exactly 12k despite float rounding; k = 83
        // gives 996.
        return (r.nextInt(84) * 12 + 0.5f) / 999f;
    }

    /** Brightens outer-layer strands in a band around y = -6.7. */
    static float shine(float y, float layer) {
        // Strands below layer 0.55 get no shine; at layer 1 the gain is 13% at y = -6.7, falling
        // to about a third of that one unit away.
        float k = smooth(0.55f, 1f, layer);
        return 1f + 0.13f * k * (float) Math.exp(-(y + 6.7f) * (y + 6.7f) / 0.9f);
    }

    /** Highlight channel: integer part = pick index (0..999), fraction = position along the strand. */
    static float hlAt(float pick, float t, float layer) {
        // For pick 0.5 and t 0.25 the result is floor(499.5) + 0.25 = 499.25; capping t at 0.999
        // stops t = 1 rolling into the next integer.
        return (float) Math.floor(pick * 999) + Math.min(0.999f, t);
    }

    /**
     * The tangent is the central difference of the neighbours, one-sided at the ends. normal ×
     * tangent runs across the strand in the shell surface, and a zero result falls back to +x.
     */
    private static float[] side(float[] px, float[] py, float[] pz, float[] nx, float[] ny, float[] nz, int i, int n) {
        int a = Math.max(0, i - 1), b = Math.min(n, i + 1);
        float tx = px[b] - px[a], ty = py[b] - py[a], tz = pz[b] - pz[a];
        float sx = ny[i] * tz - nz[i] * ty, sy = nz[i] * tx - nx[i] * tz, sz = nx[i] * ty - ny[i] * tx;
        float l = (float) Math.sqrt(sx * sx + sy * sy + sz * sz);
        if (l < 1e-5f) return new float[]{1, 0, 0};
        return new float[]{sx / l, sy / l, sz / l};
    }

    // =====================================================================
    //  Hanging panels: clumps of ribbons spread across a chain, with
    //  per-clump shade and highlight pick.
    // =====================================================================

    private static void panel(HairMesh m, Random r, HairMesh.Chain ch,
                              float a0, float a1, float b0, float b1, int clumps,
                              int tile, float wave, float width) {
        // The chain is registered before any vertex refers to it.
        m.chains.add(ch);
        // nb is the normal sign for every ribbon: back panels (b 0 to 0.9) face +1, side panels (b
        // -0.5 to 0) face -1.
        float nb = (b0 + b1 < 0) ? -1f : 1f;
        // fewer, wider ribbons
        clumps = Math.max(5, Math.round(clumps * 0.4f));
        width *= 1.6f;
        wave *= 0.7f;
        for (int i = 0; i < clumps; i++) {
            // Clump i lands at a random spot in slice i of [a0, a1], so the ribbons cover the span
            // evenly.
            float a = a0 + (a1 - a0) * (i + r.nextFloat()) / clumps;
            // edge is 1 at the centre of the span and 0 at both ends.
            float edge = 1 - Math.abs((a - (a0 + a1) / 2) / ((a1 - a0) / 2));
            // Centre clumps may sit the full b range out, end clumps only 40% of it.
            float b = b0 + (b1 - b0) * r.nextFloat() * (0.4f + 0.6f * edge);
            // Centre clumps end between 0.86 and 1.0 of the chain, end clumps by 0.93.
            float tEnd = 0.86f + 0.14f * r.nextFloat() * (0.5f + 0.5f * edge);
            float w = width * (0.8f + r.nextFloat() * 0.4f);
            float depth = (b - b0) / Math.max(0.01f, b1 - b0);
            // Clumps further toward the normal's side are brighter: 1.0 at that end of the b range
            // and 0.84 at the other, before the random factor.
            float shade = (0.94f + r.nextFloat() * 0.07f) * (0.84f + 0.16f * (nb > 0 ? depth : 1 - depth));
            float ph = r.nextFloat() * 6.28f;
            float hl = (i & 1) == 0 ? basePick(r) : r.nextFloat();
            // na is 0, so every normal lies along b.
            ribbon(m, ch, tile, r, 0, tEnd, a, b, w, shade, hl, wave, ph, 0, nb);
        }
    }

    /** Local chain coords: a = offset across the chain, b = offset along the normal. */
    private static void ribbon(HairMesh m, HairMesh.Chain ch, int tile, Random r,
                               float t0, float t1, float a, float b, float w, float shade,
                               float hl, float wave, float ph, float na, float nb) {
        // Six segments cover t0 to t1 and sample the full tile width, unlike strand's narrower
        // window.
        int seg = 6;
        float tw = 0.32533336f, tu0 = tile / 3f + 0.004f, win = tw;
        float u0 = tu0, u1 = u0 + win;
        for (int i = 0; i < seg; i++) {
            float q0 = (float) i / seg, q1 = (float) (i + 1) / seg;
            float ta = t0 + (t1 - t0) * q0, tb = t0 + (t1 - t0) * q1;
            // The half-width tapers to 50% at the tip.
            float wa = w * 0.5f * (1 - 0.5f * q0 * q0), wb = w * 0.5f * (1 - 0.5f * q1 * q1);
            // The wave moves the ribbon across by sin and along the normal by 0.7 × cos of 13 t +
            // ph, so it wobbles around a small ellipse down the chain.
            float aa = a + wave * (float) Math.sin(ta * 13 + ph), ab = a + wave * (float) Math.sin(tb * 13 + ph);
            float ba = b + wave * 0.7f * (float) Math.cos(ta * 13 + ph), bb = b + wave * 0.7f * (float) Math.cos(tb * 13 + ph);
            float va = 0.02f + 0.93f * q0, vb = 0.02f + 0.93f * q1;
            // Roots are at 86% shade, reaching full shade by q = 0.35.
            float sa = shade * (0.86f + 0.14f * smooth(0, 0.35f, q0));
            float sb = shade * (0.86f + 0.14f * smooth(0, 0.35f, q1));
            // width runs along a; the normal is (na, nb)
            HairMesh.chainVertex(ch, ta, aa - wa, ba, u0, va, na, nb, sa, hlAt(hl, q0, 1f));
            HairMesh.chainVertex(ch, ta, aa + wa, ba, u1, va, na, nb, sa, hlAt(hl, q0, 1f));
            HairMesh.chainVertex(ch, tb, ab + wb, bb, u1, vb, na, nb, sb, hlAt(hl, q1, 1f));
            HairMesh.chainVertex(ch, tb, ab - wb, bb, u0, vb, na, nb, sb, hlAt(hl, q1, 1f));
        }
    }

    // =====================================================================
    //  Ponytail and braids: ribbons placed on rings around a chain axis at
    //  local (a,b); the normal rotates with the ring so the tube shades right.
    // =====================================================================

    /** Two rings of ribbons around the chain axis (outer and inner layer). */
    private static void tube(HairMesh m, Random r, HairMesh.Chain ch, float r0, float rMid,
                             float rEnd, int tile, int around, float width) {
        m.chains.add(ch);
        // fewer, wider clumps
        around = Math.max(6, Math.round(around * 0.62f));
        width *= 1.5f;
        for (int layer = 0; layer < 2; layer++) {
            int count = layer == 0 ? around : around - 3;
            for (int k = 0; k < count; k++) {
                // Slots are evenly spaced, each shifted by up to 0.6 of a slot.
                double phi = (k + r.nextFloat() * 0.6) / count * Math.PI * 2;
                // The inner layer sits at 60% radius and 80% shade inside the outer one.
                float scale = layer == 0 ? 1f : 0.6f;
                // Ribbons end between 0.8 and 1.0 of the chain.
                float tEnd = 0.8f + 0.2f * r.nextFloat();
                float shade = (0.94f + r.nextFloat() * 0.07f) * (layer == 0 ? 1f : 0.8f);
                // Inner ribbons take spaced basePick values; outer ones take free picks.
                float hl = layer == 1 ? basePick(r) : r.nextFloat();
                tubeRibbon(m, ch, r, tile, phi, r0 * scale, rMid * scale, rEnd * scale,
                        tEnd, width * (0.85f + r.nextFloat() * 0.3f), shade, hl, 0, 0, 0);
            }
        }
    }

    /**
     * In each of seven segments the near ring is emitted forward and the far ring reversed, giving
     * the same four-vertex order as the other ribbons. twist turns phi along t and is 0 when
     * called from tube.
     */
    private static void tubeRibbon(HairMesh m, HairMesh.Chain ch, Random r, int tile, double phi,
                                   float r0, float rMid, float rEnd, float tEnd, float w, float shade,
                                   float hl, float offA, float offB, float twist) {
        int seg = 7;
        float tw = 0.32533336f, tu0 = tile / 3f + 0.004f, win = tw;
        float u0 = tu0, u1 = u0 + win;
        for (int i = 0; i < seg; i++) {
            float q0 = (float) i / seg, q1 = (float) (i + 1) / seg;
            // t runs from 0 to tEnd.
            float ta = tEnd * q0, tb = tEnd * q1;
            emitRing(ch, ta, q0, phi + twist * ta, radius(ta, r0, rMid, rEnd),
                    w * 0.5f * (1 - 0.5f * q0 * q0), u0, u1, 0.02f + 0.93f * q0,
                    shade * (0.82f + 0.18f * smooth(0, 0.3f, q0)), hl, offA, offB, false);
            emitRing(ch, tb, q1, phi + twist * tb, radius(tb, r0, rMid, rEnd),
                    w * 0.5f * (1 - 0.5f * q1 * q1), u0, u1, 0.02f + 0.93f * q1,
                    shade * (0.82f + 0.18f * smooth(0, 0.3f, q1)), hl, offA, offB, true);
        }
    }

    /**
     * Eases from r0 to rMid over the first quarter of t, then to rEnd; the ponytail's 1.0, 1.7,
     * 0.45 bulges past the tie and thins toward the tip.
     */
    private static float radius(float t, float r0, float rMid, float rEnd) {
        return t < 0.25f ? r0 + (rMid - r0) * smooth(0, 0.25f, t)
                         : rMid + (rEnd - rMid) * smooth(0.25f, 1, t);
    }

    /**
     * Places one edge of a quad on a ring of radius rad around (offA, offB) at angle phi in the
     * chain's (a, b) plane. (cos, sin) is the outward normal, and the edge runs along the ring
     * with half-width hw.
     */
    private static void emitRing(HairMesh.Chain ch, float t, float q, double phi, float rad,
                                 float hw, float u0, float u1, float v, float shade, float hl,
                                 float offA, float offB, boolean reverse) {
        float ca = (float) Math.cos(phi), sa = (float) Math.sin(phi);
        float a = offA + ca * rad, b = offB + sa * rad;
        float ta = -sa * hw, tb = ca * hw; // tangent perpendicular to the normal
        // reverse swaps the pair so the second ring of a quad continues the winding.
        if (!reverse) {
            HairMesh.chainVertex(ch, t, a - ta, b - tb, u0, v, ca, sa, shade, hlAt(hl, q, 1));
            HairMesh.chainVertex(ch, t, a + ta, b + tb, u1, v, ca, sa, shade, hlAt(hl, q, 1));
        } else {
            HairMesh.chainVertex(ch, t, a + ta, b + tb, u1, v, ca, sa, shade, hlAt(hl, q, 1));
            HairMesh.chainVertex(ch, t, a - ta, b - tb, u0, v, ca, sa, shade, hlAt(hl, q, 1));
        }
    }

    /** Braid: three interwoven strands of ring ribbons, plus a loose tuft
     *  hanging from the braid's end. */
    private static void braid(HairMesh m, Random r, HairMesh.Chain ch, float rad,
                              float tEnd, float turns, float strandR) {
        // contains keeps the chain from being added twice if it was already registered.
        if (!m.chains.contains(ch)) m.chains.add(ch);
        braidAt(m, r, ch, rad, tEnd, turns, strandR, 0, 0);
        // loose tuft from the braid end to the chain tip
        for (int k = 0; k < 5; k++) {
            // Five tufts evenly spaced around the axis, each opening from 0.25 × rad to 0.75 ×
            // rad.
            double phi = k / 5.0 * Math.PI * 2;
            tubeRibbonRange(m, ch, r, 0, phi, 0.25f * rad, 0.75f * rad, tEnd, 1f, 1.6f, 0.95f, r.nextFloat(), 0, 0);
        }
    }

    private static void braidAt(HairMesh m, Random r, HairMesh.Chain ch, float rad,
                                float tEnd, float turns, float strandR, float offA, float offB) {
        // 3.2 turns give round(14.4) = 14 segments, with a floor of 10.
        int seg = Math.max(10, Math.round(turns * 4.5f));
        int rings = rad < 0.6f ? 2 : 3; // thin locks use fewer ribbons per strand
        for (int k = 0; k < 3; k++) {
            float shade = 0.92f + r.nextFloat() * 0.08f;
            float hl = basePick(r);
            for (int ring = 0; ring < rings; ring++) {
                // Ring ribbons are evenly spaced around each plaited strand, rotated by k radians
                // per strand.
                double phi = (double) ring / rings * Math.PI * 2 + k;
                float tw = 0.32533336f, tu0 = 0.004f, win = tw;
                // The 0 × nextFloat still draws from r, so deleting it would shift every later
                // random value in the build.
                float u0 = tu0 + 0 * r.nextFloat(), u1 = u0 + win;
                for (int i = 0; i < seg; i++) {
                    float q0 = (float) i / seg, q1 = (float) (i + 1) / seg;
                    for (int e = 0; e < 2; e++) {
                        float q = e == 0 ? q0 : q1;
                        float t = tEnd * q;
                        // The three strands are a third of a cycle apart, and each cycles turns
                        // times along the braid.
                        double w = q * turns * Math.PI * 2 + k * Math.PI * 2 / 3; // strand phase
                        float taper = 1 - 0.35f * q; // thinner toward the tip
                        // Sideways sin w and depthwise sin 2w trace a figure-eight, the path of a
                        // three-strand plait; taper shrinks it to 65% at the tip.
                        float ca = offA + (float) Math.sin(w) * rad * 0.55f * taper,
                              cb = offB + (float) Math.sin(2 * w) * rad * 0.28f * taper;
                        float sr = strandR * 0.55f * taper * (0.85f + 0.15f * (float) Math.cos(4 * w));
                        // lumpy: the weave modulates the radius like a real rope
                        float lump = 0.9f + 0.1f * (float) Math.cos(2f * w);
                        // v repeats twice per turn through q × turns × 2 mod 1, mapped to 0.1 to
                        // 0.6; shade swings between 0.8 and 1.0 with cos 2w.
                        emitRing(ch, t, q, phi + w * 0.5, sr * lump, sr * 1.05f, u0, u1,
                                0.1f + 0.5f * (float) (q * turns * 2 % 1),
                                shade * (0.8f + 0.2f * (float) (0.5 + 0.5 * Math.cos(2 * w))),
                                hl, ca, cb, e == 1);
                    }
                }
            }
        }
    }

    private static void tubeRibbonRange(HairMesh m, HairMesh.Chain ch, Random r, int tile,
                                        double phi, float r0, float r1, float tA, float tB,
                                        float w, float shade, float hl, float offA, float offB) {
        int seg = 3;
        // The 0 × nextFloat draws from r and shifts the sequence, as in braidAt.
        float tw = 0.32533336f, tu0 = tile / 3f + 0.004f, win = tw + 0 * r.nextFloat();
        float u0 = tu0, u1 = u0 + win;
        for (int i = 0; i < seg; i++) {
            float q0 = (float) i / seg, q1 = (float) (i + 1) / seg;
            // v runs from 0.5 to 0.95 and the radius opens from r0 to r1; only the far ring
            // narrows, by 1 - 0.6 q.
            emitRing(ch, tA + (tB - tA) * q0, q0, phi, r0 + (r1 - r0) * q0, w * 0.5f,
                    u0, u1, 0.5f + 0.45f * q0, shade, hl, offA, offB, false);
            // tips pinch like every other strand
            emitRing(ch, tA + (tB - tA) * q1, q1, phi, r0 + (r1 - r0) * q1,
                    w * 0.5f * (1 - 0.6f * q1), u0, u1, 0.5f + 0.45f * q1, shade, hl, offA, offB, true);
        }
    }

    private static void boxBraids(HairMesh m, Random r, HairMesh.Chain ch, float a0, float a1, int count) {
        m.chains.add(ch);
        // thin braided locks spread evenly across the chain
        count = Math.max(3, Math.round(count * 0.7f));
        for (int i = 0; i < count; i++) {
            // Lock i sits in the middle of slot i, shifted by up to ±20% of a slot.
            float a = a0 + (a1 - a0) * (i + 0.5f + (r.nextFloat() - 0.5f) * 0.4f) / count;
            float b = 0.2f + r.nextFloat() * 0.7f;
            float tEnd = 0.85f + r.nextFloat() * 0.15f;
            // rad 0.55 is below 0.6, so each lock's strands use two ring ribbons.
            braidAt(m, r, ch, 0.55f, tEnd, 3.2f, 0.62f, a, b);
        }
    }

    /** Bun: wide ribbons wrapped along random arcs of a sphere around the
     *  bun centre; each ribbon's normal is the radial direction, so the bun
     *  shades as a ball. */
    private static void bun(HairMesh m, Random r, float cx, float cy, float cz, float rad) {
        // tu0 equals tile / 3 + 0.004 for tile 1 (WAVY); bun vertices go into the cap list through
        // capVertex, not into a chain.
        float tw = 0.32533336f, tu0 = 0.33733335f, win = tw;
        for (int k = 0; k < 22; k++) {
            // A normalised Gaussian triple gives a uniformly random axis.
            double ax = r.nextGaussian(), ay = r.nextGaussian(), az = r.nextGaussian();
            double al = Math.sqrt(ax * ax + ay * ay + az * az);
            ax /= al; ay /= al; az /= al;
            // the arc lies in the plane perpendicular to the random axis
            double[] u = perp(ax, ay, az);
            double[] v = cross(ax, ay, az, u[0], u[1], u[2]);
            // Each arc has 82% to 100% of rad and spans 0.9π to 1.4π from a random start.
            float rr = rad * (0.82f + 0.18f * r.nextFloat());
            double start = r.nextDouble() * Math.PI * 2, span = Math.PI * (0.9 + 0.5 * r.nextDouble());
            float w = 2.4f + r.nextFloat() * 0.6f; // chunky ribbon band
            float shade = 0.92f + r.nextFloat() * 0.1f;
            float hl = (k & 1) == 0 ? basePick(r) : r.nextFloat();
            float u0 = tu0, u1 = u0 + win;
            int seg = 7;
            for (int i = 0; i < seg; i++) {
                double a0 = start + span * i / seg, a1 = start + span * (i + 1) / seg;
                float[] p0 = ring(cx, cy, cz, rr, u, v, a0), p1 = ring(cx, cy, cz, rr, u, v, a1);
                // ribbon width runs along the axis
                float hx = (float) ax * w * 0.5f, hy = (float) ay * w * 0.5f, hz = (float) az * w * 0.5f;
                float v0 = 0.05f + 0.85f * i / seg, v1 = 0.05f + 0.85f * (i + 1) / seg;
                // The highlight position is fixed at 0.5 along the whole arc.
                m.capVertex(p0[0] - hx, p0[1] - hy, p0[2] - hz, u0, v0, p0[3], p0[4], p0[5], shade, hlAt(hl, 0.5f, 1f));
                m.capVertex(p0[0] + hx, p0[1] + hy, p0[2] + hz, u1, v0, p0[3], p0[4], p0[5], shade, hlAt(hl, 0.5f, 1f));
                m.capVertex(p1[0] + hx, p1[1] + hy, p1[2] + hz, u1, v1, p1[3], p1[4], p1[5], shade, hlAt(hl, 0.5f, 1f));
                m.capVertex(p1[0] - hx, p1[1] - hy, p1[2] - hz, u0, v1, p1[3], p1[4], p1[5], shade, hlAt(hl, 0.5f, 1f));
            }
        }
    }

    /** Point at angle {@code a} on the circle of radius {@code rr} around
     *  (cx, cy, cz) in the (u,v) plane; outward normal = u·cos + v·sin. */
    private static float[] ring(float cx, float cy, float cz, float rr, double[] u, double[] v, double a) {
        // Because u and v are perpendicular unit vectors, the returned normal is unit length.
        double c = Math.cos(a), s = Math.sin(a);
        float nx = (float) (u[0] * c + v[0] * s), ny = (float) (u[1] * c + v[1] * s), nz = (float) (u[2] * c + v[2] * s);
        return new float[]{cx + nx * rr, cy + ny * rr, cz + nz * rr, nx, ny, nz};
    }

    private static double[] perp(double x, double y, double z) {
        // The x axis is the helper unless the input lies within about 26° of it; then the y axis
        // is used, so the helper is never close to parallel.
        double[] t = Math.abs(x) < 0.9 ? new double[]{1, 0, 0} : new double[]{0, 1, 0};
        double[] c = cross(x, y, z, t[0], t[1], t[2]);
        double l = Math.sqrt(c[0] * c[0] + c[1] * c[1] + c[2] * c[2]);
        return new double[]{c[0] / l, c[1] / l, c[2] / l};
    }

    private static double[] cross(double ax, double ay, double az, double bx, double by, double bz) {
        // Standard right-handed cross product a × b.
        return new double[]{ay * bz - az * by, az * bx - ax * bz, ax * by - ay * bx};
    }

    // ---- coil ribbons (curly_top) ----

    /** Small ribbons that helix around the shell normal at random scalp
     *  points, reading as tight curls. */
    private static void curls(HairMesh m, Random r, int count, float offMin, float offMax,
                              float frontY, float lowestY, float size) {
        float[] o = new float[6];
        float tw = 0.32533336f, tu0 = 0.6706667f, win = tw;
        // 260 becomes 57 curls; the loop stops after count × 20 = 1140 attempts, so fewer curls
        // can result.
        count = Math.round(count * 0.22f);
        for (int i = 0, made = 0; made < count && i < count * 20; i++) {
            double th = r.nextDouble() * Math.PI * 2, ph = Math.acos(1 - 2 * r.nextDouble());
            // acos(1 - 2u) makes the direction uniform over the sphere.
            float dx = (float) (Math.sin(ph) * Math.cos(th)), dy = (float) Math.cos(ph), dz = (float) (Math.sin(ph) * Math.sin(th));
            // deeper layers are more likely; outer curls sit further off the shell
            float layer = (float) Math.pow(r.nextFloat(), 0.7);
            float off = offMin + (offMax - offMin) * layer;
            shell(CX + dx * P, CY + dy * P, CZ + dz * P, off, o);
            float x = o[0], y = o[1], z = o[2];
            // Larger y is lower, so points under lowestY are dropped.
            if (y > lowestY) continue;
            // Points over the face (z < -3.2, |x| < 3.9) must be above frontY.
            if (z < -3.2f && Math.abs(x) < 3.9f && y > frontY) continue;
            if (z < 0 && y > -4.6f && Math.abs(x) < 6.5f && z < -1.8f) continue; // skip the lower front of the head
            // Only accepted points count toward count.
            made++;
            // The coil axis is the shell normal at the accepted point; u and v span the plane
            // across it.
            double[] axis = {o[3], o[4], o[5]}, u = perp(axis[0], axis[1], axis[2]), v = cross(axis[0], axis[1], axis[2], u[0], u[1], u[2]);
            float rad = size * (0.55f + 0.35f * r.nextFloat()), w = 1.0f + r.nextFloat() * 0.3f;
            float shade = (0.92f + r.nextFloat() * 0.1f) * (0.76f + 0.24f * layer);
            float hl = layer < 0.5f ? basePick(r) : r.nextFloat();
            float u0 = tu0, u1 = u0 + win;
            double start = r.nextDouble() * Math.PI * 2;
            int seg = 6;
            double span = Math.PI * 3.0; // 1.5 turns per kink
            for (int s = 0; s < seg; s++) {
                float[] p0 = coil(x, y, z, rad, axis, u, v, start, span, (float) s / seg);
                float[] p1 = coil(x, y, z, rad, axis, u, v, start, span, (float) (s + 1) / seg);
                // The ribbon's width runs along the axis, as in bun.
                float hx = (float) axis[0] * w * 0.5f, hy = (float) axis[1] * w * 0.5f, hz = (float) axis[2] * w * 0.5f;
                float v0 = 0.05f + 0.85f * s / seg, v1 = 0.05f + 0.85f * (s + 1) / seg;
                // axial normal
                float nx0 = (float) axis[0], ny0 = (float) axis[1], nz0 = (float) axis[2];
                // The highlight fraction is the curl's layer, not its position along the coil.
                m.capVertex(p0[0] - hx, p0[1] - hy, p0[2] - hz, u0, v0, nx0, ny0, nz0, shade, hlAt(hl, layer, 1));
                m.capVertex(p0[0] + hx, p0[1] + hy, p0[2] + hz, u1, v0, nx0, ny0, nz0, shade, hlAt(hl, layer, 1));
                m.capVertex(p1[0] + hx, p1[1] + hy, p1[2] + hz, u1, v1, nx0, ny0, nz0, shade, hlAt(hl, layer, 1));
                m.capVertex(p1[0] - hx, p1[1] - hy, p1[2] - hz, u0, v1, nx0, ny0, nz0, shade, hlAt(hl, layer, 1));
            }
        }
    }

    /** Point q∈[0,1] along a helix around the axis through (x, y, z). */
    private static float[] coil(float x, float y, float z, float rad, double[] axis,
                                double[] u, double[] v, double start, double span, float q) {
        // The angle sweeps span radians as q goes from 0 to 1, starting at start.
        double a = start + span * q, c = Math.cos(a), s = Math.sin(a);
        // rise runs from -0.45 × rad to +0.45 × rad over q.
        double rise = (q - 0.5) * rad * 0.9; // the coil climbs the axis as it turns
        return new float[]{
            (float) (x + (u[0] * c + v[0] * s) * rad + axis[0] * rise),
            (float) (y + (u[1] * c + v[1] * s) * rad + axis[1] * rise),
            (float) (z + (u[2] * c + v[2] * s) * rad + axis[2] * rise)};
    }

}

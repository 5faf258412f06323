/*
 * Builds player skin textures from a Style: a key made from the style's fields indexes a cache,
 * and the first request for a key starts an asynchronous paint, with callers getting null until
 * the image is registered. Painting decodes a fixed list of PNG layers once into row-major ARGB
 * int arrays. It then blends them per pixel in float RGB and packs the result into a NativeImage.
 * The body bake repaints the face and writes a 2×2 box-averaged copy into its top-left 256×128
 * corner. sweep frees idle ready skins, and reloadLayers makes the next paint decode the layers
 * again.
 */
package com.beldalio.cosystyle.body.client;

import com.beldalio.cosystyle.body.CosyStyleBody;
import com.beldalio.cosystyle.body.Style;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ExternalTextureProvider;
import net.minecraft.client.renderer.texture.TextureResources;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Util;

/**
 * Paints a player's skin once per style-key from the drawn layers in
 * {@code textures/style/}. Skin, eye, hair, lip and outfit colours come from
 * {@link Palette}; this class owns placement and blend order:
 *
 * <pre>
 *   tone → eye-socket shadow → blush → freckles → lip mass →
 *   lip line → sclera → iris + pupil → lash → catchlight → brow → hair
 * </pre>
 *
 * Face and body bake on the background executor; registration with the
 * texture manager happens on the main thread.
 */
public final class SkinBaker {

    /**
     * faceRgb indexes face layers as FW-wide rows up to FW*FH pixels, and paintBody indexes body
     * layers as BW-wide rows, so the PNGs must be at least those sizes.
     */
    public static final int FW = 512, FH = 256, BW = 512, BH = 512;

    private SkinBaker() {
    }

    /** A registered runtime skin with an LRU clock. */
    private static final class Entry {
        final Identifier id;
        /**
         * Set only by the completion callback on the client thread, and closed by sweep.
         */
        TextureResources res;
        /**
         * Becomes true only after the texture provider is registered; until then get returns null
         * for this key.
         */
        volatile boolean ready;
        /**
         * Stamped by every get and compared by sweep against the idle limit.
         */
        long lastUsed;

        Entry(Identifier id) {
            this.id = id;
        }
    }

    /**
     * A plain HashMap: the completion callback reads it on the Minecraft executor, so get and
     * sweep must run on that same thread.
     */
    private static final Map<String, Entry> CACHE = new HashMap<>();
    /**
     * Volatile so the double-checked load in layers() never sees a half-filled map.
     */
    private static volatile Map<String, int[]> layers;

    /** Cumulative counters. */
    public static int bakes, frees;

    /**
     * Returns the registered face texture id, or null while it is still baking.
     */
    public static Identifier face(Style s) {
        return get("face_" + faceKey(s), s, true);
    }

    /**
     * Same as face, for the full body texture.
     */
    public static Identifier body(Style s) {
        return get("body_" + bodyKey(s), s, false);
    }

    // === Keys =================================================================

    static String faceKey(Style s) {
        // Holds every style field faceRgb reads; hair is reduced to one flag because only style 15
        // changes the scalp strength. Example: tone 3, face 1, eyes 0, eyeColour 4, brows 2,
        // freckles 0, blush 1, lips 2, lipTint 0, hairColour 5, hair 15 gives
        // "3_1_0_4_2_0_1_2_0_5_1".
        return s.tone() + "_" + s.face() + "_" + s.eyes() + "_" + s.eyeColour()
                + "_" + s.brows() + "_" + s.freckles() + "_" + s.blush()
                + "_" + s.lips() + "_" + s.lipTint() + "_" + s.hairColour()
                + "_" + (s.hair() == 15 ? 1 : 0);
    }

    /**
     * Adds the two fields only paintBody reads, so styles differing only in arms or outfit share a
     * face texture but not a body texture.
     */
    static String bodyKey(Style s) {
        return faceKey(s) + "_" + (s.slim() ? 1 : 0) + "_" + s.outfit();
    }

    // === Cache ================================================================

    private static Identifier get(String key, Style s, boolean face) {
        // A key is inserted before painting starts, so repeated calls during the bake find the
        // entry and start no second paint.
        Entry e = CACHE.get(key);
        long now = System.currentTimeMillis();
        if (e == null) {
            e = new Entry(CosyStyleBody.id("dyn/" + key));
            CACHE.put(key, e);
            final Entry entry = e;
            Minecraft mc = Minecraft.getInstance();
            // Painting runs on the background executor; the completion hops to the Minecraft
            // executor, because registering a texture must happen on the client thread.
            CompletableFuture.supplyAsync(() -> face ? paintFace(s) : paintBody(s), Util.backgroundExecutor())
                    .whenCompleteAsync((img, err) -> {
                        // On failure the entry stays cached with ready false, so this key keeps
                        // returning null, and sweep never evicts it because it only evicts ready
                        // entries.
                        if (err != null || img == null) {
                            CosyStyleBody.LOG.error("Cosy Style could not paint a skin", err);
                            return;
                        }
                        // An identity check, so a newer Entry stored under the same key also
                        // causes this image to be dropped.
                        if (CACHE.get(key) != entry) {
                            // Cleared while we painted. Do not register a texture nobody owns.
                            img.close();
                            return;
                        }
                        // The finally closes img whether registration succeeds or throws.
                        try {
                            entry.res = TextureResources.from2dImage(entry.id::toString, img);
                            mc.getTextureManager().registerProvider(entry.id, new ExternalTextureProvider(entry.res));
                            entry.ready = true;
                            bakes++;
                        } finally {
                            img.close();
                        }
                    }, mc);
        }
        // Hits and misses both stamp the time, so idle time counts from the last request.
        e.lastUsed = now;
        return e.ready ? e.id : null;
    }

    /** Evict ready skins untouched for {@code olderThanMs}. */
    public static void sweep(long olderThanMs) {
        long now = System.currentTimeMillis();
        Minecraft mc = Minecraft.getInstance();
        Iterator<Map.Entry<String, Entry>> it = CACHE.entrySet().iterator();
        while (it.hasNext()) {
            Entry e = it.next().getValue();
            // Example: with olderThanMs 60000, a ready skin last requested 70 s ago is freed,
            // while an unready one of any age is kept.
            if (now - e.lastUsed > olderThanMs && e.ready) {
                // Releases the id first, then closes the resources, then removes the entry, so the
                // next get for this key bakes again under the same id.
                mc.getTextureManager().release(e.id);
                e.res.close();
                it.remove();
                frees++;
            }
        }
    }

    /**
     * The count includes entries still painting and entries whose paint failed.
     */
    public static int cached() {
        return CACHE.size();
    }

    // === Layers ===============================================================

    private static Map<String, int[]> layers() {
        // Fast path reads the volatile once; the recheck under the lock lets only one thread
        // decode the layers.
        Map<String, int[]> l = layers;
        if (l != null) return l;
        synchronized (SkinBaker.class) {
            if (layers != null) return layers;
            // The map is filled completely and published through the volatile write below.
            Map<String, int[]> map = new HashMap<>();
            ResourceManager rm = Minecraft.getInstance().getResourceManager();
            String[] names = {
                    "face_oval", "face_round", "face_heart", "face_square",
                    "eye_almond", "eye_round", "eye_upturned", "eye_hooded",
                    "lid_almond", "lid_round", "lid_upturned", "lid_hooded",
                    "brow_soft", "brow_straight", "brow_arched", "brow_full",
                    "freckles_1", "freckles_2", "blush",
                    "lips_natural", "lips_soft", "lips_full", "scalp",
                    "body_wide", "body_slim", "outfit_wide", "outfit_slim"};
            for (String n : names) {
                Identifier id = CosyStyleBody.id("textures/style/" + n + ".png");
                // A missing resource or a decode error becomes an IllegalStateException naming the
                // id; inside a bake it reaches the error log in get's callback.
                try (InputStream in = rm.getResource(id).orElseThrow().open();
                     NativeImage img = NativeImage.read(in)) {
                    int w = img.getWidth(), h = img.getHeight();
                    int[] px = new int[w * h];
                    for (int y = 0; y < h; y++)
                        for (int x = 0; x < w; x++)
                            px[y * w + x] = img.getPixel(x, y);
                    map.put(n, px);
                } catch (Exception ex) {
                    throw new IllegalStateException("Cosy Style layer missing: " + id, ex);
                }
            }
            layers = map;
            return map;
        }
    }

    /** Drops the decoded layers so they are read again on next use. */
    public static void reloadLayers() {
        // Already baked skins are not repainted; only later bakes see new layers.
        layers = null;
    }

    // === Colour maths =========================================================

    private static float ch(int argb, int shift) {
        // Example: a byte of 0x80 at the given shift gives 128/255 ≈ 0.502.
        return ((argb >>> shift) & 0xFF) / 255f;
    }

    private static int pack(float r, float g, float b, float a) {
        return clamp(a) << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(float v) {
        // Rounds, then clamps, so the 2× shading can exceed 1 and still saturate: 1.3 gives 332,
        // then 255.
        int i = Math.round(v * 255f);
        return i < 0 ? 0 : i > 255 ? 255 : i;
    }

    /** The full face as float RGBA. Also downsampled into the body skin. */
    static float[] faceRgb(Style s) {
        Map<String, int[]> L = layers();
        int tone = Palette.TONES[s.tone()];
        float tr = Palette.r(tone), tg = Palette.g(tone), tb = Palette.b(tone);
        float lum = 0.30f * tr + 0.59f * tg + 0.11f * tb;

        int[] base = L.get("face_" + Style.FACE_NAMES[s.face()]);
        int[] eye = L.get("eye_" + Style.EYE_NAMES[s.eyes()]);
        int[] lid = L.get("lid_" + Style.EYE_NAMES[s.eyes()]);
        int[] brow = L.get("brow_" + Style.BROW_NAMES[s.brows()]);
        int[] fr = s.freckles() > 0 ? L.get("freckles_" + s.freckles()) : null;
        int[] blush = s.blush() > 0 ? L.get("blush") : null;
        int[] lips = L.get("lips_" + Style.LIP_NAMES[s.lips()]);
        int[] scalp = L.get("scalp");

        int ec = Palette.EYES[s.eyeColour()];
        int hc = Palette.HAIR[s.hairColour()];
        int bc = Palette.browColour(s.hairColour(), s.tone());
        float[] lt = Palette.LIP_TINT[s.lipTint()];

        // On darker tones the lip tint shifts slightly toward blue, and
        // blush and freckles are toned down.
        float deep = Math.max(0f, 0.55f - lum) / 0.55f;
        float lr = tr * lt[0] * (1 - 0.15f * deep);
        float lg = tg * lt[1] * (1 - 0.10f * deep);
        float lb = tb * lt[2] * (1 + 0.15f * deep);
        // Level 1 is light; any other positive level uses the stronger amount.
        float blushAmt = (s.blush() == 1 ? 0.30f : 0.52f) * (1 - 0.5f * deep);

        // Lashes take the brow colour at 35% with a small floor, so they never go fully black.
        float lashR = Palette.r(bc) * 0.35f + 0.02f;
        float lashG = Palette.g(bc) * 0.35f + 0.015f;
        float lashB = Palette.b(bc) * 0.35f + 0.012f;

        // Bald heads show the scalp tint at full strength.
        float scalpK = s.hair() == 15 ? 1.0f : 0.94f;

        float[] out = new float[FW * FH * 4];
        for (int i = 0; i < FW * FH; i++) {
            int d = base[i];
            // Pixels transparent in the face base stay all zero, alpha included, which the body
            // downsample relies on.
            if (d >>> 24 == 0) continue;

            // The base layer encodes shading around mid-grey: a channel of 128 gives about 1.004 ×
            // tone, and brighter values exceed 1 until pack clamps them.
            float r = tr * ch(d, 16) * 2f;
            float g = tg * ch(d, 8) * 2f;
            float b = tb * ch(d, 0) * 2f;

            int lv = lid[i];
            int ev = eye[i];

            // Eye-socket shadow sits under makeup and lashes.
            float cr = ch(lv, 8) * 0.22f;
            r *= 1 - cr;
            g *= 1 - cr * 1.05f;
            b *= 1 - cr * 1.02f;

            if (blush != null) {
                // Blush alpha scaled by its amount; blending toward the same colour with green and
                // blue reduced reddens the skin.
                float a = ch(blush[i], 24) * blushAmt;
                r = r * (1 - a) + (r * 1.00f) * a;
                g = g * (1 - a) + (g * 0.74f) * a;
                b = b * (1 - a) + (b * 0.76f) * a;
            }

            if (fr != null) {
                float a = ch(fr[i], 24) * 0.55f * (1 - 0.4f * deep);
                r = r * (1 - a) + (r * 0.74f) * a;
                g = g * (1 - a) + (g * 0.58f) * a;
                b = b * (1 - a) + (b * 0.48f) * a;
            }

            // Lip layer channels: red is coverage, green is shade around 0.5, blue adds up to 0.10
            // of sheen, and alpha drives the lip line below.
            int lp = lips[i];
            float lc = ch(lp, 16);
            if (lc > 0f) {
                float sh = ch(lp, 8) * 2f;
                float sheen = ch(lp, 0) * 0.10f;
                r = r * (1 - lc) + (lr * sh + sheen) * lc;
                g = g * (1 - lc) + (lg * sh + sheen) * lc;
                b = b * (1 - lc) + (lb * sh + sheen) * lc;
            }

            // Lip line: darkens along the lip layer's alpha.
            float ml = ch(lp, 24) * 0.5f;
            r *= 1 - ml;
            g *= 1 - ml * 1.1f;
            b *= 1 - ml * 1.1f;

            // Eye layer channels: red is sclera coverage, blue is the shading pattern, green is
            // iris coverage, and alpha is the catchlight; iris and pupil are drawn only where
            // sclera coverage is non-zero.
            float sc = ch(ev, 16);
            if (sc > 0f) {
                // Sclera: porcelain, shaded not dyed.
                float pat = ch(ev, 0) * 2f;
                // The sclera is near-white, nudged 8% toward the skin tone.
                float wr = (0.8556f + tr * 0.08f) * pat;
                float wg = (0.83720005f + tg * 0.08f) * pat;
                float wb = (0.8096f + tb * 0.08f) * pat;
                r = r * (1 - sc) + wr * sc;
                g = g * (1 - sc) + wg * sc;
                b = b * (1 - sc) + wb * sc;

                // Iris, then pupil.
                float ir = ch(ev, 8);
                if (ir > 0f) {
                    r = r * (1 - ir) + Palette.r(ec) * pat * ir;
                    g = g * (1 - ir) + Palette.g(ec) * pat * ir;
                    b = b * (1 - ir) + Palette.b(ec) * pat * ir;
                }
                // The pupil mask comes from the lid layer's blue channel, not the eye layer.
                float pu = ch(lv, 0) * 0.94f;
                r = r * (1 - pu) + 0.03f * pu;
                g = g * (1 - pu) + 0.025f * pu;
                b = b * (1 - pu) + 0.025f * pu;
            }

            // Lashes: the stronger of the lash mask and the faint lid outline.
            float ll = ch(lv, 16);
            float lo = ch(lv, 24) * 0.45f;
            float la = Math.max(ll, lo);
            if (la > 0f) {
                r = r * (1 - la) + lashR * la;
                g = g * (1 - la) + lashG * la;
                b = b * (1 - la) + lashB * la;
            }

            // Catchlight.
            float cl = ch(ev, 24) * 0.9f;
            if (cl > 0f) {
                // Moves each channel toward white by up to 0.9 of the remaining gap.
                r += (1 - r) * cl;
                g += (1 - g) * cl;
                b += (1 - b) * cl;
            }

            float ba = ch(brow[i], 24) * 0.88f;
            if (ba > 0f) {
                r = r * (1 - ba) + Palette.r(bc) * ba;
                g = g * (1 - ba) + Palette.g(bc) * ba;
                b = b * (1 - ba) + Palette.b(bc) * ba;
            }

            int sv = scalp[i];
            // Scalp coverage is the red channel; green shades the hair colour between 0.50 and
            // 0.92 of its value.
            float sa = ch(sv, 16) * scalpK;
            if (sa > 0f) {
                float k = 0.50f + 0.42f * ch(sv, 8);
                r = r * (1 - sa) + Palette.r(hc) * k * sa;
                g = g * (1 - sa) + Palette.g(hc) * k * sa;
                b = b * (1 - sa) + Palette.b(hc) * k * sa;
            }

            out[i * 4] = r;
            out[i * 4 + 1] = g;
            out[i * 4 + 2] = b;
            out[i * 4 + 3] = 1f;
        }
        return out;
    }

    // === Paint ================================================================

    static NativeImage paintFace(Style s) {
        float[] f = faceRgb(s);
        // Filled row by row from the same row-major float array.
        NativeImage img = new NativeImage(FW, FH, false);
        for (int y = 0; y < FH; y++)
            for (int x = 0; x < FW; x++) {
                int o = (y * FW + x) * 4;
                img.setPixel(x, y, pack(f[o], f[o + 1], f[o + 2], f[o + 3]));
            }
        return img;
    }

    static NativeImage paintBody(Style s) {
        Map<String, int[]> L = layers();
        // Arm width picks both the skin base and the matching outfit layer.
        String arms = s.slim() ? "slim" : "wide";
        int[] base = L.get("body_" + arms);
        int[] outfit = L.get("outfit_" + arms);
        int tone = Palette.TONES[s.tone()];
        float tr = Palette.r(tone), tg = Palette.g(tone), tb = Palette.b(tone);
        int[] cols = Palette.OUTFITS[s.outfit()];

        NativeImage img = new NativeImage(BW, BH, false);
        for (int y = 0; y < BH; y++)
            for (int x = 0; x < BW; x++) {
                int i = y * BW + x;
                int d = base[i];
                if (d >>> 24 == 0) {
                    img.setPixel(x, y, 0);
                    continue;
                }
                float r = tr * ch(d, 16) * 2f;
                float g = tg * ch(d, 8) * 2f;
                float b = tb * ch(d, 0) * 2f;

                int ov = outfit[i];
                float a = ch(ov, 24);
                if (a > 0f) {
                    // The green channel picks one of the outfit's three colours.
                    int region = (ov >>> 8) & 0xFF;
                    // Example: green 100 picks cols[0], 150 picks cols[1], and 220 picks cols[2].
                    int c = region < 128 ? cols[0] : region < 213 ? cols[1] : cols[2];
                    // The outfit's red channel is shading around mid-grey, like the skin base.
                    float sh = ch(ov, 16) * 2f;
                    r = r * (1 - a) + Palette.r(c) * sh * a;
                    g = g * (1 - a) + Palette.g(c) * sh * a;
                    b = b * (1 - a) + Palette.b(c) * sh * a;
                }
                img.setPixel(x, y, pack(r, g, b, 1));
            }

        // The face footprint, box-averaged down to 256×128; opaque only where
        // all four samples are.
        float[] f = faceRgb(s);
        // Runs after the body loop, so the face downsample overwrites the top-left 256×128 corner.
        for (int y = 0; y < 128; y++)
            for (int x = 0; x < 256; x++) {
                float r = 0, g = 0, b = 0, a = 0;
                for (int k = 0; k < 4; k++) {
                    // k>>1 picks the source row and k&1 the column: for x=3, y=5, k=3 this reads
                    // face pixel (7, 11).
                    int o = ((y * 2 + (k >> 1)) * FW + x * 2 + (k & 1)) * 4;
                    r += f[o];
                    g += f[o + 1];
                    b += f[o + 2];
                    a += f[o + 3];
                }
                // Face alpha is 0 or 1, so a counts opaque samples, and transparent ones add no
                // colour; dividing by a averages only opaque samples. With two opaque samples the
                // colour is their mean but alpha is 0; with none the pixel is 0.
                img.setPixel(x, y, a > 0 ? pack(r / a, g / a, b / a, a >= 4f ? 1 : 0) : 0);
            }
        return img;
    }
}

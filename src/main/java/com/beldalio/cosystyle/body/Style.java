/*
 * Represents a character look as seventeen small integer fields and moves it between four forms:
 * the record, an int row, a saved int stream and a byte array for the network. Every path from a
 * row or from bytes (of, decode, CODEC, STREAM_CODEC, with, withOwnSkin) funnels through of, which
 * checks each field against the MIN and MAX tables. The record constructor checks nothing, so
 * DEFAULT, PRESETS and random have to keep to the ranges on their own. Height is the one signed
 * field, and it is shifted by 8 on the wire so every byte stays non-negative.
 */
package com.beldalio.cosystyle.body;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.Optional;
import java.util.Random;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * The Style, as one row of indexes. Field order:
 * <ul>
 * <li>0 ownSkin (0/1)</li>
 * <li>1 tone 0..15</li>
 * <li>2 face 0..3</li>
 * <li>3 eyes 0..3</li>
 * <li>4 eyeColour 0..9</li>
 * <li>5 brows 0..3</li>
 * <li>6 freckles 0..2</li>
 * <li>7 blush 0..2</li>
 * <li>8 lips 0..2</li>
 * <li>9 lipTint 0..2</li>
 * <li>10 slim (0/1)</li>
 * <li>11 height -3..3</li>
 * <li>12 hair 0..16</li>
 * <li>13 hairColour 0..17</li>
 * <li>14 highlights 0..3</li>
 * <li>15 highlightColour 0..17</li>
 * <li>16 outfit 0..7</li>
 * </ul>
 *
 * @param ownSkin    Wear their own skin instead of the pack's.
 * @param tone       The skin tone, 0..15.
 * @param face       The face shape, 0..3.
 * @param eyes       The eye shape, 0..3.
 * @param eyeColour  The eye colour, 0..9.
 * @param brows      The brow shape, 0..3.
 * @param freckles   How many freckles, 0..2.
 * @param blush      How much blush, 0..2.
 * @param lips       The lip fullness, 0..2.
 * @param lipTint    The lip tint, 0..2.
 * @param slim       Whether their body frame is the slim one.
 * @param height     The height, -3..+3 (0 the baseline).
 * @param hair       Which piece of hair, 0..16.
 * @param hairColour The hair colour, 0..17.
 * @param highlights The highlight style in the hair, 0..3.
 * @param highlightColour The highlight colour, 0..17.
 * @param outfit     The base outfit hue, 0..7.
 */
public record Style(boolean ownSkin, int tone, int face, int eyes, int eyeColour,
                    int brows, int freckles, int blush, int lips, int lipTint,
                    boolean slim, int height, int hair, int hairColour, int highlights,
                    int highlightColour, int outfit) {

    /**
     * FIELDS is the row length that toArray produces and the minimum length that of and decode
     * demand.
     */
    public static final int FIELDS = 17;
    /** The skin tone count. */
    public static final int TONES = 16;
    /** The face count. */
    public static final int FACES = 4;
    /** The eye count. */
    public static final int EYES = 4;
    /** The eye-colour count. */
    public static final int EYE_COLOURS = 10;
    /** The brow count. */
    public static final int BROWS = 4;
    /** The freckle count. */
    public static final int FRECKLES = 3;
    /** The blush count. */
    public static final int BLUSH = 3;
    /** The lip-fullness count. */
    public static final int LIPS = 3;
    /** The lip-tint count. */
    public static final int LIP_TINTS = 3;
    /** The shortest a body may be. */
    public static final int HEIGHT_MIN = -3;
    /** The tallest a body may be. */
    public static final int HEIGHT_MAX = 3;
    /** The hair count. */
    public static final int HAIRS = 17;
    /** The hair colour count. */
    public static final int HAIR_COLOURS = 18;
    /** Hair colours below this index are natural shades; the rest are bright ones. */
    public static final int NATURAL_HAIR = 10;
    /** The highlight count. */
    public static final int HIGHLIGHTS = 4;
    /** The outfit hue count. */
    public static final int OUTFITS = 8;

    /** The face names, index-matched. */
    public static final String[] FACE_NAMES = {"oval", "round", "heart", "square"};
    /** The eye names, index-matched. */
    public static final String[] EYE_NAMES = {"almond", "round", "upturned", "hooded"};
    /** The eye-colour names, index-matched. */
    public static final String[] EYE_COLOUR_NAMES = {"dark_brown", "brown", "hazel", "amber", "green", "grey_green", "blue", "light_blue", "grey", "deep_blue"};
    /** The brow names, index-matched. */
    public static final String[] BROW_NAMES = {"soft", "straight", "arched", "full"};
    /** The freckle names, index-matched. */
    public static final String[] FRECKLE_NAMES = {"none", "light", "lots"};
    /** The blush names, index-matched. */
    public static final String[] BLUSH_NAMES = {"none", "soft", "rosy"};
    /** The lip names, index-matched. */
    public static final String[] LIP_NAMES = {"natural", "soft", "full"};
    /** The lip-tint names, index-matched. */
    public static final String[] LIP_TINT_NAMES = {"natural", "rosy", "peach"};
    /** The hair names, index-matched, 0..16. */
    public static final String[] HAIR_NAMES = {"long_straight", "long_wavy", "ponytail", "high_ponytail", "two_braids", "bun", "space_buns", "bob", "pixie", "curly_afro", "box_braids", "shoulder", "short_crop", "side_part", "messy_fringe", "buzz", "curly_top"};
    /** The hair-colour names, index-matched: the natural shades first, the bright ones after. */
    public static final String[] HAIR_COLOUR_NAMES = {"black", "dark_brown", "brown", "chestnut", "auburn", "copper", "dark_blonde", "blonde", "platinum", "silver", "pink", "lilac", "blue", "teal", "mint", "purple", "rose_gold", "cherry"};
    /** The highlight names, index-matched. */
    public static final String[] HIGHLIGHT_NAMES = {"none", "sun_kissed", "streaks", "tips"};
    /** The outfit names, index-matched. */
    public static final String[] OUTFIT_NAMES = {"navy", "sky", "sage", "berry", "mustard", "cream", "charcoal", "coral"};

    // Per-field ranges, index-matched: height is the only signed field.
    private static final int[] MAX = {1, TONES - 1, FACES - 1, EYES - 1,
        EYE_COLOURS - 1, BROWS - 1, FRECKLES - 1, BLUSH - 1, LIPS - 1,
        LIP_TINTS - 1, 1, HEIGHT_MAX, HAIRS - 1,
        HAIR_COLOURS - 1, HIGHLIGHTS - 1, HAIR_COLOURS - 1, OUTFITS - 1};
    /**
     * MIN and MAX must stay index-matched with toArray's field order. Booleans have the range
     * 0..1, and the hair-colour bound serves both hairColour (13) and highlightColour (15).
     */
    private static final int[] MIN = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        HEIGHT_MIN, 0, 0, 0, 0, 0};

    /** The Style a body wears before it knows better. */
    public static final Style DEFAULT = new Style(false, 4, 0, 0, 1, 0, 0, 1, 0, 0, false, 0, 13, 2, 0, 7, 0);

    /** The ten ready-made presets. */
    public static final Style[] PRESETS = {
        new Style(false, 2, 0, 0, 6, 0, 1, 1, 0, 1, true, 0, 1, 7, 1, 8, 1),
        new Style(false, 9, 1, 1, 0, 3, 0, 1, 2, 0, true, 0, 9, 0, 0, 3, 3),
        new Style(false, 5, 0, 2, 2, 2, 0, 2, 1, 1, true, 0, 3, 3, 3, 7, 4),
        new Style(false, 13, 1, 1, 0, 3, 0, 0, 2, 0, true, 1, 10, 0, 0, 4, 7),
        new Style(false, 0, 2, 0, 7, 0, 2, 2, 1, 2, true, -1, 4, 5, 0, 6, 2),
        new Style(false, 7, 3, 0, 1, 1, 0, 0, 0, 0, false, 1, 13, 1, 0, 2, 0),
        new Style(false, 11, 0, 3, 0, 3, 0, 0, 0, 0, false, 2, 16, 0, 0, 2, 6),
        new Style(false, 3, 3, 0, 4, 1, 1, 0, 0, 0, false, 0, 14, 6, 1, 8, 5),
        new Style(false, 14, 1, 1, 0, 3, 0, 0, 2, 0, false, 1, 15, 0, 0, 1, 2),
        new Style(false, 6, 0, 2, 5, 0, 0, 1, 1, 1, true, 0, 6, 10, 0, 11, 1),
    };

    /**
     * The row of indexes, as fed to {@link #of}. Height is kept as a signed
     * value of {@link #HEIGHT_MIN}..{@link #HEIGHT_MAX}.
     *
     * @return The seventeen indexes.
     */
    public int[] toArray() {
        // Booleans become 0 or 1 and height stays signed, so the row can be checked directly
        // against MIN and MAX. A fresh array is built on each call, which lets with and
        // withOwnSkin edit it without touching this record.
        return new int[] {
            ownSkin ? 1 : 0, tone, face, eyes, eyeColour, brows, freckles,
            blush, lips, lipTint, slim ? 1 : 0, height, hair, hairColour,
            highlights, highlightColour, outfit};
    }

    /**
     * The row of indexes folded back in. Anything out of range is refused.
     *
     * @param v The seventeen indexes.
     * @return The Style, or nothing when the row is no use.
     */
    public static Optional<Style> of(int[] v) {
        // Entries past the seventeenth are ignored, so a longer row is still accepted.
        if (v == null || v.length < FIELDS) {
            return Optional.empty();
        }
        for (int i = 0; i < FIELDS; i++) {
            // A single field out of range rejects the whole row; for example, tone 16 or height 4.
            if (v[i] < MIN[i] || v[i] > MAX[i]) {
                return Optional.empty();
            }
        }
        // Booleans are read as equal to 1; after the range check the value can only be 0 or 1, so
        // exactly 1 means true.
        return Optional.of(new Style(v[0] == 1, v[1], v[2], v[3], v[4], v[5],
            v[6], v[7], v[8], v[9], v[10] == 1, v[11], v[12], v[13], v[14], v[15], v[16]));
    }

    /** The saved form. Out-of-range data fails to decode. */
    public static final Codec<Style> CODEC = Codec.INT_STREAM.comapFlatMap(
        s -> of(s.toArray()).map(DataResult::success)
            .orElseGet(() -> DataResult.error(() -> "bad Cosy Style data")),
        style -> Arrays.stream(style.toArray()));

    /** The raw byte form sent over the network. */
    public static final StreamCodec<ByteBuf, byte[]> RAW = ByteBufCodecs.BYTE_ARRAY;

    /**
     * The row as wire bytes. Height (index 11) is shifted by 8 so every byte
     * is non-negative.
     *
     * @param s The Style.
     * @return Seventeen wire bytes.
     */
    public static byte[] encode(Style s) {
        // Every field except height already lies in 0..17 and fits a byte as is. Height -3..3 is
        // sent as 5..11; for example, -2 goes out as 6.
        int[] a = s.toArray();
        byte[] b = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            b[i] = (byte) (a[i] + (i == 11 ? 8 : 0));
        }
        return b;
    }

    /**
     * The wire bytes folded back in. Anything out of range is refused.
     *
     * @param b The seventeen wire bytes.
     * @return The Style, or nothing when the bytes are no use.
     */
    public static Optional<Style> decode(byte[] b) {
        // Accepts 17 to 64 bytes, and bytes after the seventeenth are ignored. Anything shorter or
        // longer is refused before any byte is read.
        if (b == null || b.length < FIELDS || b.length > 64) {
            return Optional.empty();
        }
        int[] a = new int[FIELDS];
        for (int i = 0; i < FIELDS; i++) {
            // Masking with 0xff reads each byte as 0..255 rather than as a signed value, so a
            // stray high byte becomes a large number that of rejects. Height then has 8 taken off:
            // a height byte of 11 turns back into 3, while a byte of 0 becomes -8 and is refused.
            a[i] = (b[i] & 0xff) - (i == 11 ? 8 : 0);
        }
        return of(a);
    }

    /** The synced attachment form, over the same wire bytes. Out-of-range data decays to DEFAULT rather than failing the wire. */
    public static final StreamCodec<ByteBuf, Style> STREAM_CODEC =
        RAW.map(b -> decode(b).orElse(DEFAULT), Style::encode);

    /**
     * This row but with their own skin on or off.
     *
     * @param v Whether they wear their own skin.
     * @return The changed row.
     */
    public Style withOwnSkin(boolean v) {
        // Goes through of so the result is range-checked. Every other field is copied from this
        // row, so the check passes whenever this row is itself in range.
        int[] a = toArray();
        a[0] = v ? 1 : 0;
        return of(a).orElseThrow();
    }

    /**
     * This row with one field set, wrapped into its range: stepping past the
     * last lands on the first.
     *
     * @param i The field (see the class doc).
     * @param v The new index.
     * @return The changed row.
     */
    public Style with(int i, int v) {
        int[] a = toArray();
        // The field wraps within MIN..MAX. For height the span is 7, so with(11, 4) gives -3 +
        // floorMod(7, 7) = -3, and with(1, -1) on tone gives floorMod(-1, 16) = 15. The index i
        // must be 0..16, or the table lookup throws.
        int span = MAX[i] - MIN[i] + 1;
        a[i] = MIN[i] + Math.floorMod(v - MIN[i], span);
        // Only the changed field is guaranteed to be in range here; the others come from this row,
        // so orElseThrow fails only when this row already held an out-of-range field.
        return of(a).orElseThrow();
    }

    /**
     * One field of this row.
     *
     * @param i The field (see the class doc).
     * @return That index.
     */
    public int get(int i) {
        // Builds the whole row and picks one entry, so the index follows the class-doc order.
        return toArray()[i];
    }

    /**
     * The lowest a field may be.
     *
     * @param i The field (see the class doc).
     * @return Its bottom index.
     */
    public static int min(int i) {
        // For index 11 (height) this is -3; for every other field it is 0.
        return MIN[i];
    }

    /**
     * The highest a field may be.
     *
     * @param i The field (see the class doc).
     * @return Its top index.
     */
    public static int max(int i) {
        return MAX[i];
    }

    /**
     * A random Style. About one body in five gets a bright hair colour; the
     * rest get a natural shade.
     *
     * @param r The source of the randomness.
     * @return A valid row.
     */
    public static Style random(Random r) {
        // One draw in five (nextInt(5) == 0) picks a bright colour, where 10 + nextInt(8) gives
        // 10..17; otherwise nextInt(10) gives a natural shade in 0..9.
        int hc = r.nextInt(5) == 0 ? NATURAL_HAIR + r.nextInt(HAIR_COLOURS - NATURAL_HAIR) : r.nextInt(NATURAL_HAIR);
        // One body in three gets highlights.
        int hl = r.nextInt(3) == 0 ? 1 + r.nextInt(HIGHLIGHTS - 1) : 0;
        // Freckles are none three times in four and otherwise 1 or 2. Height is nextInt(5) - 2, so
        // random bodies fall in -2..2 and never reach -3 or 3. highlightColour is drawn from all
        // 18 colours whatever hl is, and ownSkin is always false.
        return new Style(false, r.nextInt(TONES), r.nextInt(FACES),
            r.nextInt(EYES), r.nextInt(EYE_COLOURS), r.nextInt(BROWS),
            r.nextInt(4) == 0 ? 1 + r.nextInt(FRECKLES - 1) : 0, r.nextInt(BLUSH),
            r.nextInt(LIPS), r.nextInt(LIP_TINTS), r.nextBoolean(),
            r.nextInt(5) - 2,
            r.nextInt(HAIRS), hc, hl, r.nextInt(HAIR_COLOURS), r.nextInt(OUTFITS));
    }

    /**
     * Whether a hair piece is a long one: indexes {@code 0..6} plus 10 and 11.
     *
     * @param hair The 0..16 hair index.
     * @return {@code true} when the piece is long.
     */
    public static boolean isLong(int hair) {
        // Indexes 0..6 and 10..11 are long_straight through space_buns, then box_braids and
        // shoulder, in HAIR_NAMES.
        return hair <= 6 || hair == 10 || hair == 11;
    }
}

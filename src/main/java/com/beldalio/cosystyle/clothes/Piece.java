/*
 * Represents one worn or stored garment as an immutable value, and the constructor normalises
 * colours and patterns so equal-looking pieces compare and serialise the same way. CODEC saves a
 * piece and fills in defaults for omitted dye and pattern fields. LENIENT_LIST saves lists and
 * discards entries that fail to parse, and STREAM_CODEC sends a piece over the network by
 * ordinals. of() and toStack() convert to and from item stacks through the dyed-colour and PATTERN
 * components, and the with methods return altered copies.
 */
package com.beldalio.cosystyle.clothes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.DyedItemColor;

/**
 * One garment instance: the kind, its dye, and its pattern (if any). This is what
 * lives in an outfit, in the closet, and in a player's saved looks. Immutable —
 * restyling a piece produces a new Piece.
 *
 * {@code color < 0} means "the garment's default colour". A pattern on a garment
 * that cannot be patterned is snapped back to {@link Pattern#NONE}.
 */
public record Piece(Garment garment, int color, Pattern pattern, int patternColor) {

    /**
     * Only garment is required. A missing colour or pattern colour decodes as -1 and a missing
     * pattern as NONE, and the canonical constructor then normalises whatever was read.
     */
    public static final Codec<Piece> CODEC = RecordCodecBuilder.create(i -> i.group(
            Garment.CODEC.fieldOf("garment").forGetter(Piece::garment),
            Codec.INT.optionalFieldOf("color", -1).forGetter(Piece::color),
            Pattern.CODEC.optionalFieldOf("pattern", Pattern.NONE).forGetter(Piece::pattern),
            Codec.INT.optionalFieldOf("pattern_color", -1).forGetter(Piece::patternColor)
    ).apply(i, Piece::new));

    /** Drops entries this version cannot read instead of failing the whole list. */
    public static final Codec<List<Piece>> LENIENT_LIST =
            Codec.PASSTHROUGH.listOf().xmap(
                    dyns -> {
                        // Each element is parsed on its own, so an unreadable entry is dropped and
                        // the rest still loads; a list of three whose middle entry fails yields
                        // two pieces.
                        List<Piece> out = new ArrayList<>();
                        for (Dynamic<?> d : dyns)
                            CODEC.parse(d).result().ifPresent(out::add);
                        return out;
                    },
                    pieces -> {
                        // Encoding goes through NBT, and getOrThrow throws if a piece cannot be
                        // encoded, so this direction is not lenient.
                        List<Dynamic<?>> out = new ArrayList<>();
                        for (Piece p : pieces)
                            out.add(new Dynamic<>(NbtOps.INSTANCE,
                                    CODEC.encodeStart(NbtOps.INSTANCE, p).getOrThrow()));
                        return out;
                    });

    public static final StreamCodec<ByteBuf, Piece> STREAM_CODEC = StreamCodec.of(
            (buf, p) -> {
                // The write order must match the read order below: garment ordinal as a VarInt,
                // colour as four bytes, pattern ordinal as one byte, then pattern colour.
                ByteBufCodecs.VAR_INT.encode(buf, p.garment.ordinal());
                buf.writeInt(p.color);
                buf.writeByte(p.pattern.ordinal());
                buf.writeInt(p.patternColor);
            },
            buf -> {
                // An index byIndex does not know yields null, which becomes a DecoderException;
                // all four fields are read first, so the buffer is already past this piece when
                // that happens.
                Garment g = Garment.byIndex(ByteBufCodecs.VAR_INT.decode(buf));
                int color = buf.readInt();
                Pattern pattern = Pattern.byIndex(buf.readByte());
                int pc = buf.readInt();
                if (g == null) throw new DecoderException("Cosy Style: unknown garment");
                return new Piece(g, color, pattern, pc);
            });

    /**
     * Any negative value becomes -1, and other values lose their top byte, so 0x12345678 is stored
     * as 0x345678 and -7 as -1. Callers must pass plain RGB: an opaque ARGB value such as the
     * result of argb() is negative and would read as undyed.
     */
    public Piece {
        // Canonical representation: anything below zero means "no dye".
        color = color < 0 ? -1 : color & 0xffffff;
        patternColor = patternColor < 0 ? -1 : patternColor & 0xffffff;
        // A null pattern is also replaced by NONE, and so is any pattern on a garment whose
        // patternable flag is false.
        if (pattern == null || !garment.patternable) pattern = Pattern.NONE;
    }

    /** An undyed piece with the garment's default pattern. */
    public static Piece plain(Garment g) { return new Piece(g, -1, g.defaultPattern, -1); }

    /**
     * Reads a piece from an item stack; returns {@code null} for anything that is
     * not clothing.
     */
    public static Piece of(ItemStack stack) {
        Garment g = Garment.of(stack.getItem());
        if (g == null) return null;
        // The stored RGB is masked to 24 bits before the constructor sees it, so a high byte in
        // the component never makes the colour negative.
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        // Without the PATTERN component, the garment's default pattern and the -1 pattern colour
        // are used; these are the values toStack leaves out when writing.
        PatternData pd = stack.get(CosyStyleClothes.PATTERN);
        return new Piece(g,
                dyed == null ? -1 : (dyed.rgb() & 0xffffff),
                pd == null ? g.defaultPattern : pd.pattern(),
                pd == null ? -1 : pd.color());
    }

    /** The base colour, with the garment default resolved. */
    public int rgb() { return color < 0 ? garment.defaultColor : color; }

    /** The base colour as opaque ARGB. */
    public int argb() { return 0xff000000 | rgb(); }

    /** The pattern colour as opaque ARGB, with the garment default resolved. */
    public int patternArgb() { return 0xff000000 | (patternColor < 0 ? garment.defaultPatternColor : patternColor); }

    public Piece withColor(int newColor) { return new Piece(garment, newColor, pattern, patternColor); }

    public Piece withPattern(Pattern newPattern, int newPatternColor) {
        return new Piece(garment, color, newPattern, newPatternColor);
    }

    /** This piece as an item stack, metadata included. */
    public ItemStack toStack() {
        ItemStack stack = new ItemStack(garment.item);
        if (color >= 0) stack.set(DataComponents.DYED_COLOR, new DyedItemColor(color));
        // The pattern component is written only when it differs from what of() assumes without it,
        // so a plain piece round-trips as a bare item stack.
        if (pattern != garment.defaultPattern || patternColor >= 0)
            stack.set(CosyStyleClothes.PATTERN, new PatternData(pattern, patternColor));
        return stack;
    }

    /** Convenience: this piece if it is the given garment, otherwise empty. */
    public Optional<Piece> sameGarment(Garment g) {
        return garment == g ? Optional.of(this) : Optional.empty();
    }
}

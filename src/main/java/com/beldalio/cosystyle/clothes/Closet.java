/*
 * Holds a player's owned clothing pieces and a fixed number of saved looks as an immutable value,
 * with one codec for saved data and one for network sync. Every instance passes through the
 * compact constructor, so each method that changes the closet copies a list, edits the copy and
 * builds a new Closet from it. The constructor caps the owned list and pads or trims the looks.
 */
package com.beldalio.cosystyle.clothes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;

/**
 * What the player owns: a bounded list of {@link Piece}s plus {@link #LOOKS}
 * saved looks. The value is immutable; changes go through {@link #plus},
 * {@link #minus}, {@link #withOwned} and {@link #withLook}, which return a new
 * Closet.
 */
public record Closet(List<Piece> owned, List<List<Piece>> looks) {

    public static final int CAPACITY = 300;
    public static final int LOOKS = 5;
    public static final Closet EMPTY = new Closet(List.of(), List.of());

    /**
     * Both fields are optional and default to empty lists, so saved data missing either one still
     * decodes, and the constructor then pads looks to LOOKS empty lists.
     */
    public static final Codec<Closet> CODEC = RecordCodecBuilder.create(i -> i.group(
            Piece.LENIENT_LIST.optionalFieldOf("owned", List.of()).forGetter(Closet::owned),
            Piece.LENIENT_LIST.listOf().optionalFieldOf("looks", List.of()).forGetter(Closet::looks)
    ).apply(i, Closet::new));

    /**
     * Wire layout is an unsigned short piece count, that many pieces, then exactly LOOKS look
     * lists with no count of their own, so readFrom and writeTo must keep the same order.
     */
    public static final StreamCodec<ByteBuf, Closet> STREAM_CODEC = StreamCodec.of(
            (buf, c) -> writeTo(buf, c),
            buf -> readFrom(buf));

    /** Caps the wardrobe to {@link #CAPACITY} entries and normalises
     *  {@link #looks} to exactly {@link #LOOKS} lists, each passed through
     *  {@link Outfit#freeze}; missing looks become empty lists. */
    public Closet {
        // Pieces past the cap are dropped from the end: with 305 pieces, indexes 0 to 299 are
        // kept.
        owned = List.copyOf(owned.size() > CAPACITY ? owned.subList(0, CAPACITY) : owned);
        List<List<Piece>> l = new ArrayList<>(LOOKS);
        for (int k = 0; k < LOOKS; k++) {
            // every present look goes through freeze, so all saved looks follow the same rules
            l.add(k < looks.size() ? List.copyOf(Outfit.freeze(looks.get(k)).values()) : List.of());
        }
        // The loop stops at LOOKS, so extra looks are dropped: with 2 looks in, the result is
        // those 2 frozen plus 3 empty lists.
        looks = List.copyOf(l);
    }

    public boolean isFull() { return owned.size() >= CAPACITY; }

    public Closet plus(Piece p) {
        // The constructor cap applies here too, so adding to a closet that already holds 300
        // pieces cuts the new piece off and returns the same pieces.
        List<Piece> n = new ArrayList<>(owned); n.add(p); return new Closet(n, looks);
    }

    public Closet minus(int idx) {
        // An idx outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.remove.
        List<Piece> n = new ArrayList<>(owned); n.remove(idx); return new Closet(n, looks);
    }

    public Closet withOwned(List<Piece> o) { return new Closet(o, looks); }

    public Closet withLook(int slot, List<Piece> look) {
        // The slot must be 0 to LOOKS-1 or set throws, and the new look is frozen by the
        // constructor like every other look.
        List<List<Piece>> l = new ArrayList<>(looks); l.set(slot, look);
        return new Closet(owned, l);
    }

    /** Index of the first owned piece of the given garment, or -1. */
    public int indexOf(Garment g) {
        for (int i = 0; i < owned.size(); i++) if (owned.get(i).garment() == g) return i;
        return -1;
    }

    public boolean owns(Garment g) { return indexOf(g) >= 0; }

    private static Closet readFrom(ByteBuf buf) {
        int n = buf.readUnsignedShort();
        // The count is checked before any piece is decoded or any list is sized, so a value up to
        // 65535 cannot grow the list past the cap.
        if (n > CAPACITY) throw new io.netty.handler.codec.DecoderException("Cosy Style: closet too big");
        List<Piece> owned = new ArrayList<>(n);
        for (int i = 0; i < n; i++) owned.add(Piece.STREAM_CODEC.decode(buf));
        List<List<Piece>> looks = new ArrayList<>(LOOKS);
        for (int i = 0; i < LOOKS; i++) looks.add(Outfit.LIST_STREAM_CODEC.decode(buf));
        return new Closet(owned, looks);
    }

    private static void writeTo(ByteBuf buf, Closet c) {
        // writeShort keeps only the low 16 bits, which is enough because the constructor never
        // lets the size exceed CAPACITY.
        buf.writeShort(c.owned.size());
        for (Piece p : c.owned) Piece.STREAM_CODEC.encode(buf, p);
        // The constructor always leaves exactly LOOKS lists, matching the fixed-count loop in
        // readFrom.
        for (List<Piece> l : c.looks) Outfit.LIST_STREAM_CODEC.encode(buf, l);
    }
}

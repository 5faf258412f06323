/*
 * Holds what a player wears as an unmodifiable slot-to-piece map plus a hood-up toggle. Every
 * instance passes through the compact constructor, which rebuilds the map from the pieces
 * themselves, keyed by each garment's slot, and removes bottoms when the top is a one-piece.
 * Changes never mutate; with, without, withPieces and withHoodUp each return a new normalised
 * Outfit. The data codec and the network codec both carry only the list of pieces and the hood
 * flag, rebuilding the map on decode. The hood, hair-coverage and crown queries read the
 * normalised map.
 */
package com.beldalio.cosystyle.clothes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;

/**
 * The whole equipped wardrobe: an immutable, normalized piece map (slot to piece), plus
 * one global toggle riding above it -- is the hood up. Normalized means every piece sits in
 * its own slot, and a one-piece top displaces whatever bottoms you had on.
 */
public record Outfit(Map<Slot, Piece> worn, boolean hoodUp) {

    /**
     * Shared outfit with no pieces and the hood down.
     */
    public static final Outfit EMPTY = new Outfit(Map.of(), false);

    /**
     * The map is stored as a plain list of pieces; decoding goes through of(), and missing fields
     * default to an empty list and hood down.
     */
    public static final Codec<Outfit> CODEC = RecordCodecBuilder.create(i -> i.group(
        Piece.LENIENT_LIST.optionalFieldOf("worn", List.of())
            .forGetter(o -> List.copyOf(o.worn.values())),
        Codec.BOOL.optionalFieldOf("hood_up", false)
            .forGetter(Outfit::hoodUp)
    ).apply(i, Outfit::of));

    public static final StreamCodec<ByteBuf, List<Piece>> LIST_STREAM_CODEC = StreamCodec.of(
        (buf, list) -> {
            // The count is a single byte; the decoder reads it unsigned and rejects anything above
            // the number of slots.
            buf.writeByte(list.size());
            for (Piece p : list) {
                Piece.STREAM_CODEC.encode(buf, p);
            }
        },
        buf -> {
            int n = buf.readUnsignedByte();
            // A normalised outfit has at most one piece per slot, so a larger count is refused
            // before any list is allocated.
            if (n > Slot.values().length) {
                throw new DecoderException("Cosy Style: too many pieces in an outfit");
            }
            List<Piece> list = new ArrayList<>(n);
            for (int k = 0; k < n; k++) {
                list.add(Piece.STREAM_CODEC.decode(buf));
            }
            return list;
        }
    );

    public static final StreamCodec<ByteBuf, Outfit> STREAM_CODEC = StreamCodec.of(
        (buf, o) -> {
            // Values come out in slot order, since the map is built from an EnumMap.
            LIST_STREAM_CODEC.encode(buf, List.copyOf(o.worn.values()));
            buf.writeBoolean(o.hoodUp);
        },
        buf -> of(LIST_STREAM_CODEC.decode(buf), buf.readBoolean())
    );

    /**
     * Rekeys even a map whose keys disagree with its pieces' slots, and applies the one-piece
     * rule; a null map throws here.
     */
    public Outfit {
        worn = freeze(worn.values());
    }

    /** Build a normalized outfit from any pile of pieces (a full dress wins over bottoms). */
    public static Outfit of(Collection<Piece> pieces, boolean hoodUp) {
        // Nulls are skipped and, for two pieces in one slot, the later one wins; the constructor
        // then removes bottoms under a one-piece top.
        EnumMap<Slot, Piece> map = new EnumMap<>(Slot.class);
        for (Piece p : pieces) {
            if (p != null) map.put(p.garment().slot, p);
        }
        return new Outfit(map, hoodUp);
    }

    static Map<Slot, Piece> freeze(Collection<Piece> pieces) {
        // An empty input gives the shared immutable empty map.
        if (pieces.isEmpty()) return Map.of();
        EnumMap<Slot, Piece> copy = new EnumMap<>(Slot.class);
        for (Piece p : pieces) {
            if (p != null) copy.put(p.garment().slot, p);
        }
        // Runs after all pieces are placed, so order does not matter: [JEANS, SUNDRESS] and
        // [SUNDRESS, JEANS] both leave only SUNDRESS.
        Piece top = copy.get(Slot.TOP);
        if (top != null && top.garment().full) {
            copy.remove(Slot.BOTTOMS);
        }
        return Collections.unmodifiableMap(copy);
    }

    public Piece get(Slot slot) {
        return worn.get(slot);
    }

    public Piece find(Garment g) {
        // Returns a piece only when that exact garment fills its slot, not merely another garment
        // in the same slot.
        Piece p = worn.get(g.slot);
        return p != null && p.garment() == g ? p : null;
    }

    /** The worn pieces that putting on [piece] would take off. */
    public List<Piece> displacedBy(Piece piece) {
        List<Piece> out = new ArrayList<>();
        // A one-piece lives in TOP, so any current top is caught here as the same-slot piece.
        Piece same = worn.get(piece.garment().slot);
        if (same != null) out.add(same);
        Piece top = worn.get(Slot.TOP);
        // Putting on a one-piece also takes off bottoms; putting on bottoms takes off a one-piece
        // top, e.g. adding JEANS while wearing SUNDRESS returns [SUNDRESS].
        if (piece.garment().full && worn.containsKey(Slot.BOTTOMS)) {
            out.add(worn.get(Slot.BOTTOMS));
        } else if (piece.garment().slot == Slot.BOTTOMS && top != null && top.garment().full) {
            out.add(top);
        }
        return out;
    }

    /** A copy with [piece] wearing its slot, removing anything it displaces. */
    public Outfit with(Piece piece) {
        EnumMap<Slot, Piece> copy = new EnumMap<>(Slot.class);
        copy.putAll(worn);
        // Displaced pieces are removed before the new one is placed, so the one-piece top removed
        // for new bottoms does not linger.
        for (Piece p : displacedBy(piece)) {
            copy.remove(p.garment().slot);
        }
        copy.put(piece.garment().slot, piece);
        return new Outfit(copy, hoodUp);
    }

    /**
     * Removing a one-piece top does not bring back the bottoms it displaced earlier.
     */
    public Outfit without(Slot slot) {
        EnumMap<Slot, Piece> copy = new EnumMap<>(Slot.class);
        copy.putAll(worn);
        copy.remove(slot);
        return new Outfit(copy, hoodUp);
    }

    /**
     * Replaces every piece while keeping the current hood flag.
     */
    public Outfit withPieces(Collection<Piece> pieces) {
        return of(pieces, hoodUp);
    }

    public Outfit withHoodUp(boolean up) {
        // The flag is stored even when nothing hooded is worn; showsHoodUp() decides whether it
        // has any effect.
        return new Outfit(worn, up);
    }

    public boolean isEmpty() {
        return worn.isEmpty();
    }

    /** The hooded piece worn, preferring the outer over the top; null when none. */
    public Piece hooded() {
        Piece outer = worn.get(Slot.OUTER);
        // The outer layer wins, e.g. WINTER_COAT over HOODIE returns the coat.
        if (outer != null && outer.garment().hood) return outer;
        Piece top = worn.get(Slot.TOP);
        return top != null && top.garment().hood ? top : null;
    }

    /** Whether the hood is actually up: toggled on AND something hooded is worn. */
    public boolean showsHoodUp() {
        return hoodUp && hooded() != null;
    }

    /** How much hair the head covers (hood-up overrides the hat underneath). */
    public float hairCoverage() {
        // A raised hood counts as full coverage, whatever hat sits underneath.
        if (showsHoodUp()) return 1.0f;
        Piece head = worn.get(Slot.HEAD);
        return head == null ? 0.0f : head.garment().coverage;
    }

    /** How far the headwear rides above the skull (hood-up overrides the hat underneath). */
    public float crownHeight() {
        // A raised hood uses a fixed crown height in place of the hat's own value.
        if (showsHoodUp()) return 0.9f;
        Piece head = worn.get(Slot.HEAD);
        return head == null ? 0.0f : head.garment().crown;
    }
}

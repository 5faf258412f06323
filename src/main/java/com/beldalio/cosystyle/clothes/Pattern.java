/*
 * Lists the weave patterns a patternable garment can show, each named by an id used for
 * serialization and language keys; lookups by ordinal or id fall back to NONE.
 */
package com.beldalio.cosystyle.clothes;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/** Built-in weave patterns for patternable pieces. */
public enum Pattern implements StringRepresentable {
    NONE("none"),
    STRIPES("stripes"),
    PLAID("plaid"),
    GINGHAM("gingham"),
    POLKA("polka"),
    CAMO("camo"),
    FLORAL("floral"),
    STARS("stars"),
    PINSTRIPE("pinstripe");

    /**
     * Serializes by id, not by ordinal.
     */
    public static final Codec<Pattern> CODEC = StringRepresentable.fromEnum(Pattern::values);

    public final String id;

    Pattern(String id) {
        this.id = id;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public String langKey() {
        return "pattern.cosystyle_clothes." + id;
    }

    public static Pattern byIndex(int i) {
        // Out-of-range ordinals, such as a bad network byte, map to NONE rather than null.
        return i >= 0 && i < values().length ? values()[i] : NONE;
    }

    public static Pattern byId(String id) {
        // Linear search over the constants; an unknown id, such as a mistyped pp= flag, gives
        // NONE.
        for (Pattern p : values()) {
            if (p.id.equals(id)) return p;
        }
        return NONE;
    }
}

/*
 * Lists the ten cosmetic slots an outfit can fill, each with a lowercase name used for
 * serialisation and for its translation key.
 */
package com.beldalio.cosystyle.clothes;

import com.mojang.serialization.Codec;

import net.minecraft.util.StringRepresentable;

/**
 * The cosmetic slots an outfit can fill.
 */
public enum Slot implements StringRepresentable {
    HEAD("head"),
    FACE("face"),
    NECK("neck"),
    TOP("top"),
    OUTER("outer"),
    BOTTOMS("bottoms"),
    FEET("feet"),
    HANDS("hands"),
    BACK("back"),
    WAIST("waist");

    /**
     * Encodes each slot by its serialized name, so changing a name string changes what saved data
     * refers to.
     */
    public static final Codec<Slot> CODEC = StringRepresentable.fromEnum(Slot::values);

    private final String name;

    Slot(String name) { this.name = name; }

    @Override public String getSerializedName() { return name; }

    public String langKey() { return "slot.cosystyle_clothes." + name; }
}

// Stand-in for Minecraft's numeric NBT tags (the host is not served here): one tag for every number type.
package net.minecraft.nbt;

import java.util.Optional;

public record NumericTag(Number value) implements Tag {

    public static NumericTag valueOf(Number value) {
        return new NumericTag(value);
    }

    @Override
    public NumericTag copy() {
        return this;
    }

    @Override
    public Optional<Number> asNumber() {
        return Optional.of(value);
    }

    @Override
    public String toString() {
        return value.toString();
    }
}

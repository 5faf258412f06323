// Stand-in for Minecraft's NBT Tag (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    Tag copy();

    default Optional<Number> asNumber() {
        return Optional.empty();
    }

    default Optional<String> asString() {
        return Optional.empty();
    }
}

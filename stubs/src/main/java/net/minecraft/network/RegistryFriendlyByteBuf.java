// Stand-in for Minecraft's RegistryFriendlyByteBuf (the host is not served here); no registry access is carried.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {

    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}

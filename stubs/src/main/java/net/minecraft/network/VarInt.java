// Stand-in for Minecraft's VarInt (the host is not served here): 7 bits per byte, high bit = more to come.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

public final class VarInt {
    private VarInt() {
    }

    public static int read(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    public static ByteBuf write(ByteBuf buf, int value) {
        while ((value & ~0x7f) != 0) {
            buf.writeByte(value & 0x7f | 0x80);
            value >>>= 7;
        }
        return buf.writeByte(value);
    }
}

// Stand-in for Minecraft's ByteBufCodecs (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.VarInt;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(VarInt::write, VarInt::read);

    /** A VarInt length, then the bytes; a length past the readable bytes is refused. */
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buf, bytes) -> {
        VarInt.write(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        int n = VarInt.read(buf);
        if (n < 0 || n > buf.readableBytes()) {
            throw new DecoderException("ByteArray with size " + n + " is bigger than allowed " + buf.readableBytes());
        }
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        return bytes;
    });

    StreamCodec<ByteBuf, String> STRING_UTF8 = BYTE_ARRAY.map(b -> new String(b, StandardCharsets.UTF_8),
        s -> s.getBytes(StandardCharsets.UTF_8));
}

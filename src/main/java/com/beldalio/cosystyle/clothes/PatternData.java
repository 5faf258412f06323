/*
 * Carries a stack's chosen pattern and accent colour, with one data codec that writes names and
 * one network codec that writes the ordinal as a byte and the colour as an int; the compact
 * constructor normalises both values on every path.
 */
package com.beldalio.cosystyle.clothes;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/** A stack's own look: a weave plus its accent colour (-1 when unset). */
public record PatternData(Pattern pattern, int color) {

    public static final Codec<PatternData> CODEC = RecordCodecBuilder.create(i -> i.group(
        Pattern.CODEC.optionalFieldOf("pattern", Pattern.NONE)
            .forGetter(PatternData::pattern),
        Codec.INT.optionalFieldOf("color", -1)
            .forGetter(PatternData::color)
    ).apply(i, PatternData::new));

    public static final StreamCodec<ByteBuf, PatternData> STREAM_CODEC = StreamCodec.of(
        (buf, d) -> {
            // The ordinal is written as a single byte; on read, the signed byte goes through
            // Pattern.byIndex, so invalid values become NONE.
            buf.writeByte(d.pattern.ordinal());
            buf.writeInt(d.color);
        },
        buf -> new PatternData(Pattern.byIndex(buf.readByte()), buf.readInt())
    );

    public PatternData {
        // A null pattern is stored as NONE.
        pattern = pattern == null ? Pattern.NONE : pattern;
        // Any negative colour becomes -1 (unset); others keep only the low 24 bits, e.g.
        // 0x12FFAA00 becomes 0xFFAA00.
        color = color < 0 ? -1 : color & 0xFFFFFF;
    }
}

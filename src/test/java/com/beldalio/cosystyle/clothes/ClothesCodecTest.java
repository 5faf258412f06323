/*
 * Checks that outfits, closets and pattern data keep their values on every path they travel:
 * attachment save and load, client sync, respawn, the NBT codecs and the byte-buffer stream
 * codecs. The wire helper encodes and then decodes on one buffer, so a stream codec that writes
 * more than it reads fails there. The last test hands raw buffers to the decoders and expects a
 * DecoderException for a count above its limit or a piece whose garment does not exist.
 */
package com.beldalio.cosystyle.clothes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Function;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import net.fabricmc.fabric.impl.attachment.AttachmentPersistence;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ClothesCodecTest {
    /**
     * Every field differs from the defaults, so a codec that dropped any of the four would change
     * the value.
     */
    private static final Piece HOODIE = new Piece(Garment.HOODIE, 0x102030, Pattern.STARS, 0xFFEE00);
    private static final Piece JEANS = Piece.plain(Garment.JEANS);

    /**
     * Round-trips through a single buffer; the zero readable-bytes check catches a decoder that
     * stops before the encoder's last byte.
     */
    private static <V> V wire(StreamCodec<ByteBuf, V> codec, V value) {
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, value);
        V out = codec.decode(buf);
        assertEquals(0, buf.readableBytes());
        return out;
    }

    /**
     * Builds a buffer straight from the given writes, so decoders can be fed data no encoder would
     * write.
     */
    private static ByteBuf bytes(Function<ByteBuf, ByteBuf> fill) { return fill.apply(Unpooled.buffer()); }

    @Test
    void outfitAndClosetSurviveSaveLoadAndSync() {
        Main.Game game = Main.start();
        ServerPlayer p = game.player();
        Outfit outfit = Outfit.of(List.of(HOODIE, JEANS, Piece.plain(Garment.TARTAN_SCARF)), true);
        // Owned pieces come in a set order and the look sits at index 1, so equality also covers
        // order and look position.
        Closet closet = Closet.EMPTY.plus(JEANS).plus(HOODIE).withLook(1, List.of(HOODIE, JEANS));
        Style.setOutfit(p, outfit);
        Style.setCloset(p, closet);

        ServerPlayer loaded = game.server().addPlayer(java.util.UUID.randomUUID());
        // A fresh player receives what was saved from p, which tests the persistent codecs apart
        // from the live object.
        AttachmentPersistence.load(loaded, AttachmentPersistence.save(p));
        assertEquals(outfit, Style.outfit(loaded));
        assertEquals(closet, Style.closet(loaded));
        // The client player holds equal values, so both attachments are synced.
        assertEquals(outfit, game.client().player.getAttached(CosyStyleClothes.OUTFIT));
        assertEquals(closet, game.client().player.getAttached(CosyStyleClothes.CLOSET));
        assertEquals(outfit, wire(Outfit.STREAM_CODEC, outfit));
        assertEquals(closet, wire(Closet.STREAM_CODEC, closet));

        // Respawn builds a new player object, and the outfit and closet must be carried onto it.
        ServerPlayer respawned = game.server().respawn(p);
        assertEquals(outfit, Style.outfit(respawned));
        assertEquals(closet, Style.closet(respawned));
    }

    @Test
    void patternDataRoundTrips() {
        PatternData d = new PatternData(Pattern.PINSTRIPE, 0x00AA55);
        assertEquals(d, PatternData.CODEC.parse(NbtOps.INSTANCE, PatternData.CODEC.encodeStart(NbtOps.INSTANCE, d).getOrThrow()).getOrThrow());
        assertEquals(d, wire(PatternData.STREAM_CODEC, d));
        // An empty tag parses to Pattern.NONE with colour -1, the defaults for missing fields.
        assertEquals(new PatternData(Pattern.NONE, -1), PatternData.CODEC.parse(NbtOps.INSTANCE, new CompoundTag()).getOrThrow());
        var stack = HOODIE.toStack();
        assertEquals(new PatternData(Pattern.STARS, 0xFFEE00), stack.get(CosyStyleClothes.PATTERN));
        // Piece.of reads the stack's components back into a piece equal to the one that made it.
        assertEquals(HOODIE, Piece.of(stack));
    }

    @Test
    void lenientListDropsAnUnknownGarment() {
        // Index 1 of the owned list is the hoodie, whose garment id is then renamed to one that no
        // garment has.
        Closet closet = Closet.EMPTY.plus(JEANS).plus(HOODIE).plus(JEANS);
        CompoundTag tag = (CompoundTag) Closet.CODEC.encodeStart(NbtOps.INSTANCE, closet).getOrThrow();
        ((CompoundTag) ((ListTag) tag.get("owned")).get(1)).put("garment", StringTag.valueOf("ball_gown"));
        // The lenient list skips that entry and keeps the rest instead of failing the whole
        // closet.
        assertEquals(List.of(JEANS, JEANS), Closet.CODEC.parse(NbtOps.INSTANCE, tag).getOrThrow().owned());
    }

    @Test
    void streamCodecsRefuseOversizedOrUnknownData() {
        // A count byte one above the number of slots.
        assertThrows(DecoderException.class, () -> Outfit.LIST_STREAM_CODEC.decode(bytes(b -> b.writeByte(Slot.values().length + 1))));
        assertThrows(DecoderException.class, () -> Closet.STREAM_CODEC.decode(bytes(b -> b.writeShort(Closet.CAPACITY + 1))));
        // Laid out as one piece's fields, with a garment byte that names no garment.
        ByteBuf unknown = bytes(b -> b.writeByte(120).writeInt(-1).writeByte(0).writeInt(-1));
        assertThrows(DecoderException.class, () -> Piece.STREAM_CODEC.decode(unknown));
        assertEquals(0, unknown.readableBytes(), "the whole piece is read before refusing");
    }
}

/*
 * Registers a per-player Style attachment that is saved with the player, kept through death and
 * synced to every client. It also registers a serverbound packet through which a client replaces
 * or clears its own Style. Incoming packets go through receive, which rate-limits per player,
 * decodes the bytes, and then sets or removes the attachment. At start-up it also installs a
 * body-shape provider in the shared API that reads the attachment, so other mods see slim arms and
 * a height stretch derived from the stored Style.
 */
package com.beldalio.cosystyle.body;

import com.beldalio.cosystyle.api.CosyStyleApi;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps each player's Style as a persistent, synced attachment and accepts
 * style changes sent by the client.
 */
public class CosyStyleBody implements ModInitializer {
    public static final String MOD_ID = "cosystyle_body";
    public static final Logger LOG = LoggerFactory.getLogger("Cosy Style");

    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    /**
     * Saved through Style.CODEC and synced through Style.STREAM_CODEC to all players, so setting
     * or removing it in receive is what reaches the clients.
     */
    public static final AttachmentType<Style> STYLE = AttachmentRegistry.create(id("style"),
        builder -> builder.persistent(Style.CODEC)
            .copyOnDeath()
            .syncWith(Style.STREAM_CODEC, AttachmentSyncPredicate.all()));

    @Override
    public void onInitialize() {
        // The payload type has to be registered before a receiver can be bound to it.
        PayloadTypeRegistry.serverboundPlay().register(SetStyle.TYPE, SetStyle.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(SetStyle.TYPE,
            (payload, context) -> receive(context.player(), payload.data(), System.currentTimeMillis()));
        // Expose the body's shape to other mods through the shared API.
        CosyStyleApi.setBodyShape(new CosyStyleApi.BodyShape() {
            @Override
            public boolean slimArms(Player player) {
                // A player who wears their own skin never gets slim arms from the Style, even with
                // slim set; a player with no Style gets the regular arms too.
                Style s = style(player);
                return s != null && !s.ownSkin() && s.slim();
            }

            @Override
            public float heightScale(Player player) {
                Style s = style(player);
                return s == null ? 1f : CosyStyleBody.heightScale(s);
            }

            @Override
            public float chestOffset(Player player) {
                return 0f;
            }

            @Override
            public float hipOffset(Player player) {
                return 0f;
            }
        });
    }

    /** The body's stretch: each height step adds 1.2 percent. */
    public static float heightScale(Style s) {
        // Height runs -3..3, so the stretch runs from 0.964 to 1.036; height 2 gives 1 + 2 * 0.012
        // = 1.024.
        return 1f + s.height() * 0.012f;
    }

    /** The Style the player's body wears, or null when none is set. */
    public static Style style(Player player) {
        return player.getAttached(STYLE);
    }

    /** The rate limit in milliseconds, before a setStyle is refused as 'too_fast'. */
    public static final long MIN_GAP_MS = 1000L;

    /** Per-player time of the last applied or cleared setting. */
    private static final Map<UUID, Long> LAST_CHANGE = new ConcurrentHashMap<>();

    /**
     * Applies a setStyle payload. Returns "set", "cleared", "refused" or
     * "too_fast". Time is passed in by the caller.
     */
    public static String receive(ServerPlayer player, byte[] data, long nowMs) {
        // The gap check comes first, so a packet that arrives too soon neither sets nor clears
        // anything. With a last change at 5000 ms, a packet at 5600 is too fast and one at 6000
        // passes.
        Long last = LAST_CHANGE.get(player.getUUID());
        if (last != null && nowMs - last < MIN_GAP_MS) {
            return "too_fast";
        }
        // An empty payload is the clear request, and it counts toward the gap just as a set does.
        if (data == null || data.length == 0) {
            LAST_CHANGE.put(player.getUUID(), nowMs);
            player.removeAttached(STYLE);
            return "cleared";
        }
        Optional<Style> style = Style.decode(data);
        // Bad data is logged but records no time, so a refused packet does not delay the next
        // attempt.
        if (style.isEmpty()) {
            LOG.warn("Refused bad Cosy Style data from {} ({} bytes)",
                player.getPlainTextName(), data.length);
            return "refused";
        }
        LAST_CHANGE.put(player.getUUID(), nowMs);
        player.setAttached(STYLE, style.get());
        return "set";
    }

    /** Client -> server: here is the Style I want the body to wear. */
    public record SetStyle(byte[] data) implements CustomPacketPayload {
        public static final Type<SetStyle> TYPE =
            new Type<>(CosyStyleBody.id("set_style"));
        /**
         * RAW is typed on plain ByteBuf, so cast() narrows it to the registry-aware buffer the
         * payload registry expects before the bytes are mapped to the record.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SetStyle> CODEC =
            Style.RAW.cast().map(SetStyle::new, SetStyle::data);

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

}

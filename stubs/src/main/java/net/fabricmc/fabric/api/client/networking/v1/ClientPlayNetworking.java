// Stand-in for Fabric API's ClientPlayNetworking (the host is not served here): client -> in-process server payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    /**
     * Fabric API answers from the channels the server has announced; this stub checks the
     * in-process receiver registry instead.
     */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && ServerPlayNetworking.getReceiver(type) != null;
    }

    /** Encodes the payload, decodes it on the server side and runs the server's receiver with the connection's player. */
    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        deliver(payload.type(), payload, connection.serverPlayer(), connection.server());
    }

    public static PacketSender getSender() {
        return ClientPlayNetworking::send;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload.Type<T> type, CustomPacketPayload payload,
            ServerPlayer player, MinecraftServer server) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().get(type);
        if (codec == null) throw new IllegalArgumentException("Payload type " + type.id() + " is not registered");
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        T received;
        try {
            codec.encode(buf, (T) payload);
            received = codec.decode(buf);
            if (buf.isReadable()) throw new IllegalStateException("Payload " + type.id() + " left " + buf.readableBytes() + " bytes unread");
        } finally {
            buf.release();
        }
        ServerPlayNetworking.PlayPayloadHandler<T> handler = ServerPlayNetworking.getReceiver(type);
        if (handler == null) return;
        handler.receive(received, new ServerPlayNetworking.Context() {
            @Override
            public ServerPlayer player() {
                return player;
            }

            @Override
            public MinecraftServer server() {
                return server;
            }
        });
    }
}

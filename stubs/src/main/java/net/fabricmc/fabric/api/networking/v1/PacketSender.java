// Stand-in for Fabric API's PacketSender (the host is not served here); handed to ClientPlayConnectionEvents.JOIN listeners.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

@FunctionalInterface
public interface PacketSender {
    void sendPacket(CustomPacketPayload payload);
}

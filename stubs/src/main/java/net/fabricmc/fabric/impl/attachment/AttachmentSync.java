// Stand-in for Fabric API's attachment syncing (the host is not served here): server entity -> in-process client copy.
package net.fabricmc.fabric.impl.attachment;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class AttachmentSync {
    private AttachmentSync() {}

    /** Sends the current value of a synced type on a server entity to the client copy of that entity. */
    public static <A> void changed(AttachmentTarget target, AttachmentType<A> type) {
        if (!type.isSynced() || !(target instanceof Entity entity) || !(entity.level() instanceof ServerLevel)) return;
        Minecraft mc = Minecraft.getInstance();
        ClientPacketListener connection = mc.getConnection();
        if (connection == null || mc.level == null || !type.syncPredicate().test(target, connection.serverPlayer())) return;
        Entity copy = mc.level.getEntity(entity.getId());
        if (copy == null) return;
        A value = target.getAttached(type);
        if (value == null) {
            copy.fabric_attachments().remove(type);
            return;
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            type.syncCodec().encode(buf, value);
            copy.fabric_attachments().put(type, type.syncCodec().decode(buf));
        } finally {
            buf.release();
        }
    }

    /** Sends every synced attachment of a server entity, e.g. when its client copy is created. */
    public static void syncAll(Entity entity) {
        for (AttachmentType<?> type : entity.fabric_attachments().keySet().toArray(AttachmentType<?>[]::new)) changed(entity, type);
    }
}

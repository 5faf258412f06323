// Stand-in for Fabric API's attachment saving (the host is not served here): persistent attachments <-> NBT, copy on death.
package net.fabricmc.fabric.impl.attachment;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;

public final class AttachmentPersistence {
    private AttachmentPersistence() {}

    /** Encodes each persistent attachment under its identifier; values that fail to encode are left out. */
    public static CompoundTag save(Entity entity) {
        CompoundTag out = new CompoundTag();
        entity.fabric_attachments().forEach((type, value) -> {
            if (type.isPersistent()) encode(type, value).ifPresent(tag -> out.put(type.identifier().toString(), tag));
        });
        return out;
    }

    /** Decodes each known persistent attachment in tag and sets it on the entity; unknown or broken entries are skipped. */
    public static void load(Entity entity, CompoundTag tag) {
        for (String key : tag.keySet()) {
            AttachmentType<?> type = AttachmentRegistry.get(Identifier.parse(key));
            if (type != null && type.isPersistent()) set(entity, type, tag.get(key));
        }
    }

    /** Copies the copyOnDeath attachments of the dead player onto its fresh replacement. */
    public static void copyOnDeath(Entity old, Entity fresh) {
        old.fabric_attachments().forEach((type, value) -> {
            if (type.copyOnDeath()) copy(fresh, type, value);
        });
    }

    @SuppressWarnings("unchecked")
    private static <A> java.util.Optional<Tag> encode(AttachmentType<A> type, Object value) {
        return type.persistenceCodec().encodeStart(NbtOps.INSTANCE, (A) value).result();
    }

    private static <A> void set(Entity entity, AttachmentType<A> type, Tag tag) {
        type.persistenceCodec().parse(NbtOps.INSTANCE, tag).result().ifPresent(v -> entity.setAttached(type, v));
    }

    @SuppressWarnings("unchecked")
    private static <A> void copy(Entity fresh, AttachmentType<A> type, Object value) {
        fresh.setAttached(type, (A) value);
    }
}

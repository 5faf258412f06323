// Stand-in for Fabric API's AttachmentTarget (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;
import net.fabricmc.fabric.impl.attachment.AttachmentSync;

/**
 * Fabric's AttachmentTarget also has getAttachedOrCreate, getAttachedOrThrow and modifyAttached,
 * which this stub leaves out.
 */
public interface AttachmentTarget {
    Map<AttachmentType<?>, Object> fabric_attachments();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) fabric_attachments().get(type);
    }

    default <A> A getAttachedOrElse(AttachmentType<A> type, A defaultValue) {
        A value = getAttached(type);
        return value != null ? value : defaultValue;
    }

    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        if (value == null) return removeAttached(type);
        A previous = (A) fabric_attachments().put(type, value);
        AttachmentSync.changed(this, type);
        return previous;
    }

    @SuppressWarnings("unchecked")
    default <A> A removeAttached(AttachmentType<A> type) {
        A previous = (A) fabric_attachments().remove(type);
        if (previous != null) AttachmentSync.changed(this, type);
        return previous;
    }

    default boolean hasAttached(AttachmentType<?> type) {
        return fabric_attachments().containsKey(type);
    }
}

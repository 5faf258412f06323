// Stand-in for Fabric API's AttachmentType (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public record AttachmentType<A>(Identifier identifier, Codec<A> persistenceCodec, boolean copyOnDeath,
        StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate) {
    public boolean isPersistent() {
        return persistenceCodec != null;
    }

    public boolean isSynced() {
        return syncCodec != null;
    }

    // Types are registry entries: identity equality, so two records with equal parts stay distinct keys.
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}

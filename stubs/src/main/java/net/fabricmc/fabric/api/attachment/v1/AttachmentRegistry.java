// Stand-in for Fabric API's AttachmentRegistry (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final Map<Identifier, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    private AttachmentRegistry() {}

    public static synchronized <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
        if (TYPES.containsKey(id)) throw new IllegalArgumentException("Duplicate attachment type " + id);
        Builder<A> builder = new Builder<>();
        consumer.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(id, builder.codec, builder.copyOnDeath, builder.syncCodec, builder.syncPredicate);
        TYPES.put(id, type);
        return type;
    }

    public static synchronized AttachmentType<?> get(Identifier id) {
        return TYPES.get(id);
    }

    /**
     * Offers no initializer, so a type built here never has a default value; Fabric's builder can
     * set one with initializer.
     */
    public static final class Builder<A> {
        private Codec<A> codec;
        private boolean copyOnDeath;
        private StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
        private AttachmentSyncPredicate syncPredicate;

        public Builder<A> persistent(Codec<A> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            this.syncCodec = codec;
            this.syncPredicate = predicate;
            return this;
        }
    }
}

// Stand-in for Minecraft's Component (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, with translations resolved through Language. */
    String getString();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}

// Stand-in for Minecraft's Registry (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A registry: ids to values, in registration order; an unknown id gives the default value. */
public class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();
    private final T defaultValue;

    public Registry(T defaultValue) { this.defaultValue = defaultValue; }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.identifier(), value);
    }

    public T getValue(Identifier id) { return byId.getOrDefault(id, defaultValue); }

    public Identifier getKey(T value) { return byValue.get(value); }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }

    public Iterable<T> values() { return byId.values(); }
}

// Stand-in for Fabric API's Event (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.fabricmc.fabric.api.event;

import net.minecraft.resources.Identifier;

public abstract class Event<T> {
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    protected volatile T invoker;

    public final T invoker() {
        return invoker;
    }

    public abstract void register(T listener);

    public abstract void register(Identifier phase, T listener);

    public abstract void addPhaseOrdering(Identifier firstPhase, Identifier secondPhase);
}

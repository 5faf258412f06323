// Stand-in for Fabric API's EventFactory (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import net.minecraft.resources.Identifier;

public final class EventFactory {
    private EventFactory() {}

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new PhasedEvent<>(type, invokerFactory);
    }

    /**
     * The emptyInvoker argument is ignored here, so with no listeners the invokerFactory gets an
     * empty array; Fabric API uses emptyInvoker in that case.
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        return createArrayBacked(type, invokerFactory);
    }

    /**
     * Fabric API rejects a phase list that lacks DEFAULT_PHASE or repeats a phase; this stub does
     * neither check and only chains each phase after the one before it.
     */
    public static <T> Event<T> createWithPhases(Class<? super T> type, Function<T[], T> invokerFactory, Identifier... defaultPhases) {
        PhasedEvent<T> event = new PhasedEvent<>(type, invokerFactory);
        for (int i = 1; i < defaultPhases.length; i++) event.addPhaseOrdering(defaultPhases[i - 1], defaultPhases[i]);
        return event;
    }

    private static final class PhasedEvent<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> invokerFactory;
        // phase -> listeners in registration order; insertion order of phases breaks ties
        private final Map<Identifier, List<T>> phases = new LinkedHashMap<>();
        private final Map<Identifier, Set<Identifier>> after = new HashMap<>();

        PhasedEvent(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.type = type;
            this.invokerFactory = invokerFactory;
            phases.put(DEFAULT_PHASE, new ArrayList<>());
            rebuild();
        }

        @Override
        public void register(T listener) {
            register(DEFAULT_PHASE, listener);
        }

        @Override
        public synchronized void register(Identifier phase, T listener) {
            phases.computeIfAbsent(Objects.requireNonNull(phase), p -> new ArrayList<>()).add(Objects.requireNonNull(listener));
            rebuild();
        }

        @Override
        public synchronized void addPhaseOrdering(Identifier firstPhase, Identifier secondPhase) {
            if (firstPhase.equals(secondPhase)) throw new IllegalArgumentException("Phase cannot be ordered after itself: " + firstPhase);
            phases.computeIfAbsent(firstPhase, p -> new ArrayList<>());
            phases.computeIfAbsent(secondPhase, p -> new ArrayList<>());
            after.computeIfAbsent(firstPhase, p -> new HashSet<>()).add(secondPhase);
            rebuild();
        }

        // Kahn's topological sort; among ready phases the earliest-known one goes first. Cycles fall back to known order.
        private List<Identifier> order() {
            Map<Identifier, Integer> incoming = new HashMap<>();
            for (Identifier p : phases.keySet()) incoming.put(p, 0);
            after.values().forEach(s -> s.forEach(p -> incoming.merge(p, 1, Integer::sum)));
            List<Identifier> out = new ArrayList<>();
            Set<Identifier> left = new java.util.LinkedHashSet<>(phases.keySet());
            while (!left.isEmpty()) {
                Identifier next = left.stream().filter(p -> incoming.get(p) == 0).findFirst().orElse(left.iterator().next());
                left.remove(next);
                incoming.put(next, -1);
                out.add(next);
                for (Identifier p : after.getOrDefault(next, Set.of())) incoming.merge(p, -1, Integer::sum);
            }
            return out;
        }

        @SuppressWarnings("unchecked")
        private void rebuild() {
            List<T> all = new ArrayList<>();
            for (Identifier p : order()) all.addAll(phases.get(p));
            invoker = invokerFactory.apply(all.toArray((T[]) Array.newInstance(type, 0)));
        }
    }
}

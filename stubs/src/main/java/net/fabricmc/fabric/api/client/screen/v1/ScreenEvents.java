// Stand-in for Fabric's ScreenEvents (the host is not served here); Screen.init fires the init events.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ScreenEvents {
    public static final Event<BeforeInit> BEFORE_INIT = EventFactory.createArrayBacked(BeforeInit.class,
            ls -> (mc, s, w, h) -> { for (BeforeInit l : ls) l.beforeInit(mc, s, w, h); });
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
            ls -> (mc, s, w, h) -> { for (AfterInit l : ls) l.afterInit(mc, s, w, h); });

    private ScreenEvents() {}

    /** Fired after the screen ticks; the event is renewed each time the screen is initialised. */
    public static Event<AfterTick> afterTick(Screen screen) {
        return screen.fabricEvents().afterTick;
    }

    @FunctionalInterface
    public interface BeforeInit {
        void beforeInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterTick {
        void afterTick(Screen screen);
    }
}

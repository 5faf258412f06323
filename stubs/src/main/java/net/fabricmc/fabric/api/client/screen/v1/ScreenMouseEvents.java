// Stand-in for Fabric's ScreenMouseEvents (the host is not served here); Screen.click asks it before mouseClicked.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {}

    public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
        return screen.fabricEvents().allowMouseClick;
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        /** Returning false cancels the screen's own handling of the click. */
        boolean allowMouseClick(Screen screen, MouseButtonEvent event);
    }
}

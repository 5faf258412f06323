// Stand-in for Minecraft's Gui (the host is not served here); the current screen, window size and toasts.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final ToastManager toasts = new ToastManager();
    private Screen screen;
    /** Scaled window size given to screens. */
    public int width = 400, height = 300;

    public Screen screen() {
        return screen;
    }

    public ToastManager toastManager() {
        return toasts;
    }

    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) next.init(width, height);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.init(width, height);
    }

    /** Extracts one frame of the open screen with the mouse at a point. */
    public GuiGraphicsExtractor extract(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mouseX, mouseY);
        if (screen != null) screen.extractFrame(g);
        return g;
    }
}

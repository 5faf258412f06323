// Stand-in for Minecraft's SystemToast (the host is not served here); a titled message kept by the ToastManager.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public class SystemToast {
    private final SystemToastId id;
    private Component title, message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.id = id;
        this.title = title;
        this.message = message;
    }

    public SystemToastId id() { return id; }
    public Component title() { return title; }
    public Component message() { return message; }

    /** Updates the shown toast with this id, or adds a new one. */
    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {
        SystemToast t = manager.getToast(id);
        if (t == null) {
            manager.addToast(new SystemToast(id, title, message));
        } else {
            t.title = title;
            t.message = message;
        }
    }

    public static class SystemToastId {
        public final long displayTime;

        public SystemToastId(long displayTime) {
            this.displayTime = displayTime;
        }
    }
}

// Stand-in for Minecraft's ToastManager (the host is not served here); keeps every toast shown, in order.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastManager {
    private final List<SystemToast> toasts = new ArrayList<>();

    public void addToast(SystemToast toast) {
        toasts.add(toast);
    }

    public SystemToast getToast(SystemToast.SystemToastId id) {
        for (SystemToast t : toasts) if (t.id() == id) return t;
        return null;
    }

    public List<SystemToast> toasts() {
        return toasts;
    }

    public void clear() {
        toasts.clear();
    }
}

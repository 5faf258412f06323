// Stand-in for Minecraft's MouseButtonEvent (the host is not served here); a mouse press at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
    public static final int LEFT = 0, RIGHT = 1;

    public boolean isLeftMouse() {
        return button == LEFT;
    }

    public boolean isRightMouse() {
        return button == RIGHT;
    }
}

// Stand-in for Minecraft's KeyEvent (the host is not served here); a key press with GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int ESCAPE = 256;

    public boolean isEscape() {
        return key == ESCAPE;
    }
}

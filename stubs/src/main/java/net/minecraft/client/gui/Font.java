// Stand-in for Minecraft's Font (the host is not served here); only a line height, text is not laid out.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}

// Stand-in for Minecraft's ImageButton (the host is not served here); a Button drawn from sprites, here untitled.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ImageButton extends Button {
    public ImageButton(int x, int y, int width, int height, OnPress onPress) {
        super(x, y, width, height, Component.empty(), onPress);
    }
}

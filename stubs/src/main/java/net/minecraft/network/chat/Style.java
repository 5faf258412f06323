// Stand-in for Minecraft's chat Style (the host is not served here); it only keeps the colour set by withStyle.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);

    public Style applyFormat(ChatFormatting format) {
        return new Style(format);
    }
}

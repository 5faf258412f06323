// Stand-in for Minecraft's ChatFormatting (the host is not served here); only the members Cosy Style calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY('7', 0xAAAAAA);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}

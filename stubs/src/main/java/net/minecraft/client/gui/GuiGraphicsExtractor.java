// Stand-in for Minecraft's GuiGraphicsExtractor (the host is not served here); records what a frame draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class GuiGraphicsExtractor {
    private final int mouseX, mouseY;
    /** One line per call, e.g. "fill 0 0 10 10 ff000000" or "text Done 10 20". */
    public final List<String> ops = new ArrayList<>();
    public final List<EntityRenderState> entities = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();
    public List<Component> tooltip;

    public GuiGraphicsExtractor(int mouseX, int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    public int mouseX() {
        return mouseX;
    }

    public int mouseY() {
        return mouseY;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        ops.add("fill " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + Integer.toHexString(argb));
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        ops.add("gradient " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + Integer.toHexString(top) + " " + Integer.toHexString(bottom));
    }

    public void outline(int x, int y, int w, int h, int argb) {
        ops.add("outline " + x + " " + y + " " + w + " " + h + " " + Integer.toHexString(argb));
    }

    /**
     * Font, colour and shadow are ignored and only the text and position are recorded, whereas
     * Minecraft draws the string with all three.
     */
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        ops.add("text " + text + " " + x + " " + y);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        ops.add("centered " + text.getString() + " " + x + " " + y);
    }

    /**
     * The width is ignored and the text is recorded as one line, whereas Minecraft breaks it into
     * lines that fit the width.
     */
    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int argb, boolean shadow) {
        text(font, text, x, y, argb, shadow);
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(stack);
        ops.add("item " + x + " " + y);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        ops.add("decorations " + x + " " + y);
    }

    /** The entity is kept as submitted: the state and where it would be drawn. */
    public void entity(EntityRenderState state, float size, Vector3f offset, Quaternionf pose, Quaternionf camera,
                       int x0, int y0, int x1, int y1) {
        entities.add(state);
        ops.add("entity " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + size);
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = lines;
    }
}

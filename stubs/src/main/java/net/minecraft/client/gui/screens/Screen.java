// Stand-in for Minecraft's Screen (the host is not served here); widgets, input dispatch and Fabric's screen events.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen {
    public Minecraft minecraft;
    protected Font font;
    public int width, height;
    protected final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private FabricEvents events = new FabricEvents();

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
    }

    public Component getTitle() {
        return title;
    }

    /** Lays the screen out for a window size; Fabric's per-screen events start afresh. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        events = new FabricEvents();
        ScreenEvents.BEFORE_INIT.invoker().beforeInit(minecraft, this, width, height);
        widgets.clear();
        init();
        ScreenEvents.AFTER_INIT.invoker().afterInit(minecraft, this, width, height);
    }

    protected void init() {}

    protected void rebuildWidgets() {
        widgets.clear();
        init();
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Drawn and clicked in list order. */
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public FabricEvents fabricEvents() {
        return events;
    }

    /** A whole frame: background, content, then the tooltip of a hovered widget unless one was set. */
    public void extractFrame(GuiGraphicsExtractor g) {
        extractBackground(g);
        extractRenderState(g);
        if (g.tooltip != null) return;
        for (AbstractWidget w : widgets) {
            if (w.getTooltip() != null && w.isMouseOver(g.mouseX(), g.mouseY())) {
                g.setComponentTooltipForNextFrame(font, List.of(w.getTooltip().message()), g.mouseX(), g.mouseY());
            }
        }
    }

    public void extractBackground(GuiGraphicsExtractor g) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    public void extractRenderState(GuiGraphicsExtractor g) {
        for (AbstractWidget w : widgets) w.extractRenderState(g);
    }

    /** Host input: Fabric's allowMouseClick may veto before the screen sees the press. */
    public boolean click(MouseButtonEvent event, boolean doubleClick) {
        if (!events.allowMouseClick.invoker().allowMouseClick(this, event)) return false;
        return mouseClicked(event, doubleClick);
    }

    /** A left press and release at a point. */
    public boolean click(double x, double y) {
        MouseButtonEvent e = new MouseButtonEvent(x, y, MouseButtonEvent.LEFT);
        boolean handled = click(e, false);
        mouseReleased(e);
        return handled;
    }

    /**
     * Unlike Minecraft, the widget that takes the press is not made the focused one, and no drag
     * starts.
     */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget w : List.copyOf(widgets)) {
            if (w.mouseClicked(event, doubleClick)) return true;
        }
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return false;
    }

    /**
     * Always false, whereas Minecraft passes a release on to its children and ends any drag.
     */
    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    /**
     * Only Escape is handled, whereas Minecraft's screens also move focus with Tab and the arrow
     * keys.
     */
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void tick() {}

    public void removed() {}

    public boolean isPauseScreen() {
        return true;
    }

    public static List<Component> getTooltipFromItem(Minecraft mc, ItemStack stack) {
        return stack.getTooltipLines(mc.player);
    }

    public static final class FabricEvents {
        public final Event<ScreenEvents.AfterTick> afterTick = EventFactory.createArrayBacked(ScreenEvents.AfterTick.class,
                ls -> s -> { for (ScreenEvents.AfterTick l : ls) l.afterTick(s); });
        public final Event<ScreenMouseEvents.AllowMouseClick> allowMouseClick = EventFactory.createArrayBacked(
                ScreenMouseEvents.AllowMouseClick.class, ls -> (s, e) -> {
                    for (ScreenMouseEvents.AllowMouseClick l : ls) if (!l.allowMouseClick(s, e)) return false;
                    return true;
                });
    }
}

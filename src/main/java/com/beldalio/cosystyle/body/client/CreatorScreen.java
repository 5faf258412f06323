/*
 * Edits a Style in a screen split into a turnable player preview on the left and tabbed controls
 * on the right. The constructor loads the player's current style, else the saved one, else the
 * default, and shows it at once as a preview override keyed by the player's UUID. Every later edit
 * goes through set, which swaps the style, refreshes that override and rebuilds the widgets. That
 * layout pass also refills the label and swatch lists that drawing and click handling read. Done
 * applies the style, the off button applies null, and Cancel or Escape only clears the override;
 * each then returns to the parent screen.
 */
package com.beldalio.cosystyle.body.client;

import com.beldalio.cosystyle.body.Style;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Live editor: the player model turns in a rotatable preview beside the controls.
 *
 * <p>Fields with a colour are picked from swatch grids (the palettes live in
 * {@link Palette}); the other fields cycle with arrow buttons. Every change is shown
 * on the local player straight away, so what the preview shows is what {@link #done}
 * commits. {@code cancel} drops the preview override for the player's UUID.</p>
 */
public class CreatorScreen extends Screen {

    /**
     * Each entry's index is the value stored in tab, which the switch in init turns into controls;
     * any index past 2 falls to the build controls.
     */
    public static final String[] TABS = {"skin", "face", "hair", "build"};

    private final Screen parent;
    /**
     * Style shown on the player when the screen opened, or null with no player or no style on
     * them; it is final, so editing never changes it.
     */
    private final Style before;
    /**
     * The style being edited; changes go through set so the preview override and the widgets stay
     * in step with it.
     */
    public Style style;
    /**
     * Index into TABS of the open tab; 0 when the screen opens.
     */
    public int tab;
    /** Tag passed to the preview figure's {@link StyleRender}. */
    public static final int PREVIEW_KEY = 0x8000004D;

    /** Close-up framing of the head; the skin and face tabs switch it on. */
    public boolean closeUp;
    /**
     * True from a press inside the preview area to the next release; while set, drags turn the
     * model instead of reaching the widgets.
     */
    private boolean dragging;

    /** Yaw in degrees. Starts at 200 so you see the face, not the back of the head. */
    public float spin = 200f;

    // panel palette
    private static final int PANEL = 0xF0F7EEF2;
    /**
     * Colours are ARGB; PANEL alone is not fully opaque.
     */
    private static final int BORDER = 0xFFB08AA0;
    private static final int WELL = 0xFFE8D6E0;
    private static final int TEXT = 0xFF5A3A4E;
    private static final int SOFT = 0xFF8A6A7E;
    private static final int SEL = 0xFF3A2030;

    /**
     * Preview panel bounds (left, top, right, bottom), set in init and shared with drawing and
     * click tests.
     */
    private int px0, py0, px1, py1;
    /**
     * Top-left of the control area; the controls run from cx0 to 10 pixels short of the right
     * edge.
     */
    private int cx0, cy0;

    public CreatorScreen(Screen parent) {
        super(Component.translatable("gui.cosystyle_body.title"));
        this.parent = parent;

        Minecraft mc = Minecraft.getInstance();
        // Prefer the style already on the player in game, then the one saved for this client, then
        // the default.
        Style current = mc.player == null ? null : ClientStyles.of(mc.player);
        if (current == null) {
            current = ClientStyles.mine().orElse(Style.DEFAULT);
        }
        // Kept as found, possibly null, so before() reports the opening state whatever is edited.
        this.before = mc.player == null ? null : ClientStyles.of(mc.player);
        this.style = current;
        preview();  // the preview style applies from the first frame the screen is open
    }

    /** Show `style` on the local player while editing. */
    private void preview() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            // The override is keyed by UUID, so it shows on this player only, and each way out of
            // the screen clears it through restoreOverride.
            ClientStyles.override(mc.player.getUUID(), style);
        }
    }

    @Override
    protected void init() {
        // init runs again on every rebuild, so the swatches are emptied here; labels are emptied
        // in rebuildWidgets.
        swatches.clear();   // rebuilt as a side effect of every layout pass
        // Live preview on the left, controls on the right.
        int pw = Math.min(190, width / 3);
        // Example: in a 600 by 400 window pw is 190, so the preview spans x 10 to 200 and y 26 to
        // 364, the controls start at x 212 and cw is 378.
        px0 = 10; py0 = 26; px1 = px0 + pw; py1 = height - 36;
        cx0 = px1 + 12; cy0 = 50;
        int cw = width - cx0 - 10;

        // tabs along the top of the control area
        int tw = Math.min(70, (cw - 6) / TABS.length);
        // Tabs are up to 70 wide with 2-pixel gaps; with cw 378, (378 - 6) / 4 = 93, so tw is 70.
        for (int j = 0; j < TABS.length; j++) {
            // The loop index is copied into a final local so each lambda captures its own tab
            // number.
            final int t = j;
            Button b = Button.builder(Component.translatable("gui.cosystyle_body.tab." + TABS[j]), x -> {
                tab = t;
                // Close-up framing for the skin and face tabs.
                closeUp = t == 0 || t == 1;
                // The rebuild rereads tab and closeUp, bringing in the new tab's controls and the
                // right zoom label.
                this.rebuildWidgets();
            }).bounds(cx0 + j * (tw + 2), 24, tw, 20).build();
            // The open tab's button is disabled to mark it.
            b.active = tab != j;
            addRenderableWidget(b);
        }

        // --- live: rotate the preview ---
        addRenderableWidget(Button.builder(Component.literal("<"), b -> spin -= 30f)
            .bounds(px0 + 4, py1 - 24, 20, 20).build());
        // Each arrow click turns the preview by 30 degrees; spin is not wrapped or clamped.
        addRenderableWidget(Button.builder(Component.literal(">"), b -> spin += 30f)
            .bounds(px1 - 24, py1 - 24, 20, 20).build());
        // The label names the action the button will take, read from closeUp at layout time, which
        // is why the toggle rebuilds.
        addRenderableWidget(Button.builder(Component.translatable(closeUp ? "gui.cosystyle_body.zoom_out"
                : "gui.cosystyle_body.zoom_in"), b -> {
            closeUp = !closeUp;
            rebuildWidgets();
        }).bounds((px0 + px1) / 2 - 35, py1 - 24, 70, 20).build());

        // y moves down as each row or grid returns the next free position.
        int y = cy0;
        switch (tab) {
            case 0 -> {
                // The numbers are Style field indices read and written through style.get and
                // style.with; the key builds the translation keys for the label and its values.
                y = swatchRow(y, cw, 1, Palette.TONES, 8, "tone");
                y = row(y, cw, 6, Style.FRECKLE_NAMES, "freckles");
                y = row(y, cw, 7, Style.BLUSH_NAMES, "blush");
            }
            case 1 -> {
                y = row(y, cw, 2, Style.FACE_NAMES, "face");
                y = row(y, cw, 3, Style.EYE_NAMES, "eyes");
                y = swatchRow(y, cw, 4, Palette.EYES, 10, "eye_colour");
                y = row(y, cw, 5, Style.BROW_NAMES, "brows");
                y = row(y, cw, 8, Style.LIP_NAMES, "lips");
                y = row(y, cw, 9, Style.LIP_TINT_NAMES, "lip_tint");
            }
            case 2 -> {
                y = row(y, cw, 12, Style.HAIR_NAMES, "hair");
                y = swatchRow(y, cw, 13, Palette.HAIR, 9, "hair_colour");
                y = row(y, cw, 14, Style.HIGHLIGHT_NAMES, "highlights");
                // The highlight colour grid exists only while a highlight style is chosen;
                // changing highlights goes through set, whose rebuild adds or drops it.
                if (style.highlights() > 0) {
                    y = swatchRow(y, cw, 15, Palette.HAIR, 9, "highlight_colour");
                }
            }
            default -> {
                // Build uses inline value names; height passes null so its value prints as a
                // signed number.
                y = row(y, cw, 10, new String[]{"broad", "slim"}, "build");
                y = row(y, cw, 11, null, "height");
                // Outfit swatches show the first colour of each outfit entry, and a click stores
                // the entry's index, not the colour.
                int[] outfitColours = new int[Palette.OUTFITS.length];
                for (int i = 0; i < outfitColours.length; i++) {
                    outfitColours[i] = Palette.OUTFITS[i][0];
                }
                y = swatchRow(y, cw, 16, outfitColours, 8, "outfit");

                // --- toggle showing other players' styles ---
                addRenderableWidget(Button.builder(othersLabel(), b -> {
                    // The setting is flipped, saved and the label refreshed in place, with no
                    // rebuild.
                    var c = ClientStyles.config();
                    c.showOthers = !c.showOthers;
                    c.save();
                    b.setMessage(othersLabel());
                }).bounds(cx0, y + 4, Math.min(cw, 220), 20).build());

                // Turn styling off and leave the screen.
                addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_body.off"), b -> {
                    // Applying null turns styling off; the override is cleared too so the preview
                    // style does not stay on the player.
                    ClientStyles.apply(null);
                    restoreOverride();
                    minecraft.gui.setScreen(parent);
                }).bounds(cx0, y + 28, Math.min(cw, 220), 20).build());
            }
        }

        // --- bottom bar: pinned to the window bottom ---
        int by = height - 28;
        // The bar buttons are 60 to 96 wide: in a 600-wide window (600 - 36) / 5 = 112, clamped to
        // 96.
        int bw = Math.max(60, Math.min(96, (width - 20 - 16) / 5));
        int bx = 10;
        addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_body.presets"), b -> {
            // presetIndex starts at -1, so the first press shows preset 0 and later presses wrap
            // round the list; the own-skin choice is carried over.
            presetIndex = (presetIndex + 1) % Style.PRESETS.length;
            set(Style.PRESETS[presetIndex].withOwnSkin(style.ownSkin()));
        }).bounds(bx, by, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_body.random"), b -> randomise())
            .bounds(bx + (bw + 4), by, bw, 20).build());
        // The label is built at layout time and refreshed by the rebuild that set performs.
        addRenderableWidget(Button.builder(ownSkinLabel(), b -> set(style.withOwnSkin(!style.ownSkin())))
            .bounds(bx + 2 * (bw + 4), by, bw + 40, 20).build());
        // Cancel ends 10 pixels from the right edge and Done sits one button width plus 4 to its
        // left.
        addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_body.done"), b -> done())
            .bounds(width - 10 - 2 * bw - 4, by, bw, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_body.cancel"), b -> onClose())
            .bounds(width - 10 - bw, by, bw, 20).build());
    }

    private Component othersLabel() {
        return Component.translatable("gui.cosystyle_body.show_others", Component.translatable(
            ClientStyles.config().showOthers ? "options.on" : "options.off"));
    }

    private Component ownSkinLabel() {
        return Component.translatable("gui.cosystyle_body.own_skin",
            Component.translatable(style.ownSkin() ? "options.on" : "options.off"));
    }

    /**
     * Last preset shown; -1 until the presets button is first pressed.
     */
    private int presetIndex = -1;

    private final java.util.Random random = new java.util.Random();

    /** Roll a whole random style, keeping the own-skin setting. */
    public void randomise() {
        set(Style.random(random).withOwnSkin(style.ownSkin()));
    }

    /**
     * The one path for edits: store the style, refresh the preview override, then rebuild so
     * labels and conditional rows match it.
     */
    public void set(Style s) {
        this.style = s;
        preview();
        rebuildWidgets();
    }

    /** "[<] value-name [>]" — used for every field that has no colour to pick. */
    private int row(int y, int cw, int field, String[] names, String key) {
        // Rows are at most 220 wide; the arrows sit at w-120 and w-20 from cx0 and the value is
        // centred at w-70.
        int w = Math.min(cw, 220);
        // Stepping past the ends is left to style.with; this code does no clamping itself.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> set(style.with(field, style.get(field) - 1)))
            .bounds(cx0 + w - 120, y, 20, 20).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> set(style.with(field, style.get(field) + 1)))
            .bounds(cx0 + w - 20, y, 20, 20).build());

        // The label is drawn later in extractRenderState, but its value text is fixed now, so it
        // only changes when the widgets rebuild.
        labels.add(new Label(cx0, y + 6, Component.translatable("gui.cosystyle_body.field." + key),
            cx0 + w - 70, valueText(field, names, key)));
        // Each row takes 24 pixels: a 20-pixel button and a 4-pixel gap.
        return y + 24;
    }

    private Component valueText(int field, String[] names, String key) {
        if (names == null) {
            // For example -2 prints as -2, 3 as +3 and 0 as 0.
            int dv = style.get(field);   // height: a signed number
            return Component.literal(dv == 0 ? "0" : ((dv > 0 ? "+" : "") + dv));
        }
        // Names are looked up by offset from the field's minimum: if Style.min gives 1 and the
        // value is 3, names[2] is used.
        return Component.translatable("gui.cosystyle_body." + key + "." + names[style.get(field) - Style.min(field)]);
    }

    /**
     * Hit box and draw data for one colour cell; value is the index into the colour array, stored
     * into the field on click.
     */
    private record Swatch(int x, int y, int size, int field, int value, int colour) {}
    private final java.util.List<Swatch> swatches = new java.util.ArrayList<>();

    /** Colour grid: click a swatch to wear that colour. */
    private int swatchRow(int y, int cw, int field, int[] colours, int perRow, String key) {
        // A vx of -1 with a null value marks a heading-only label, so no value text is drawn.
        labels.add(new Label(cx0, y + 2, Component.translatable("gui.cosystyle_body.field." + key), -1, null));
        y += 12;
        // Cells fit perRow per line with 2-pixel gaps into at most 240 pixels, clamped to 12..20:
        // with cw 378 and 8 per row, (240 - 16) / 8 = 28, clamped to 20.
        int size = Math.max(12, Math.min(20, (Math.min(cw, 240) - perRow * 2) / perRow));
        for (int i = 0; i < colours.length; i++) {
            int x = cx0 + (i % perRow) * (size + 2);
            int yy = y + (i / perRow) * (size + 2);
            swatches.add(new Swatch(x, yy, size, field, i, colours[i]));
        }
        // Rows round up, so 10 colours at 8 per row take 2 rows, then 6 pixels of space follow.
        return y + ((colours.length + perRow - 1) / perRow) * (size + 2) + 6;
    }

    private record Label(int x, int y, Component text, int vx, Component value) {}
    private final java.util.List<Label> labels = new java.util.ArrayList<>();

    @Override
    protected void rebuildWidgets() {
        // Labels are cleared here and swatches in init, so items from the previous layout are not
        // drawn twice.
        labels.clear();
        // labels/swatches are rebuilt by init(); clear so tabs don't accumulate
        super.rebuildWidgets();
    }

    @Override
    public void extractRenderState(net.minecraft.client.gui.GuiGraphicsExtractor g) {
        // panels behind the preview and the controls
        g.fill(px0 - 2, py0 - 2, px1 + 2, py1 + 2, BORDER);
        // Drawn inside the border fill, which stays visible as a 2-pixel frame.
        g.fill(px0, py0, px1, py1, WELL);   // the room the preview stands in
        // The control panel starts 4 pixels left of the controls and ends above the bottom button
        // bar.
        g.fill(cx0 - 4, 44, width - 6, height - 34, PANEL);

        // Backgrounds go before super so widgets draw over them; labels, swatches and the preview
        // come after.
        super.extractRenderState(g);
        g.centeredText(font, title, (px0 + px1) / 2, 10, 0xFFFFFFFF);

        // Labels render on the control panel.
        for (Label l : labels) {
            g.text(font, l.text(), l.x(), l.y(), TEXT, false);
            if (l.value() != null) g.centeredText(font, l.value(), l.vx(), l.y(), SEL);
        }
        // colour swatches, drawn flat on the panel; the current colour is ringed
        for (Swatch s : swatches) {
            // A swatch is current when its field's value equals its index; checked every frame, so
            // the ring follows style without a rebuild.
            boolean on = style.get(s.field()) == s.value();
            g.fill(s.x() - 1, s.y() - 1, s.x() + s.size() + 1, s.y() + s.size() + 1,
                on ? SEL : SOFT);
            // Alpha is forced opaque, so palette entries are drawn as plain RGB.
            g.fill(s.x(), s.y(), s.x() + s.size(), s.y() + s.size(), 0xFF000000 | s.colour());
            if (on) {
                g.outline(s.x() - 2, s.y() - 2, s.size() + 4, s.size() + 4, 0xFFFFFFFF);
            }
        }
        // The preview: the player in the style being edited.
        drawPreview(g);
        g.centeredText(font, Component.translatable("gui.cosystyle_body.drag"), (px0 + px1) / 2, py0 + 4, SOFT);
    }

    /** The live player model in the preview room, turned by `spin`. */
    private void drawPreview(net.minecraft.client.gui.GuiGraphicsExtractor g) {
        // With no player there is no model to show.
        if (minecraft.player == null) return;

        // A fresh render state is taken from the player's renderer each frame at partial tick 1
        // and then adjusted, leaving the entity itself untouched.
        net.minecraft.client.renderer.entity.state.EntityRenderState state
            = minecraft.getEntityRenderDispatcher()
                .getRenderer(minecraft.player).createRenderState(minecraft.player, 1f);

        // A plain figure, standing square to us: no ground shadow, no outline, no name tag.
        state.shadowPieces.clear();
        state.outlineColor = 0;
        state.nameTag = null;
        if (state instanceof net.minecraft.client.renderer.entity.state.LivingEntityRenderState local) {
            // Dividing out scale and setting it to 1 shows the figure at normal size whatever its
            // scale; the box and eye height are divided in step so the framing matches.
            local.boundingBoxWidth /= local.scale;
            local.boundingBoxHeight /= local.scale;
            local.eyeHeight /= local.scale;
            local.scale = 1f;
            // Face the figure by `spin` alone, ignoring where the player is looking.
            local.bodyRot = spin;
            local.yRot = 0f;
            local.xRot = 0f;
        }
        // Re-tag the style render data as the preview.
        if (state instanceof net.minecraft.client.renderer.entity.state.AvatarRenderState avatar) {
            // Only when style data is attached is it copied with PREVIEW_KEY in the last slot; the
            // other parts are reused as they are.
            var sr = StyleRender.of(avatar);
            if (sr != null) {
                avatar.setData(StyleRender.KEY,
                    new StyleRender(
                        sr.style(), sr.face(), sr.coverage(), sr.crown(), PREVIEW_KEY));
            }
        }
        // The usable height leaves 28 pixels for the buttons at the bottom of the preview.
        int h = py1 - py0 - 28;
        // With py0 26 and py1 364, h is 310, giving 387.5 in close-up or about 144 for the whole
        // body.
        float size = closeUp ? h * 1.25f : h / 2.15f;
        // Close-up centres on a fixed height near the head; otherwise half the box height plus
        // 0.0625 centres the whole figure.
        org.joml.Vector3f offset = closeUp
            ? new org.joml.Vector3f(0f, 1.55f, 0f)
            : new org.joml.Vector3f(0f, state.boundingBoxHeight / 2f + 0.0625f, 0f);
        // The model gets a half turn about Z, and drawing is clipped to the preview panel minus
        // the top 12 and bottom 26 pixels.
        g.entity(state, size, offset,
            new org.joml.Quaternionf().rotateZ((float) Math.PI),
            new org.joml.Quaternionf(),
            px0, py0 + 12, px1, py1 - 26);
    }

    /**
     * Swatch clicks pick a colour; a click in the preview starts turning it.
     * Everything else goes to the widgets.
     */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        // Swatches are not widgets, so they are tested first; hit boxes are half-open, so a click
        // on the right or bottom edge misses.
        for (Swatch s : swatches) {
            if (mx >= s.x() && mx < s.x() + s.size() && my >= s.y() && my < s.y() + s.size()) {
                set(style.with(s.field(), s.value()));
                return true;
            }
        }
        // The drag area stops 28 pixels above the panel bottom, leaving clicks on the rotate and
        // zoom buttons to the widgets.
        if (mx >= px0 && mx < px1 && my >= py0 && my < py1 - 28) {
            dragging = true;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(net.minecraft.client.input.MouseButtonEvent event, double dx, double dy) {
        if (dragging) {
            // Dragging 10 pixels right lowers spin by 22 degrees.
            spin -= (float) dx * 2.2f;
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent event) {
        // Cleared on any release, even outside the preview, before the widgets see the event.
        dragging = false;
        return super.mouseReleased(event);
    }

    public void done() {
        // The style is applied and the override cleared, then set again when the server has the
        // mod, with PENDING_UNTIL marking when that window ends.
        ClientStyles.apply(style);
        restoreOverride();
        if (minecraft.player != null && ClientStyles.serverHasMod()) {
            // keep showing the new style locally for a few seconds
            ClientStyles.override(minecraft.player.getUUID(), style);
            // The deadline is in wall-clock milliseconds, 3000 after Done.
            PENDING_UNTIL = System.currentTimeMillis() + 3000;
        }
        minecraft.gui.setScreen(parent);
    }

    /**
     * Static, so the deadline outlives the screen.
     */
    static long PENDING_UNTIL;

    /** Stop overriding the local player's style. */
    private void restoreOverride() {
        if (minecraft.player != null) {
            ClientStyles.override(minecraft.player.getUUID(), null);
        }
    }

    @Override
    public void onClose() {
        restoreOverride();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running behind the screen.
        return false;
    }

    /** The styling found when the screen opened. */
    public Style before() {
        return before;
    }

    /** Screen position of a swatch's centre, or null. */
    public double[] swatchCentre(int field, int value) {
        // Returns the centre of the first matching swatch in the current layout, or null when that
        // field's grid is not on the open tab.
        for (Swatch s : swatches) {
            if (s.field() == field && s.value() == value) {
                return new double[]{s.x() + s.size() / 2.0, s.y() + s.size() / 2.0};
            }
        }
        return null;
    }
}

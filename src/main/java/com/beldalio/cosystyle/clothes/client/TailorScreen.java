/*
 * Runs the tailor's container screen: the player browses garments by category, chooses a dye
 * colour, a print pattern and a print colour, and sees the result on a turning copy of their own
 * player before committing. The fields category, selected, colour, print and printColour are local
 * UI state only, while worn and owned status is read fresh from the player's attached outfit and
 * closet on each use. Every change is sent to the server as a menu button click packed by
 * TailorMenu.button. containerTick refreshes button states and labels from that data,
 * extractBackground draws the panels, grid and palette, and extractRenderState adds the doll and
 * tooltips. The hit-test helpers repeat the drawing layout arithmetic, so the two must be changed
 * together.
 */
package com.beldalio.cosystyle.clothes.client;

import com.beldalio.cosystyle.clothes.Closet;
import com.beldalio.cosystyle.clothes.CosyStyleClothes;
import com.beldalio.cosystyle.clothes.Garment;
import com.beldalio.cosystyle.clothes.Outfit;
import com.beldalio.cosystyle.clothes.Pattern;
import com.beldalio.cosystyle.clothes.Piece;
import com.beldalio.cosystyle.clothes.Style;
import com.beldalio.cosystyle.clothes.TailorMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The tailor's bench: a turning preview doll, the garment grid, the colour palettes and the actions.
 * The doll turns on its own while idle and follows the mouse while dragged.
 */
public class TailorScreen extends AbstractContainerScreen<TailorMenu> {
    /**
     * Panel size, handed to the superclass constructor; the border is filled one pixel outside it
     * on every side.
     */
    private static final int W = 384, H = 216;
    /** The doll. */
    private static final int PV_X = 6, PV_Y = 16, PV_W = 96, PV_H = 156;
    /** Tabs + grid. */
    private static final int TAB_X = 108, TAB_Y = 16, GRID_X = 108, GRID_Y = 40, COLS = 8, ROWS = 2, PITCH = 21;
    /** Palettes. */
    private static final int PAL_X = 108, PAL_Y = 88, SW = 13;
    /** Info + actions. */
    private static final int INFO_X = 282;

    /**
     * Packed ARGB colours.
     */
    private static final int PANEL      = 0xFFF5EFE8;
    private static final int BORDER     = 0xFF9C8470;
    private static final int WELL       = 0xFFE6DACB;
    private static final int CELL       = 0xFFFFFCF7;
    private static final int CELL_EDGE  = 0xFFC8B49E;
    private static final int TEXT       = 0xFF4A3A2E;
    private static final int SEL        = 0xFF5A8AD0;
    private static final int WORN       = 0xFF4CAF50;
    private static final int OWNED      = 0xFFE0A030;

    /**
     * Read once from the menu; it gates the Make button and decides whether the material list or
     * the table-only note is drawn.
     */
    private final boolean atTable;

    /** Spin degrees. We keep the value ourselves and hand it to {@code bodyRot} directly. */
    private float spin = 20f;
    /**
     * Mouse X at the previous drag event; each drag turns the doll by the distance moved since
     * then.
     */
    private float lastDragX;
    /**
     * Set by a press inside the doll box and cleared by any release; while set, the idle turning
     * in containerTick pauses.
     */
    private boolean dragging;

    /**
     * Starts on TOPS, and init selects that category's first garment.
     */
    private Garment.Category category = Garment.Category.TOPS;
    /** The piece being tried on — a garment in your stash, or one you are only imagining. */
    private Garment selected;
    /** 0 = keep it as it comes; otherwise an index into Style.DYE_RGB. */
    private int colour;
    /**
     * Counts from 1, so tryOn reads Style.DYE_RGB[printColour - 1]; right-clicks and testPick
     * never set it below 1.
     */
    private int printColour = 1;
    /**
     * Replaced by pick with the owned piece's pattern or the garment's default, so switching
     * garments discards an unsent choice.
     */
    private Pattern print = Pattern.NONE;

    /**
     * Kept so containerTick can switch them on and off and relabel them each tick.
     */
    private Button makeButton, wearButton, dyeButton, plainButton, hoodButton, othersButton;
    private Button toBagButton;

    public TailorScreen(TailorMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, W, H);
        this.atTable = menu.atTable();
        // the vanilla labels would draw over our wardrobe: the title is drawn with the panel, and
        // the inventory label is for slots we do not have
        this.titleLabelY = -10000;
        this.inventoryLabelY = -10000;
    }

    @Override
    protected void init() {
        // super.init sets leftPos and topPos, which every bound below depends on; widgets are
        // rebuilt each time init runs.
        super.init();
        // Action column: buttons 96 wide and 18 tall, stacked every 20 pixels down from topPos +
        // 92.
        int ax = leftPos + INFO_X, aw = 96;
        // MAKE sends the current colour and print; act keeps the chosen colour after it,
        // unlike the other actions.
        this.makeButton = addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_clothes.make"),
                b -> act(TailorMenu.MAKE)).bounds(ax, topPos + 92, aw, 18).build());
        this.wearButton = addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_clothes.wear"),
                b -> wearOrTakeOff()).bounds(ax, topPos + 112, aw, 18).build());
        this.dyeButton = addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_clothes.restyle"),
                b -> act(TailorMenu.RESTYLE)).bounds(ax, topPos + 132, aw, 18).build());
        this.plainButton = addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_clothes.plain"),
                b -> act(TailorMenu.UNPATTERN)).bounds(ax, topPos + 152, aw, 18).build());
        this.toBagButton = addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_clothes.to_bag"),
                b -> act(TailorMenu.TAKE_OUT)).bounds(ax, topPos + 172, aw, 18).build());

        // the pattern chooser
        addRenderableWidget(Button.builder(Component.literal("<"), b -> cyclePrint(-1))
                .bounds(leftPos + PAL_X, topPos + PAL_Y + 38, 16, 16).build());
        // Sits 152 pixels right of the "<" button, so the print label centred between them fits.
        addRenderableWidget(Button.builder(Component.literal(">"), b -> cyclePrint(1))
                .bounds(leftPos + PAL_X + 152, topPos + PAL_Y + 38, 16, 16).build());

        // the hood — put up and down on request
        this.hoodButton = addRenderableWidget(Button.builder(Component.empty(), b -> send(TailorMenu.HOOD, 0, 0, 0, 0))
                .bounds(leftPos + PV_X, topPos + PV_Y + PV_H + 4, PV_W, 18).build());

        // whether you see other players' costumes at all
        this.othersButton = addRenderableWidget(Button.builder(Component.empty(), b -> {
            // Client-side switch only, saved at once; its label is updated on the next tick.
            ClothesConfig.showOthers = !ClothesConfig.showOthers;
            ClothesConfig.save();
        }).bounds(leftPos + PV_X, topPos + PV_Y + PV_H + 24, PV_W, 18).build());

        // Save / wear an outfit.
        for (int i = 0; i < Closet.LOOKS; i++) {
            // Final copy of the loop index so each lambda keeps its own slot number.
            final int slot = i;
            // Five columns 34 pixels apart and 33 wide, leaving a one-pixel gap; the number button
            // sends WEAR_LOOK and the save button SAVE_LOOK with the slot.
            int bx = leftPos + PAL_X + i * 34;
            addRenderableWidget(Button.builder(Component.literal(String.valueOf(i + 1)),
                            b -> send(TailorMenu.WEAR_LOOK, slot, 0, 0, 0))
                    .bounds(bx, topPos + PAL_Y + 74, 33, 18).build());
            addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_clothes.save"),
                            b -> send(TailorMenu.SAVE_LOOK, slot, 0, 0, 0))
                    .bounds(bx, topPos + PAL_Y + 94, 33, 16).build());
        }

        // Take everything off
        addRenderableWidget(Button.builder(Component.translatable("gui.cosystyle_clothes.hang_up"),
                b -> send(TailorMenu.HANG_UP_ALL, 0, 0, 0, 0)).bounds(ax, topPos + 192, aw, 18).build());

        // Re-selects the first garment of the current category each time init runs; if the
        // category has none, selected is null and every action returns early.
        pick(firstOf(category));
    }

    /**
     * Earliest garment of the category in enum order, or null when it has none; used both for the
     * default selection and for tab icons.
     */
    private static Garment firstOf(Garment.Category c) {
        for (Garment g : Garment.values()) if (g.category() == c) return g;
        return null;
    }

    /**
     * Does not reset colour, so a chosen dye carries over to the next garment picked.
     */
    private void pick(Garment g) {
        this.selected = g;
        Piece owned = ownedPiece(g);
        // When g is null the print keeps its previous value.
        if (g != null) this.print = owned != null ? owned.pattern() : g.defaultPattern;
    }

    /**
     * Falls back to Outfit.EMPTY so callers can call find without checking for null.
     */
    private Outfit outfit() {
        Outfit o = minecraft.player.getAttached(CosyStyleClothes.OUTFIT);
        return o == null ? Outfit.EMPTY : o;
    }

    private Closet closet() {
        Closet c = minecraft.player.getAttached(CosyStyleClothes.CLOSET);
        return c == null ? Closet.EMPTY : c;
    }

    /** What you already own of this garment, as worn or as folded. */
    private Piece ownedPiece(Garment g) {
        // Looks at the worn outfit first, so a garment both worn and in the closet resolves to the
        // worn piece.
        if (g == null) return null;
        Piece worn = outfit().find(g);
        if (worn != null) return worn;
        Closet c = closet();
        int i = c.indexOf(g);
        // A negative index means the closet does not hold it; otherwise the same index reads the
        // piece from owned().
        return i < 0 ? null : c.owned().get(i);
    }

    /** The piece being tried on: what you own for it (or plain), with the current colour and print applied. */
    private Piece tryOn() {
        // Starts from what is owned, or a plain piece, then layers the unsent choices on top; for
        // example colour 3 applies Style.DYE_RGB[2].
        if (selected == null) return null;
        Piece p = ownedPiece(selected);
        if (p == null) p = Piece.plain(selected);
        if (colour > 0) p = p.withColor(Style.DYE_RGB[colour - 1]);
        // Only patternable garments take a print, and only when it differs from the piece's own;
        // choosing NONE passes -1 instead of a colour.
        if (selected.patternable && print != p.pattern()) {
            p = p.withPattern(print, print == Pattern.NONE ? -1 : Style.DYE_RGB[printColour - 1]);
        }
        return p;
    }

    /** Every mutation here is a request to the server, sent as a menu button click. */
    private void send(int action, int g, int c, int p, int pc) {
        // TailorMenu.button packs the action and four arguments into the one int a container
        // button click can carry.
        minecraft.gameMode.handleInventoryButtonClick(menu.containerId, TailorMenu.button(action, g, c, p, pc));
    }

    private void act(int action) {
        if (selected == null) return;
        // True only when the garment can take a print and a pattern other than NONE is chosen.
        boolean newPrint = selected.patternable && print != Pattern.NONE;
        // the print only travels when there is one to say — a plain request on a garment you have already
        // printed must not be read as "take the print off"
        Piece owned = ownedPiece(selected);
        // A garment not yet owned counts as changed, so its first request always carries the
        // print.
        boolean printChanged = owned == null || owned.pattern() != print;
        // Example: owned piece already striped, print STRIPES, RESTYLE sends 0 for pattern and
        // print colour; MAKE sends the print whenever newPrint holds.
        send(action, selected.ordinal(), colour,
                newPrint && (printChanged || action == TailorMenu.MAKE) ? print.ordinal() : 0,
                newPrint && (printChanged || action == TailorMenu.MAKE) ? printColour   : 0);
        // After every action except Make the colour returns to 0, so the next request does not
        // repeat the dye.
        if (action != TailorMenu.MAKE) colour = 0;
    }

    private void wearOrTakeOff() {
        if (selected == null) return;
        // Worn: TAKE_OFF with the slot ordinal; otherwise WEAR with the garment ordinal.
        if (outfit().find(selected) != null) {
            // take off takes the SLOT — a garment only ever occupies one of them
            send(TailorMenu.TAKE_OFF, selected.slot.ordinal(), 0, 0, 0);
        } else {
            send(TailorMenu.WEAR, selected.ordinal(), 0, 0, 0);
        }
    }

    /** The pattern chooser: steps through every pattern, wrapping at both ends. */
    private void cyclePrint(int direction) {
        Pattern[] all = Pattern.values();
        // floorMod keeps the index non-negative, so stepping back from ordinal 0 lands on the last
        // pattern.
        print = all[Math.floorMod(print.ordinal() + direction, all.length)];
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // idle turning, so the doll is alive when nothing is touched
        if (!dragging) spin += 0.7f;

        boolean worn = selected != null && outfit().find(selected) != null;
        // Worn implies owned here, so a worn garment also enables the owner-only buttons.
        boolean owned = selected != null && (worn || closet().owns(selected));

        // Making needs the table and a selection, but not ownership.
        makeButton.active = atTable && selected != null;
        wearButton.active = owned;
        wearButton.setMessage(Component.translatable(worn ? "gui.cosystyle_clothes.take_off" : "gui.cosystyle_clothes.wear"));
        // owned is only true when selected is non-null, so the dereference cannot fail.
        dyeButton.active = owned && (colour > 0 || (selected.patternable && print != Pattern.NONE));
        // owned guarantees ownedPiece returns a piece, so pattern() is safe to read.
        plainButton.active = owned && selected.patternable && ownedPiece(selected).pattern() != Pattern.NONE;
        // Only a folded piece, not a worn one, can go to the bag.
        toBagButton.active = owned && !worn;

        Outfit o = outfit();
        // Shown only when the outfit reports a hooded piece.
        hoodButton.setVisible(o.hooded() != null);
        hoodButton.setMessage(Component.translatable(o.hoodUp() ? "gui.cosystyle_clothes.hood_down" : "gui.cosystyle_clothes.hood_up"));
        othersButton.setMessage(Component.translatable(ClothesConfig.showOthers
                ? "gui.cosystyle_clothes.others_on" : "gui.cosystyle_clothes.others_off"));
    }

    /**
     * Same enum order as firstOf, so grid cell 0 is the tab's default garment.
     */
    private List<Garment> shown() {
        List<Garment> out = new ArrayList<>();
        for (Garment g : Garment.values()) if (g.category() == category) out.add(g);
        return out;
    }

    // ---- drawing ------------------------------------------------------------

    @Override
    public void extractBackground(GuiGraphicsExtractor g) {
        // Border first, one pixel larger on each side, then the panel over it.
        super.extractBackground(g);
        int x = leftPos, y = topPos;
        g.fill(x - 1, y - 1, x + W + 1, y + H + 1, BORDER);
        g.fill(x, y, x + W, y + H, PANEL);

        g.text(font, title, x + 8, y + 5, TEXT, false);

        // ---- the doll ----

        g.fill(x + PV_X, y + PV_Y, x + PV_X + PV_W, y + PV_Y + PV_H, WELL);
        // Gradient inset one pixel inside the well, leaving a one-pixel frame.
        g.fillGradient(x + PV_X + 1, y + PV_Y + 1, x + PV_X + PV_W - 1, y + PV_Y + PV_H - 1, 0xFFFFF8EE, 0xFFE2D2BE);

        // ---- category tabs ----

        Garment.Category[] cats = Garment.Category.values();
        // Tabs are 20 pixels wide on a PITCH of 21, leaving the one-pixel gap tabAt rejects.
        for (int i = 0; i < cats.length; i++) {
            int tx = x + TAB_X + i * PITCH, ty = y + TAB_Y;
            g.fill(tx, ty, tx + 20, ty + 20, cats[i] == category ? SEL : CELL_EDGE);
            g.fill(tx + 1, ty + 1, tx + 19, ty + 19, cats[i] == category ? 0xFFDCE8FA : CELL);
            // each tab shows the first garment of its category as its icon
            Garment first = firstOf(cats[i]);
            // An empty category draws its tab with no icon.
            if (first != null) g.item(new ItemStack(first.item), tx + 2, ty + 2);
        }

        // ---- what you can put on ----

        Outfit outfit = outfit(); Closet closet = closet();
        List<Garment> list = shown();
        // Cells fill row-major: i = 9 gives column 1, row 1.
        for (int i = 0; i < COLS * ROWS; i++) {
            int cx = x + GRID_X + (i % COLS) * PITCH, cy = y + GRID_Y + (i / COLS) * PITCH;
            Garment gm = i < list.size() ? list.get(i) : null;
            boolean worn = gm != null && outfit.find(gm) != null;
            boolean owned = gm != null && closet.owns(gm);
            // Edge priority: selected, then worn, then owned, then plain; the null check stops
            // empty cells matching a null selection.
            int edge = gm == selected && gm != null ? SEL : worn ? WORN : owned ? OWNED : CELL_EDGE;
            g.fill(cx, cy, cx + 20, cy + 20, edge);
            g.fill(cx + 1, cy + 1, cx + 19, cy + 19, CELL);
            if (gm != null) {
                // coloured garments draw as themselves — a grid of identical hoodies teaches nothing
                Piece p = ownedPiece(gm);
                // An owned piece draws from its own stack, so its colour and print show in the
                // grid.
                g.item(p != null ? p.toStack() : new ItemStack(gm.item), cx + 2, cy + 2);
            }
        }

        // ---- the colour palette ----
        //
        // Slot 0 keeps the colour as it comes; slots 1..16 are the dye colours.

        for (int i = 0; i <= 16; i++) {
            // Nine swatches per row on a 19-pixel step; swatch 10 lands at column 1 of row 1.
            int sx = x + PAL_X + (i % 9) * (SW + 6), sy = y + PAL_Y + (i / 9) * (SW + 6);
            // two states, two edges: which colour you WEAR and which colour you would PRINT WITH can differ
            int edge = i == colour ? 0xFF000000 : i == printColour && i > 0 ? 0xFFFFFFFF : CELL_EDGE;
            g.fill(sx - 1, sy - 1, sx + SW + 1, sy + SW + 1, edge);
            if (i == 0) {
                g.fill(sx, sy, sx + SW, sy + SW, CELL);
                g.text(font, "x", sx + 4, sy + 3, TEXT, false);
            } else {
                // OR with 0xFF000000 forces full alpha onto the colour from the table.
                g.fill(sx, sy, sx + SW, sy + SW, 0xFF000000 | Style.DYE_RGB[i - 1]);
            }
        }
        // PAL_X + 84 is the midpoint between the left edge of "<" (PAL_X) and the right edge of
        // ">" (PAL_X + 168).
        g.centeredText(font, Component.translatable("gui.cosystyle_clothes.print", Component.translatable(print.langKey())),
                x + PAL_X + 84, y + PAL_Y + 42, TEXT);

        // ---- saved outfits ----

        g.text(font, Component.translatable("gui.cosystyle_clothes.outfits"), x + PAL_X, y + PAL_Y + 62, TEXT, false);

        // ---- the picked piece ----

        if (selected != null) {
            int ix = x + INFO_X;
            g.fill(ix - 3, y + 16, x + W - 4, y + 88, WELL);
            g.textWithWordWrap(font, Component.translatable(selected.langKey()), ix, y + 20, 94, TEXT, false);

            // Worn is tested before owned, so a worn piece reads as worn.
            Component state = outfit.find(selected) != null ? Component.translatable("gui.cosystyle_clothes.worn")
                    : closet.owns(selected) ? Component.translatable("gui.cosystyle_clothes.owned") : null;
            if (state != null) {
                g.text(font, state, ix, y + 42, outfit.find(selected) != null ? WORN : OWNED, false);
            }

            if (atTable) {
                // the materials you must spend — or, in creative, nothing
                boolean free = minecraft.player.getAbilities().instabuild;
                g.text(font, Component.translatable(free ? "gui.cosystyle_clothes.free" : "gui.cosystyle_clothes.needs"), ix, y + 54, TEXT, false);
                if (!free) {
                    int k = 0;
                    // Material icons sit 18 pixels apart; itemDecorations overlays each icon's
                    // stack decorations.
                    for (Garment.Material m : selected.materials()) {
                        g.item(m.icon(), ix + k * 18, y + 64);
                        g.itemDecorations(font, m.icon(), ix + k * 18, y + 64);
                        k++;
                    }
                }
            } else {
                g.textWithWordWrap(font, Component.translatable("gui.cosystyle_clothes.table_only"), ix, y + 54, 94, 0xFF8A7A6A, false);
            }
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g) {
        // The doll and tooltip are added after the superclass's own content.
        super.extractRenderState(g);

        drawPreview(g, leftPos + PV_X, topPos + PV_Y, leftPos + PV_X + PV_W, topPos + PV_Y + PV_H, 62f);
        tooltips(g, g.mouseX(), g.mouseY());
    }

    /** The player, drawn into the doll's box. */
    private void drawPreview(GuiGraphicsExtractor g, int x0, int y0, int x1, int y1, float size) {
        // A fresh render state from the player's own renderer; the edits below change only this
        // copy for the doll.
        EntityRenderState state =
                minecraft.getEntityRenderDispatcher().getRenderer(minecraft.player).createRenderState(minecraft.player, 1f);

        // no shadow, outline or name tag; unit scale and the doll's own spin instead of the player's rotation
        state.shadowPieces.clear();
        state.outlineColor = 0;
        state.nameTag = null;
        if (state instanceof LivingEntityRenderState living) {
            // Dividing by the scale before setting it to 1 yields unscaled sizes: height 0.9 at
            // scale 0.5 becomes 1.8, which the offset below then uses.
            living.boundingBoxWidth /= living.scale;
            living.boundingBoxHeight /= living.scale;
            living.eyeHeight /= living.scale;
            living.scale = 1f;
            // The doll's spin replaces the player's real body turn, and head yaw and pitch are
            // zeroed.
            living.bodyRot = 180f + spin;
            living.yRot = 0f;
            living.xRot = 0f;
        }

        // what you would LOOK like in it — the garment you are trying on
        Piece trying = tryOn();
        // Shows the current outfit with the tried-on piece added; nothing is sent to the server
        // until an action button is pressed.
        if (trying != null && state instanceof HumanoidRenderState hs) {
            WornView v = WornView.forOutfit(outfit().with(trying), minecraft.player, hs);
            hs.setData(WornView.KEY, v);
        }

        // Nudge up by half the height (plus a sixteenth) so the body's centre sits at the middle of the doll.
        // Only the Y component.
        Vector3f offset = new Vector3f(0, state.boundingBoxHeight / 2.0f + 0.0625f, 0);
        var pose = new Quaternionf().rotateZ((float) Math.PI);
        g.entity(state, size, offset, pose, new Quaternionf(), x0, y0, x1, y1);
    }

    private void tooltips(GuiGraphicsExtractor g, int mx, int my) {
        // Grid first, then tabs, then swatches; the first hit supplies the tooltip.
        int i = gridAt(mx, my);
        List<Garment> list = shown();
        if (i >= 0 && i < list.size()) {
            Piece p = ownedPiece(list.get(i));
            ItemStack stack = p != null ? p.toStack() : new ItemStack(list.get(i).item);
            // Owned pieces give the tooltip of their own stack, others that of a plain item.
            g.setComponentTooltipForNextFrame(font, getTooltipFromItem(minecraft, stack), mx, my);
            return;
        }
        int t = tabAt(mx, my);
        if (t >= 0) {
            g.setComponentTooltipForNextFrame(font, List.of(Component.translatable(Garment.Category.values()[t].langKey())), mx, my);
            return;
        }
        if (swatchAt(mx, my) >= 0) {
            g.setComponentTooltipForNextFrame(font, List.of(Component.translatable("gui.cosystyle_clothes.colour")), mx, my);
        }
    }

    private int gridAt(double mx, double my) {
        // Example: 22 pixels right of the grid gives column 1; x = 20 gives 20 % 21 = 20, the gap,
        // so -1.
        int x = (int) mx - leftPos - GRID_X, y = (int) my - topPos - GRID_Y;
        if (x < 0 || y < 0 || x >= COLS * PITCH || y >= ROWS * PITCH) return -1;
        if (x % PITCH == PITCH - 1 || y % PITCH == PITCH - 1) return -1; // the gap between cells
        return (y / PITCH) * COLS + (x / PITCH);
    }

    private int tabAt(double mx, double my) {
        int x = (int) mx - leftPos - TAB_X, y = (int) my - topPos - TAB_Y;
        // Only the top is bounded by x < 0; a column past the last category is rejected by the
        // count check below.
        if (x < 0 || y < 0 || y >= 20 || x % PITCH == PITCH - 1) return -1;
        int i = x / PITCH;
        return i < Garment.Category.values().length ? i : -1;
    }

    private int swatchAt(double mx, double my) {
        for (int i = 0; i <= 16; i++) {
            // Repeats the palette drawing layout; only the 13-pixel square counts, not its edge.
            int sx = leftPos + PAL_X + (i % 9) * (SW + 6), sy = topPos + PAL_Y + (i / 9) * (SW + 6);
            if (mx >= sx && mx < sx + SW && my >= sy && my < sy + SW) return i;
        }
        return -1;
    }

    private boolean inPreview(double mx, double my) {
        return mx >= leftPos + PV_X && mx < leftPos + PV_X + PV_W
                && my >= topPos + PV_Y && my < topPos + PV_Y + PV_H;
    }

    // ---- input --------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();

        // A press in the doll box starts a drag and records where it began.
        if (inPreview(mx, my)) { dragging = true; lastDragX = (float) mx; return true; }

        int t = tabAt(mx, my);
        // Changing tab also re-picks the category's first garment.
        if (t >= 0) { category = Garment.Category.values()[t]; pick(firstOf(category)); return true; }

        int i = gridAt(mx, my);
        List<Garment> list = shown();
        if (i >= 0 && i < list.size()) {
            pick(list.get(i));
            // double-click wears the piece, or takes it off if it is already worn
            if (doubleClick) wearOrTakeOff();
            return true;
        }

        int s = swatchAt(mx, my);
        if (s >= 0) {
            if (event.isRightMouse()) {
                // right-click picks the print colour; slot 0 is not a colour to print with
                if (s > 0) {
                    printColour = s;
                    // With no print chosen on a patternable garment, picking a print colour
                    // switches to STRIPES so the colour shows.
                    if (print == Pattern.NONE && selected != null && selected.patternable) print = Pattern.STRIPES;
                }
            } else {
                // left-click picks the garment colour
                colour = s;
            }
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // 2.5 degrees per pixel: a 10-pixel drag right adds 25 to spin.
        if (dragging) { spin += ((float) event.x() - lastDragX) * 2.5f; lastDragX = (float) event.x(); return true; }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Any release ends a drag, even outside the doll box.
        dragging = false;
        return super.mouseReleased(event);
    }

    // ---- test seams ---------------------------------------------------------

    /** Drive the styler from a gametest without clicking. */
    public void testPick(Garment g, int colour, Pattern print, int printColour) {
        // Sets the category first so the grid and tab match the garment picked.
        category = g.category();
        pick(g);
        this.colour = colour;
        this.print = print;
        // Held at 1 or more because tryOn indexes Style.DYE_RGB with printColour - 1.
        this.printColour = Math.max(1, printColour);
    }

    public Garment selected() {
        return selected;
    }

    public void testAct(int action) {
        // WEAR and TAKE_OFF both go to wearOrTakeOff, which chooses by the current worn state
        // rather than the code passed.
        if (action == TailorMenu.TAKE_OFF || action == TailorMenu.WEAR) wearOrTakeOff();
        else act(action);
    }
}

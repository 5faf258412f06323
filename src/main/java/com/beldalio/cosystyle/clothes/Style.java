/*
 * Holds the clothing rules as static methods that read and write two attachments: the outfit, kept
 * on any entity, and the closet of owned pieces and saved looks, kept on players. Each operation
 * reads the current value, builds an immutable replacement and stores it back, so the order of
 * reads and writes inside a method decides what later steps see. Wearing moves pieces from the
 * hand or the closet into the outfit and hangs up what they displace. Making and restyling check
 * and consume materials and dyes unless the player is in creative mode, and overflow goes to the
 * inventory through give.
 */
package com.beldalio.cosystyle.clothes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The single place clothing logic lives. Pure static — other classes call in here
 * so a rule is written once and holds for every caller.
 *
 * <ul>
 *   <li>The <b>outfit</b> is an {@link Entity} attachment, so these methods work on
 *       any entity.</li>
 *   <li>The <b>closet</b> and <b>looks</b> are a {@link Player} attachment.</li>
 * </ul>
 */
public final class Style {
    private Style() {}

    /**
     * Dye RGB indexed by {@link DyeColor#getId}. Dye indices elsewhere in this
     * class are 1-based, with 0 meaning "none".
     */
    public static final int[] DYE_RGB = {
            0xF9FFFE, 0xF9801D, 0xC74EBD, 0x3AB3DA,
            0xFED83D, 0x80C71F, 0xF38BAA, 0x474F52,
            0x9D9D97, 0x169C9C, 0x8932B8, 0x3C44AA,
            0x835432, 0x5E7C16, 0xB02E26, 0x1D1D21
    };

    /**
     * Every result other than OK is a reason an action was refused; TailorMenu shows each of them
     * except BAD to the player as a message.
     */
    public enum Result { OK, NO_MATERIALS, NO_DYE, NOT_AT_TABLE, NOT_OWNED, BAD }

    // --- outfit ---

    public static Outfit outfit(Entity e) {
        // A missing attachment reads as Outfit.EMPTY, so callers never handle null.
        Outfit o = e.getAttached(CosyStyleClothes.OUTFIT);
        return o == null ? Outfit.EMPTY : o;
    }

    /**
     * Stores the outfit, removing the attachment when it is empty and the hood is
     * down.
     */
    public static void setOutfit(Entity e, Outfit o) {
        // Removing the attachment instead of storing an empty outfit is invisible to readers,
        // because outfit() returns EMPTY when nothing is attached.
        if (o.isEmpty() && !o.hoodUp()) e.removeAttached(CosyStyleClothes.OUTFIT);
        else e.setAttached(CosyStyleClothes.OUTFIT, o);
    }

    // --- the wardrobe is a player's alone ---

    public static Closet closet(Player p) {
        Closet c = p.getAttached(CosyStyleClothes.CLOSET);
        return c == null ? Closet.EMPTY : c;
    }

    public static void setCloset(Player p, Closet c) { p.setAttached(CosyStyleClothes.CLOSET, c); }

    // --- putting clothes on ---

    /**
     * Wears a piece and hangs up whatever it pushed out. The hung pieces keep their
     * dye and pattern.
     */
    public static void put(Player p, Piece piece) {
        Outfit o = outfit(p);
        // Displaced pieces are computed from the outfit before the new piece goes on, and hang
        // runs only after the new outfit is stored.
        List<Piece> off = o.displacedBy(piece);
        setOutfit(p, o.with(piece));
        hang(p, off);
    }

    /** Hangs pieces into the closet; what does not fit goes to the inventory. */
    private static void hang(Player p, List<Piece> pieces) {
        // The closet value is carried through the loop and stored once at the end. Once it reports
        // full, every remaining piece goes to the inventory as a stack.
        Closet c = closet(p);
        for (Piece x : pieces) {
            if (c.isFull()) give(p, x.toStack());
            else c = c.plus(x);
        }
        setCloset(p, c);
    }

    /**
     * Wears one of the held item, consuming it. Returns false if it is not clothing.
     */
    public static boolean wearFromHand(Player p, ItemStack stack) {
        Piece piece = Piece.of(stack);
        if (piece == null) return false;
        // Only one item is consumed, even from a larger stack.
        stack.shrink(1);
        put(p, piece);
        celebrate(p);
        return true;
    }

    /**
     * Takes a garment out of the wardrobe and wears it, hanging up what it
     * displaces.
     */
    public static Result wearOwned(Player p, Garment g) {
        Closet c = closet(p);
        int i = c.indexOf(g);
        if (i < 0) return Result.NOT_OWNED;
        Piece piece = c.owned().get(i);
        // The closet must be stored without the piece before put runs, because put hangs the
        // displaced pieces into whatever closet is attached then. If put ran first, storing this
        // stale closet afterwards would overwrite the hung pieces.
        setCloset(p, c.minus(i));
        put(p, piece);
        celebrate(p);
        return Result.OK;
    }

    /**
     * Takes one worn piece off — into the inventory or into the wardrobe. When the
     * wardrobe is full the piece goes to the inventory instead.
     */
    public static boolean takeOff(Player p, Slot slot, boolean toBag) {
        Outfit o = outfit(p);
        Piece piece = o.get(slot);
        if (piece == null) return false;
        // The piece leaves the outfit before it is handed out, so it exists in one place only. A
        // false return means the slot was empty and nothing changed.
        setOutfit(p, o.without(slot));
        if (toBag) give(p, piece.toStack());
        else hang(p, List.of(piece));
        return true;
    }

    /** Moves one garment from the wardrobe to the inventory. */
    public static Result takeOut(Player p, Garment g) {
        Closet c = closet(p);
        int i = c.indexOf(g);
        if (i < 0) return Result.NOT_OWNED;
        // The stack is given and the closet is shrunk using the same index i read above.
        give(p, c.owned().get(i).toStack());
        setCloset(p, c.minus(i));
        return Result.OK;
    }

    /**
     * Hangs every piece of clothing from the inventory in the wardrobe, dye and
     * pattern riding along, up to 300 owned pieces; the rest stays in the
     * inventory. Returns how many were hung.
     */
    public static int hangUpAll(Player p) {
        Closet c = closet(p);
        List<Piece> owned = new ArrayList<>(c.owned());
        int moved = 0;
        Inventory inv = p.getInventory();
        // The 300-piece cap is checked in both loops. With 250 owned pieces, a stack of 64 hats
        // moves 50 and leaves 14 in the slot.
        for (int i = 0; i < inv.getContainerSize() && owned.size() < Closet.CAPACITY; i++) {
            ItemStack s = inv.getItem(i);
            // The piece is read once per slot, because every item in a stack shares its
            // components, so each one hung carries the same dye and pattern.
            Piece piece = Piece.of(s);
            while (piece != null && !s.isEmpty() && owned.size() < Closet.CAPACITY) {
                owned.add(piece);
                s.shrink(1);
                moved++;
            }
        }
        // The closet is written only when something moved.
        if (moved > 0) setCloset(p, c.withOwned(owned));
        return moved;
    }

    // --- making garments ---

    /**
     * The tailoring recipe. Outside creative mode, checks and deducts the materials
     * and dyes; then adds the new garment to the wardrobe (to the inventory when
     * full).
     *
     * @param atTable whether the player is using the tailor table
     */
    public static Result make(Player p, Garment g, int colour, Pattern pattern, int patternColour,
                              boolean atTable) {
        // Dye indices are 1-based with 0 meaning no dye, so 0 to 16 is valid for both colours, and
        // index n reads DYE_RGB[n - 1]. These checks come before the table check, so a malformed
        // request reports BAD even away from the table.
        if (g == null || colour < 0 || colour > 16 || patternColour < 0 || patternColour > 16)
            return Result.BAD;
        if (!atTable) return Result.NOT_AT_TABLE;

        if (!g.patternable) pattern = g.defaultPattern;
        // A pattern counts as new only with a pattern dye. With pattern colour 0 the chosen
        // pattern is still stored, with -1, so the garment's default pattern colour shows.
        boolean newPattern = pattern != Pattern.NONE && patternColour > 0;

        if (!p.getAbilities().instabuild) {
            // Every check runs before anything is taken, so a refused request leaves the inventory
            // untouched. Since && binds tighter than ||, the dye test has two alternatives: colour
            // 4 with pattern colour 4 and a new pattern needs two of dye 4, while colour 4 with
            // pattern colour 9 needs one of each.
            if (!hasMaterials(p.getInventory(), g)) return Result.NO_MATERIALS;
            // Base and pattern in the same dye need two of it.
            if (colour > 0 && count(p.getInventory(), colour) < (colour == patternColour && newPattern ? 2 : 1)
                    || newPattern && count(p.getInventory(), patternColour) < 1)
                return Result.NO_DYE;

            // Materials are taken in inventory slot order, from the same stacks hasMaterials
            // counted.
            for (Garment.Material m : g.materials()) take(p.getInventory(), m, m.count());
            if (colour > 0) takeDye(p.getInventory(), colour);
            if (newPattern) takeDye(p.getInventory(), patternColour);
        }

        // Dye indices become RGB through DYE_RGB, and 0 becomes -1, so the piece keeps the
        // garment's default colour.
        Piece piece = new Piece(g,
                colour > 0 ? DYE_RGB[colour - 1] : -1,
                pattern, newPattern ? DYE_RGB[patternColour - 1] : -1);
        Closet c = closet(p);
        if (c.isFull()) give(p, piece.toStack());
        else setCloset(p, c.plus(piece));
        celebrate(p);
        return Result.OK;
    }

    // --- restyling ---

    /**
     * Re-dyes or re-patterns an existing piece, worn or in the wardrobe. Outside
     * creative mode, costs one dye for the base colour and one for a new pattern.
     *
     * @param removePattern clear the pattern when no new one is given
     */
    public static Result restyle(Player p, Garment g, int colour, Pattern pattern, int patternColour,
                                 boolean removePattern) {
        if (g == null || colour < 0 || colour > 16 || patternColour < 0 || patternColour > 16)
            return Result.BAD;

        Outfit o = outfit(p);
        // A worn piece takes precedence. The closet is searched only when the garment is not worn,
        // and at stays -1 to mark the worn case.
        Piece piece = o.find(g);
        Closet c = closet(p);
        int at = -1;
        if (piece == null) {
            at = c.indexOf(g);
            if (at < 0) return Result.NOT_OWNED;
            piece = c.owned().get(at);
        }

        // Unlike make, a garment that cannot be patterned simply gets no new pattern here.
        boolean newPattern = g.patternable && pattern != Pattern.NONE && patternColour > 0;
        boolean creative = p.getAbilities().instabuild;
        // This is the same dye rule as make: one colour used for both base and new pattern needs
        // two dyes. All checks finish before any dye is taken.
        if (!creative && (colour > 0 && count(p.getInventory(), colour) < (colour == patternColour && newPattern ? 2 : 1)
                || newPattern && count(p.getInventory(), patternColour) < 1))
            return Result.NO_DYE;

        Piece out = piece;
        if (colour > 0) {
            // An undyed piece takes the dye's RGB outright. An already dyed piece is blended with
            // the dye through mix, so dyeing twice shifts the colour instead of replacing it.
            out = out.withColor(piece.color() < 0 ? DYE_RGB[colour - 1] : mix(piece.color(), colour - 1));
            if (!creative) takeDye(p.getInventory(), colour);
        }
        // Without a new pattern, removePattern clears the pattern to NONE; otherwise the existing
        // pattern stays.
        if (newPattern) {
            out = out.withPattern(pattern, DYE_RGB[patternColour - 1]);
            if (!creative) takeDye(p.getInventory(), patternColour);
        } else if (removePattern) {
            out = out.withPattern(Pattern.NONE, -1);
        }

        // The result goes back where the piece was found: into the outfit, or into the same closet
        // index so the wardrobe order is kept.
        if (at < 0) setOutfit(p, o.with(out));
        else {
            List<Piece> owned = new ArrayList<>(c.owned());
            owned.set(at, out);
            setCloset(p, c.withOwned(owned));
        }
        celebrate(p);
        return Result.OK;
    }

    /**
     * Mixes {@code rgb} with a dye: the channels average, then the result is scaled
     * to the mean brightness of the two inputs.
     */
    public static int mix(int rgb, int dyeIndex) {
        // Example: for 0x804020 and 0x204080, both channel maxima are 128, so avgMax is 128. The
        // averages are 80, 64 and 80, and scaling by 128/80 gives 128, 102 and 128, which is
        // 0x806680.
        int[] cols = {rgb, DYE_RGB[dyeIndex]};
        int r = 0, gr = 0, b = 0, max = 0;
        for (int c : cols) {
            int cr = c >> 16 & 0xff, cg = c >> 8 & 0xff, cb = c & 0xff;
            max += Math.max(cr, Math.max(cg, cb));
            r += cr; gr += cg; b += cb;
        }
        int n = cols.length;
        r /= n; gr /= n; b /= n;
        float avgMax = (float) max / n;
        float m = Math.max(r, Math.max(gr, b));
        // Scaling is skipped when every averaged channel is zero, which avoids dividing by zero
        // for black.
        if (m > 0f) { r = (int) (r * avgMax / m); gr = (int) (gr * avgMax / m); b = (int) (b * avgMax / m); }
        return (r & 0xff) << 16 | (gr & 0xff) << 8 | b & 0xff;
    }

    // --- hood ---

    public static void toggleHood(Player p) {
        Outfit o = outfit(p);
        // Hood state changes only when the outfit has a hooded piece; otherwise the call does
        // nothing.
        if (o.hooded() != null) setOutfit(p, o.withHoodUp(!o.hoodUp()));
    }

    // --- looks ---

    /** Stores the current outfit as one of the five looks. */
    public static void saveLook(Player p, int slot) {
        // Out-of-range look indices are ignored. The look records the worn pieces as exact values,
        // dye and pattern included.
        if (slot < 0 || slot >= Closet.LOOKS) return;
        setCloset(p, closet(p).withLook(slot, List.copyOf(outfit(p).worn().values())));
    }

    /**
     * Wears a look: the matched garments are pulled from the wardrobe; anything the
     * wardrobe lacks is skipped. Worn clothing is hung up, so the transition loses
     * nothing. Returns how many pieces could not be found.
     */
    public static int wearLook(Player p, int slot) {
        if (slot < 0 || slot >= Closet.LOOKS) return 0;
        Closet c = closet(p);
        List<Piece> look = c.looks().get(slot);
        Outfit o = outfit(p);
        List<Piece> owned = new ArrayList<>(c.owned());
        owned.addAll(o.worn().values()); // hang the old outfit while we swap
        List<Piece> wear = new ArrayList<>();
        int missing = 0;
        // Each wanted piece first looks for an exact match of garment, dye and pattern in the
        // pool, then for any piece of the same garment. A match is removed from the pool so one
        // piece cannot fill two entries, and whatever remains, old outfit included, becomes the
        // closet.
        for (Piece want : look) {
            int at = owned.indexOf(want);
            if (at < 0) {
                // Garment with a different dye is still a match.
                for (int k = 0; k < owned.size(); k++)
                    if (owned.get(k).garment() == want.garment()) { at = k; break; }
            }
            if (at < 0) { missing++; continue; }
            wear.add(owned.remove(at));
        }
        setCloset(p, c.withOwned(owned));
        setOutfit(p, o.withPieces(wear));
        celebrate(p);
        return missing;
    }

    // --- materials ---

    public static boolean hasMaterials(Inventory inv, Garment g) {
        // Each material is summed over all inventory slots, so its count may be split across
        // several stacks.
        for (Garment.Material m : g.materials()) {
            int have = 0;
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                if (!s.isEmpty() && m.matches(s)) have += s.getCount();
            }
            if (have < m.count()) return false;
        }
        return true;
    }

    private static void take(Inventory inv, Garment.Material m, int need) {
        // Draws from stacks in slot order until need reaches zero; make calls this only after
        // hasMaterials has passed.
        for (int i = 0; i < inv.getContainerSize() && need > 0; i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty() && m.matches(s)) {
                int n = Math.min(need, s.getCount());
                s.shrink(n);
                need -= n;
            }
        }
    }

    // --- dyes ---

    /** The {@link DyeColor} for a 1-based dye index. */
    public static DyeColor dye(int index1) { return DyeColor.byId(index1 - 1); }

    public static int count(Inventory inv, int index1) {
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            // Counts every stack of the dye item for this colour across the whole inventory.
            if (s.is(Items.DYE.pick(dye(index1)))) n += s.getCount();
        }
        return n;
    }

    private static void takeDye(Inventory inv, int index1) {
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            // Takes one dye from the first matching stack; make and restyle call this once for
            // each dye used.
            if (s.is(Items.DYE.pick(dye(index1)))) { s.shrink(1); return; }
        }
    }

    private static void give(Player p, ItemStack stack) {
        p.getInventory().placeItemBackInInventory(stack, Prediction.SERVER_ONLY);
    }

    /** Particles and a sound when something was dressed; server-side only. */
    public static void celebrate(Entity e) {
        // Effects play only on a server level, so client-side calls do nothing. The particles
        // appear at 60% of the entity's height.
        if (e.level() instanceof ServerLevel level) {
            level.sendParticles(ParticleTypes.END_ROD, e.getX(), e.getY() + e.getBbHeight() * 0.6, e.getZ(),
                    8, 0.35, 0.5, 0.35, 0.02);
            level.playSound(null, e.getX(), e.getY(), e.getZ(),
                    SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 0.8f, 1.2f);
        }
    }
}

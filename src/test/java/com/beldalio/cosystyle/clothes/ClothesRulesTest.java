/*
 * Checks the rules the clothes code enforces and the inputs it turns away, mostly through clicks
 * on a server-side tailor menu. A refusal is checked by its return value, by the overlay text or
 * its absence, and by the outfit, closet and inventory being left as they were. The tests cover
 * button packing, one-based dye numbers and dye spending, one-piece garments against bottoms,
 * which worn piece supplies the hood, and what a full closet does with new pieces.
 */
package com.beldalio.cosystyle.clothes;

import static com.beldalio.cosystyle.clothes.ClothesKit.*;
import static com.beldalio.cosystyle.clothes.TailorMenu.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Rules and refusals of the clothes half. */
class ClothesRulesTest {
    private static final Piece JEANS = Piece.plain(Garment.JEANS), DRESS = Piece.plain(Garment.SUNDRESS);

    @Test
    void buttonPackingAndMalformedButtonsAreRefused() {
        // Packed as action << 24 | garment << 16 | colour << 10 | pattern << 5 | patternColour:
        // 0x05000000 + 0x030000 + 0x800 + 0x20 + 4 = 0x05030824.
        assertEquals(0x05030824, TailorMenu.button(5, 3, 2, 1, 4));
        // Garment keeps 8 bits, colour 6, and pattern and pattern colour 5 each, so the oversized
        // values mask down to the first set and change no other field.
        assertEquals(TailorMenu.button(1, 0xff, 0x3f, 0x1f, 0x1f), TailorMenu.button(1, 0x1ff, 0x7f, 0x3f, 0x3f), "fields wrap, never spill");
        Main.Game game = Main.start();
        var p = game.player();
        TailorMenu menu = openTable(game);
        // Creative mode, so the MAKE ids fail on their bad field and not for lack of materials.
        p.getAbilities().instabuild = true;
        Style.setOutfit(p, Outfit.EMPTY.with(JEANS));
        int jeans = Garment.JEANS.ordinal();
        // Each id is bad in one field: -1 sets every bit; dye 17 lies past dye 16; the pattern
        // equals the pattern count; 12 and 0 are not actions; the slot equals the slot count; look
        // 5 is refused for both save and wear; garment 200 is past the list.
        for (int id : new int[] {-1, button(MAKE, jeans, 17, 0, 0), button(MAKE, jeans, 0, 0, 17),
                button(MAKE, jeans, 0, Pattern.values().length, 0), button(12, 0, 0, 0, 0), button(0, 0, 0, 0, 0),
                button(TAKE_OFF, Slot.values().length, 0, 0, 0), button(SAVE_LOOK, 5, 0, 0, 0),
                button(WEAR_LOOK, 5, 0, 0, 0), button(WEAR, 200, 0, 0, 0), button(MAKE, 200, 0, 0, 0)}) {
            assertFalse(menu.clickMenuButton(p, id), Integer.toHexString(id));
        }
        assertNull(p.connection.lastOverlay, "malformed buttons say nothing");
        // Nothing moved: the worn jeans stay and the closet is still empty.
        assertEquals(Outfit.EMPTY.with(JEANS), Style.outfit(p));
        assertEquals(Closet.EMPTY, Style.closet(p));
    }

    @Test
    void dyeIndicesAreOneBasedAndCounted() {
        // Dye numbers start at 1, so dye n maps to DYE_RGB[n - 1] and 0 is left to mean no dye.
        assertEquals(DyeColor.WHITE, Style.dye(1));
        assertEquals(DyeColor.BLACK, Style.dye(16));
        assertEquals(0x0E0E10, Style.mix(0x000000, 15));
        Main.Game game = Main.start();
        var p = game.player();
        var inv = p.getInventory();
        openTable(game);
        // Adds one stack of every material the sun hat lists.
        for (var m : Garment.SUN_HAT.materials()) inv.add(m.icon());
        give(game, dye(16), 1);
        // Dye 16 is asked for both colour and print, but only one is given; it is enough because a
        // garment that takes no print skips the print dye.
        assertTrue(click(game, MAKE, Garment.SUN_HAT.ordinal(), 16, Pattern.PLAID.ordinal(), 16));
        assertEquals(new Piece(Garment.SUN_HAT, Style.DYE_RGB[15], Pattern.NONE, -1), Style.closet(p).owned().getLast(),
                "a hat that takes no print ignores the print and its dye");
        assertEquals(0, count(inv, dye(16)));
        assertEquals(0, count(inv, Items.STRING));

        give(game, Items.WOOL.white(), 2);
        give(game, Items.STRING, 1);
        // Colour 0 means no dye, so base and print colours stay -1 while the STRIPES print is
        // still applied.
        assertTrue(click(game, MAKE, Garment.CREW_TEE.ordinal(), 0, Pattern.STRIPES.ordinal(), 0));
        assertEquals(new Piece(Garment.CREW_TEE, -1, Pattern.STRIPES, -1), Style.closet(p).owned().getLast(),
                "no dye picked: default colours, no dye spent");
        // argb sets the alpha byte to full on top of the stored RGB.
        assertEquals(Style.DYE_RGB[15] | 0xff000000, new Piece(Garment.SUN_HAT, Style.DYE_RGB[15], Pattern.NONE, -1).argb());

        give(game, Items.WOOL.white(), 2);
        give(game, Items.STRING, 1);
        give(game, dye(7), 1);
        // One dye 7 for both base and print falls one short, so the whole make is refused.
        assertFalse(click(game, MAKE, Garment.CREW_TEE.ordinal(), 7, Pattern.POLKA.ordinal(), 7));
        assertEquals("You don't have the dye for this", overlay(game));
        assertEquals(2, count(inv, Items.WOOL.white()), "a refusal takes nothing");
        assertEquals(1, count(inv, dye(7)));
        assertEquals(2, Style.closet(p).owned().size());
    }

    @Test
    void onePieceDisplacesBottomsBothWays() {
        // Whichever order jeans and dress arrive in, the dress wins, both in Outfit.of and in a
        // stored look.
        assertEquals(List.of(DRESS), List.copyOf(Outfit.of(List.of(JEANS, DRESS), false).worn().values()));
        assertEquals(List.of(DRESS), List.copyOf(Outfit.of(List.of(DRESS, JEANS), false).worn().values()));
        assertEquals(List.of(DRESS), new Closet(List.of(), List.of(List.of(JEANS, DRESS))).looks().getFirst());
        Main.Game game = Main.start();
        var p = game.player();
        Style.put(p, JEANS);
        Style.put(p, DRESS);
        // Putting on the dress displaced the jeans, which went to the closet.
        assertEquals(List.of(JEANS), Style.closet(p).owned());
        Style.put(p, Piece.plain(Garment.CHINOS));
        assertEquals(List.of(Piece.plain(Garment.CHINOS)), List.copyOf(Style.outfit(p).worn().values()), "bottoms push the dress off");
        assertEquals(List.of(JEANS, DRESS), Style.closet(p).owned());
        assertNull(Style.outfit(p).with(DRESS).without(Slot.TOP).get(Slot.BOTTOMS), "taking the dress off brings nothing back");
    }

    @Test
    void hoodNeedsAHoodedPieceAndTheOuterWins() {
        Piece coat = Piece.plain(Garment.WINTER_COAT), hoodie = Piece.plain(Garment.HOODIE);
        // The hood-up flag shows only with a hooded piece, so jeans alone give no hood and no hair
        // coverage.
        assertFalse(Outfit.EMPTY.with(JEANS).withHoodUp(true).showsHoodUp());
        assertEquals(0f, Outfit.EMPTY.with(JEANS).withHoodUp(true).hairCoverage());
        // With hoodie and coat both worn, the coat instance supplies the hood.
        assertSame(coat, Outfit.of(List.of(hoodie, coat), true).hooded());
        assertEquals(1.0f, Outfit.of(List.of(Piece.plain(Garment.SUN_HAT), hoodie), true).hairCoverage(), "the hood wins over the hat");
    }

    @Test
    void aFullClosetOverflowsIntoTheInventory() {
        Main.Game game = Main.start();
        var p = game.player();
        var inv = p.getInventory();
        List<Piece> many = new ArrayList<>(Collections.nCopies(Closet.CAPACITY + 5, JEANS));
        // withOwned cuts a list longer than CAPACITY down to exactly CAPACITY.
        assertEquals(Closet.CAPACITY, Closet.EMPTY.withOwned(many).owned().size());

        // Leaves one free place in the closet.
        Style.setCloset(p, Closet.EMPTY.withOwned(many.subList(0, Closet.CAPACITY - 1)));
        inv.add(DRESS.toStack());
        inv.add(DRESS.toStack());
        // Two dresses but room for one: one is hung up and the other stays in the inventory.
        assertEquals(1, Style.hangUpAll(p));
        assertEquals(1, count(inv, Garment.SUNDRESS.item));
        assertTrue(Style.closet(p).isFull());

        openTable(game);
        p.getAbilities().instabuild = true;
        // With the closet full, the made beret goes to the inventory.
        assertTrue(click(game, MAKE, Garment.BERET.ordinal(), 0, 0, 0));
        assertEquals(1, count(inv, Garment.BERET.item));
        Style.setOutfit(p, Outfit.EMPTY.with(Piece.plain(Garment.SNEAKERS)));
        // Taking the sneakers off with a full closet also sends them to the inventory, and the
        // closet size stays at capacity.
        assertTrue(click(game, TAKE_OFF, Slot.FEET.ordinal(), 0, 0, 0));
        assertEquals(1, count(inv, Garment.SNEAKERS.item));
        assertEquals(Closet.CAPACITY, Style.closet(p).owned().size());
    }
}

/*
 * Clicks every TailorMenu action on the server menu and checks the effect on outfit, closet,
 * inventory and the overlay shown to the player. Menus opened at a table or by the closet key
 * share the same actions, but MAKE works only at a table. Garment and slot ids are ordinals, and
 * dye ids are one-based with 0 for no dye, so dye n spends the item from dye(n) and yields
 * DYE_RGB[n - 1]. Some tests chain clicks, so each step relies on the state the previous one left.
 */
package com.beldalio.cosystyle.clothes;

import static com.beldalio.cosystyle.clothes.ClothesKit.*;
import static com.beldalio.cosystyle.clothes.TailorMenu.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.beldalio.cosystyle.clothes.client.CosyStyleClothesClient;

import net.minecraft.client.main.Main;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Each TailorMenu action, clicked on the server menu, against outfit, closet and inventory. */
class TailorMenuTest {
    /**
     * Pattern ordinals, used directly as button fields.
     */
    private static final int STRIPES = Pattern.STRIPES.ordinal(), PLAID = Pattern.PLAID.ordinal();

    private static Piece piece(Garment g) { return Piece.plain(g); }

    @Test
    void makeChecksMaterialsTakesThemAndNeedsTheTable() {
        Main.Game game = Main.start();
        var inv = game.player().getInventory();
        int hoodie = Garment.HOODIE.ordinal();
        // The closet key opens a menu away from any table; even in creative mode MAKE is refused
        // there.
        game.client().pressKey(CosyStyleClothesClient.CLOSET.getKey());
        game.tick();
        game.player().getAbilities().instabuild = true;
        assertFalse(click(game, MAKE, hoodie, 0, 0, 0));
        assertEquals("You can only make clothes at a tailor table", overlay(game));
        // Back to survival so materials are checked and spent.
        game.player().getAbilities().instabuild = false;

        openTable(game);
        assertFalse(click(game, MAKE, hoodie, 4, STRIPES, 4));
        assertEquals("You don't have the materials for this", overlay(game));
        assertEquals(Closet.EMPTY, Style.closet(game.player()));

        // Five wool in two colours, two string and two dye 4; one wool is left afterwards, so the
        // hoodie takes four wool of either colour.
        give(game, Items.WOOL.white(), 2);
        give(game, Items.WOOL.pick(DyeColor.RED), 3);
        give(game, Items.STRING, 2);
        give(game, dye(4), 2);
        assertTrue(click(game, MAKE, hoodie, 4, STRIPES, 4));
        // Dye 4 maps to DYE_RGB[3] for both base and print.
        assertEquals(List.of(new Piece(Garment.HOODIE, Style.DYE_RGB[3], Pattern.STRIPES, Style.DYE_RGB[3])),
                Style.closet(game.player()).owned());
        assertEquals(1, count(inv, Items.WOOL.white()) + count(inv, Items.WOOL.pick(DyeColor.RED)));
        assertEquals(0, count(inv, Items.STRING));
        assertEquals(0, count(inv, dye(4)), "one colour for base and print takes two dyes");
    }

    @Test
    void wearTakeOffAndTakeOutMovePiecesBetweenOutfitClosetAndInventory() {
        Main.Game game = Main.start();
        var p = game.player();
        openTable(game);
        Piece jeans = piece(Garment.JEANS), dress = new Piece(Garment.SUNDRESS, 0x123456, Pattern.POLKA, 0xABCDEF);
        Style.setCloset(p, Closet.EMPTY.plus(jeans).plus(dress));

        // WEAR takes a garment ordinal and moves a matching piece from the closet into its slot.
        assertTrue(click(game, WEAR, Garment.JEANS.ordinal(), 0, 0, 0));
        assertEquals(jeans, Style.outfit(p).get(Slot.BOTTOMS));
        assertEquals(List.of(dress), Style.closet(p).owned());

        assertTrue(click(game, WEAR, Garment.SUNDRESS.ordinal(), 0, 0, 0));
        assertEquals(List.of(dress), List.copyOf(Style.outfit(p).worn().values()), "the dress pushes the jeans off");
        assertEquals(List.of(jeans), Style.closet(p).owned());

        // The sundress fills the TOP slot, so TOP takes it off and hangs it after the jeans.
        assertTrue(click(game, TAKE_OFF, Slot.TOP.ordinal(), 0, 0, 0));
        assertTrue(Style.outfit(p).isEmpty());
        assertEquals(List.of(jeans, dress), Style.closet(p).owned());

        click(game, WEAR, Garment.SUNDRESS.ordinal(), 0, 0, 0);
        // TAKE_OFF_TO_BAG sends the piece to the inventory instead; slot 0 because the inventory
        // was empty.
        assertTrue(click(game, TAKE_OFF_TO_BAG, Slot.TOP.ordinal(), 0, 0, 0));
        assertTrue(Style.outfit(p).isEmpty());
        assertEquals(dress, Piece.of(p.getInventory().getItem(0)), "dye and print ride along into the bag");

        // TAKE_OUT moves the jeans from closet to inventory, into the next free slot.
        assertTrue(click(game, TAKE_OUT, Garment.JEANS.ordinal(), 0, 0, 0));
        assertEquals(Closet.EMPTY.owned(), Style.closet(p).owned());
        assertEquals(jeans, Piece.of(p.getInventory().getItem(1)));
        assertFalse(click(game, TAKE_OUT, Garment.JEANS.ordinal(), 0, 0, 0));
        assertEquals("You don't own this piece", overlay(game));
        // No jeans are left in the closet, so WEAR fails too.
        assertFalse(click(game, WEAR, Garment.JEANS.ordinal(), 0, 0, 0));
    }

    @Test
    void restyleAndUnpatternSpendDyesOnTheWornPiece() {
        Main.Game game = Main.start();
        var p = game.player();
        var inv = p.getInventory();
        openTable(game);
        Style.setOutfit(p, Outfit.EMPTY.with(piece(Garment.KNIT_SCARF)));
        int scarf = Garment.KNIT_SCARF.ordinal();

        // Refused for lack of dye; the scarf is untouched.
        assertFalse(click(game, RESTYLE, scarf, 15, PLAID, 1));
        assertEquals("You don't have the dye for this", overlay(game));
        assertEquals(piece(Garment.KNIT_SCARF), Style.outfit(p).get(Slot.NECK));

        // Two dye 15 and one dye 1 for the restyle, plus one dye 12 saved for the next click.
        give(game, dye(15), 2);
        give(game, dye(1), 1);
        give(game, dye(12), 1);
        // Base dye 15, PLAID print, print dye 1: one of each is spent.
        assertTrue(click(game, RESTYLE, scarf, 15, PLAID, 1));
        assertEquals(new Piece(Garment.KNIT_SCARF, Style.DYE_RGB[14], Pattern.PLAID, Style.DYE_RGB[0]),
                Style.outfit(p).get(Slot.NECK));
        assertEquals(1, count(inv, dye(15)));
        assertEquals(0, count(inv, dye(1)));

        // UNPATTERN with dye 12 mixes the new dye into the existing colour, clears the print and
        // its colour, and spends one dye 12.
        assertTrue(click(game, UNPATTERN, scarf, 12, 0, 0));
        assertEquals(new Piece(Garment.KNIT_SCARF, Style.mix(Style.DYE_RGB[14], 11), Pattern.NONE, -1),
                Style.outfit(p).get(Slot.NECK), "a dyed piece mixes with the new dye; the print comes off");
        assertEquals(0, count(inv, dye(12)));
        assertEquals(1, count(inv, dye(15)));
    }

    @Test
    void hoodToggleOnlyWithAHoodedPiece() {
        Main.Game game = Main.start();
        var p = game.player();
        openTable(game);
        Style.setOutfit(p, Outfit.EMPTY.with(piece(Garment.JEANS)));
        // With no hooded piece the click is still accepted, but the hood stays down.
        assertTrue(click(game, HOOD, 0, 0, 0, 0));
        assertFalse(Style.outfit(p).hoodUp());

        Style.put(p, piece(Garment.HOODIE));
        // After a hoodie is put on, the same click raises the hood.
        assertTrue(click(game, HOOD, 0, 0, 0, 0));
        assertTrue(Style.outfit(p).showsHoodUp());
        assertTrue(game.client().player.getAttached(CosyStyleClothes.OUTFIT).showsHoodUp(), "synced to the client");
        // A second click lowers it again.
        click(game, HOOD, 0, 0, 0, 0);
        assertFalse(Style.outfit(p).hoodUp());
    }

    @Test
    void hangUpAllMovesEveryClothingStackIntoTheCloset() {
        Main.Game game = Main.start();
        var p = game.player();
        openTable(game);
        Piece beret = new Piece(Garment.BERET, 0x112233, Pattern.GINGHAM, 0x445566);
        ItemStack berets = beret.toStack();
        // A stack of two berets becomes two closet entries.
        berets.setCount(2);
        p.getInventory().add(berets);
        give(game, Items.STRING, 5);
        p.getInventory().add(piece(Garment.JEANS).toStack());

        assertTrue(click(game, HANG_UP_ALL, 0, 0, 0, 0));
        assertEquals("Hung up 3 pieces in your closet", overlay(game));
        assertEquals(List.of(beret, beret, piece(Garment.JEANS)), Style.closet(p).owned());
        // Non-clothing stacks such as string stay in the inventory.
        assertEquals(5, count(p.getInventory(), Items.STRING));
        assertEquals(0, count(p.getInventory(), Garment.BERET.item) + count(p.getInventory(), Garment.JEANS.item));
    }

    @Test
    void saveLookThenWearItWithAPieceMissing() {
        Main.Game game = Main.start();
        var p = game.player();
        openTable(game);
        Piece tee = new Piece(Garment.CREW_TEE, 0x00FF00, Pattern.NONE, -1), jeans = piece(Garment.JEANS);
        Style.setOutfit(p, Outfit.of(List.of(tee, jeans), false));

        // Looks are stored at index 2 but named from 1 in the message.
        assertTrue(click(game, SAVE_LOOK, 2, 0, 0, 0));
        assertEquals("Saved look 3", overlay(game));
        assertEquals(List.of(tee, jeans), Style.closet(p).looks().get(2));

        // Takes the tee out of the closet altogether and wears only a beret, so the saved look is
        // missing one piece.
        click(game, TAKE_OFF, Slot.TOP.ordinal(), 0, 0, 0);
        click(game, TAKE_OFF, Slot.BOTTOMS.ordinal(), 0, 0, 0);
        click(game, TAKE_OUT, Garment.CREW_TEE.ordinal(), 0, 0, 0);
        Style.put(p, piece(Garment.BERET));

        // The jeans are found and worn; the missing tee is counted in the overlay, and the click
        // still succeeds.
        assertTrue(click(game, WEAR_LOOK, 2, 0, 0, 0));
        assertEquals("1 pieces of this look are not in your closet", overlay(game));
        assertEquals(List.of(jeans), List.copyOf(Style.outfit(p).worn().values()));
        assertEquals(List.of(piece(Garment.BERET)), Style.closet(p).owned(), "the old outfit is hung up");
    }
}

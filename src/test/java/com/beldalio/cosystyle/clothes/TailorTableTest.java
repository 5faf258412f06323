/*
 * Checks both ways a TailorMenu opens and what keeps it open. Using the table opens the table menu
 * and its screen, and the menu closes after a tick once the player moves away; the closet key
 * opens the closet menu away from a table and sends nothing while another screen is open.
 */
package com.beldalio.cosystyle.clothes;

import static org.junit.jupiter.api.Assertions.*;

import com.beldalio.cosystyle.clothes.client.CosyStyleClothesClient;
import com.beldalio.cosystyle.clothes.client.TailorScreen;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;

/** Opening the tailor menus: the table block and the closet key. */
class TailorTableTest {

    @Test
    void tableOpensTableMenuAndClosesOutOfReach() {
        Main.Game game = Main.start();
        TailorMenu menu = ClothesKit.openTable(game);
        assertSame(CosyStyleClothes.TABLE_MENU, menu.getType());
        assertTrue(menu.atTable());
        TailorScreen screen = assertInstanceOf(TailorScreen.class, game.client().gui.screen());
        assertTrue(screen.getMenu().atTable());

        // A tick while the player stands beside the table keeps the menu open.
        game.tick();
        assertSame(menu, game.player().containerMenu, "still within reach");
        // Five blocks from the table, which counts as out of reach.
        game.player().setPos(6, 0, 1);
        game.tick();
        // The server falls back to the inventory menu and the client closes the screen.
        assertSame(game.player().inventoryMenu, game.player().containerMenu);
        assertNull(game.client().gui.screen());
    }

    @Test
    void closetKeyOpensClosetMenuUnlessAScreenIsOpen() {
        Main.Game game = Main.start();
        int key = CosyStyleClothesClient.CLOSET.getKey();
        game.client().pressKey(key);
        game.tick();
        TailorMenu closet = assertInstanceOf(TailorMenu.class, game.player().containerMenu);
        assertSame(CosyStyleClothes.CLOSET_MENU, closet.getType());
        assertFalse(closet.atTable());
        assertInstanceOf(TailorScreen.class, game.client().gui.screen());

        // The open table screen counts as a screen, so the next key press must be ignored.
        TailorMenu table = ClothesKit.openTable(game);
        game.client().pressKey(key);
        game.tick();
        assertSame(table, game.player().containerMenu, "a press with a screen open sends nothing");
    }
}

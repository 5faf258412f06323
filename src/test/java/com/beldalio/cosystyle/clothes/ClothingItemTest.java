/*
 * Checks the clothing item outside the tailor menu: using a held piece on the server wears it,
 * hangs up what filled that slot, spends the stack and syncs to the client, while the same use on
 * the client player leaves the stack alone; its tooltip lists the slot and any print.
 */
package com.beldalio.cosystyle.clothes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import org.junit.jupiter.api.Test;

class ClothingItemTest {

    @Test
    void useWearsTheHeldPieceAndHangsUpTheOldOne() {
        Main.Game game = Main.start();
        var p = game.player();
        Piece old = Piece.plain(Garment.CREW_TEE);
        // Every field is non-default, so all four must survive the trip from stack to outfit.
        Piece flannel = new Piece(Garment.FLANNEL_SHIRT, 0x224466, Pattern.CAMO, 0x88AA00);
        Style.setOutfit(p, Outfit.EMPTY.with(old));
        p.setItemSlot(EquipmentSlot.MAINHAND, flannel.toStack());
        var stack = p.getItemInHand(InteractionHand.MAIN_HAND);

        assertEquals(InteractionResult.SUCCESS, stack.getItem().use(p.level(), p, InteractionHand.MAIN_HAND));
        assertEquals(flannel, Style.outfit(p).get(Slot.TOP));
        assertTrue(stack.isEmpty());
        // The crew tee held the TOP slot, so it is hung up.
        assertEquals(List.of(old), Style.closet(p).owned());
        assertEquals(flannel, game.client().player.getAttached(CosyStyleClothes.OUTFIT).get(Slot.TOP));

        var client = game.client().player;
        client.setItemSlot(EquipmentSlot.MAINHAND, Piece.plain(Garment.JEANS).toStack());
        // The same use on the client player.
        Garment.JEANS.item.use(client.level(), client, InteractionHand.MAIN_HAND);
        assertEquals(1, client.getItemInHand(InteractionHand.MAIN_HAND).getCount(), "the client copy only shows the use");
    }

    @Test
    void tooltipShowsSlotAndPattern() {
        Main.Game game = Main.start();
        var lines = new Piece(Garment.KNIT_SCARF, -1, Pattern.PLAID, 0xFF0000).toStack().getTooltipLines(game.player());
        // subList(1, ...) skips the name line; a print line appears only when the pattern is not
        // NONE.
        assertEquals(List.of("Worn on: Neck", "Print: Plaid"), lines.subList(1, lines.size()).stream().map(Component::getString).toList());
        var plain = Piece.plain(Garment.JEANS).toStack().getTooltipLines(game.player());
        assertEquals(List.of("Worn on: Bottoms"), plain.subList(1, plain.size()).stream().map(Component::getString).toList());
    }
}

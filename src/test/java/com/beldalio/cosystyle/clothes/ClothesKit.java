package com.beldalio.cosystyle.clothes;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;

/** Shared steps of the clothes tests: the table, menu clicks, overlays, inventory counts, clothes draws. */
final class ClothesKit {
    static final BlockPos TABLE = new BlockPos(0, 0, 1);

    private ClothesKit() {}

    /** Places a tailor table next to the server player and uses it; returns the menu the server opened. */
    static TailorMenu openTable(Main.Game game) {
        var level = game.player().level();
        level.setBlock(TABLE, CosyStyleClothes.TAILOR_TABLE.defaultBlockState(), 3);
        level.getBlockState(TABLE).useWithoutItem(level, game.player(), new BlockHitResult(TABLE));
        return (TailorMenu) game.player().containerMenu;
    }

    /** Clicks a packed button on the server player's open menu. */
    static boolean click(Main.Game game, int action, int garment, int colour, int pattern, int patternColour) {
        return game.player().containerMenu.clickMenuButton(game.player(),
                TailorMenu.button(action, garment, colour, pattern, patternColour));
    }

    static String overlay(Main.Game game) {
        var c = game.player().connection.lastOverlay;
        return c == null ? null : c.getString();
    }

    static void give(Main.Game game, Item item, int count) {
        game.player().getInventory().add(new ItemStack(item, count));
    }

    static Item dye(int index1) { return Items.DYE.pick(Style.dye(index1)); }

    static int count(Inventory inv, Item item) {
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    /** The submissions drawn with one of the clothes mod's textures. */
    static List<SubmitNodeCollector.Submission> clothes(SubmitNodeCollector frame) {
        return frame.submissions().stream()
                .filter(s -> s.texture() != null && s.texture().getNamespace().equals(CosyStyleClothes.MOD_ID)).toList();
    }
}

/*
 * Drives the client render path of a started game and inspects only the submissions drawn with the
 * clothes mod's textures. Pieces are told apart by tint, and each submission's first model part
 * shows where it was drawn. The tests set the outfit on the server player and then render the
 * client player or a remote player, so they also depend on the outfit reaching the client. One
 * test changes and saves ClothesConfig and puts show-others back in a finally block, so later
 * tests start with it on.
 */
package com.beldalio.cosystyle.clothes;

import static com.beldalio.cosystyle.clothes.ClothesKit.clothes;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import com.beldalio.cosystyle.api.CosyStyleApi;
import com.beldalio.cosystyle.clothes.client.ClothesConfig;
import com.beldalio.cosystyle.clothes.client.TailorScreen;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Submission;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Clothes as the client draws them: the layer, the first-person sleeve, show-others and the hair mask. */
class ClothesRenderTest {
    /**
     * Base texture shared by the plain parts of every garment; prints use their own texture under
     * textures/entity/pattern.
     */
    private static final Identifier CLOTHES = CosyStyleClothes.id("textures/entity/clothes.png");

    /**
     * Returns the first part name of each submission with the given tint, in draw order, without
     * duplicates; this works as a per-piece filter only while the test pieces have different
     * colours.
     */
    private static List<String> firstParts(List<Submission> subs, int tint) {
        return subs.stream().filter(s -> s.tint() == tint).map(s -> s.parts().getFirst()).distinct().toList();
    }

    @Test
    void layerDrawsEachPieceWithItsTintsAndPattern() {
        Main.Game game = Main.start();
        assertEquals(List.of(), clothes(game.render(game.client().player)), "an empty outfit draws nothing");

        Piece beanie = new Piece(Garment.POMPOM_BEANIE, 0x334455, Pattern.POLKA, 0xAA0000);
        Piece hoodie = Piece.plain(Garment.HOODIE);
        Style.setOutfit(game.player(), Outfit.of(List.of(beanie, hoodie), false));
        List<Submission> subs = clothes(game.render(game.client().player));
        // The beanie draws twice, its base texture with argb and then the polka print with
        // patternArgb, in that order.
        assertEquals(List.of(CLOTHES, CosyStyleClothes.id("textures/entity/pattern/polka.png")),
                subs.stream().filter(s -> s.tint() == beanie.argb() || s.tint() == beanie.patternArgb()).map(Submission::texture).toList());
        assertEquals(List.of("head"), firstParts(subs, beanie.argb()));
        assertEquals(List.of("head"), firstParts(subs, beanie.patternArgb()));
        // With the hood down the hoodie covers the body and both arms, but not the head.
        assertEquals(List.of("body", "left_arm", "right_arm"), firstParts(subs, hoodie.argb()));

        // Raising the hood adds the head part for the hoodie, drawn first.
        Style.toggleHood(game.player());
        subs = clothes(game.render(game.client().player));
        assertEquals(List.of("head", "body", "left_arm", "right_arm"), firstParts(subs, hoodie.argb()), "the raised hood");

        // The helmet goes on the client player, because that is the entity being rendered.
        game.client().player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        subs = clothes(game.render(game.client().player));
        assertEquals(List.of(), firstParts(subs, beanie.argb()), "no beanie under a helmet");
        assertFalse(firstParts(subs, hoodie.argb()).isEmpty());

        var me = game.client().player;
        var renderer = game.client().getEntityRenderDispatcher().getAvatarRenderer(me.getSkin().model());
        // Baseline: the default player shows its cape, so the later false comes from the backpack
        // alone.
        assertTrue(renderer.createRenderState(me, 1f).showCape);
        Style.setOutfit(game.player(), Outfit.EMPTY.with(Piece.plain(Garment.BACKPACK)));
        assertFalse(renderer.createRenderState(me, 1f).showCape, "no vanilla cape under a backpack");
    }

    @Test
    void firstPersonHandDrawsTheTopSleeve() {
        Main.Game game = Main.start();
        // A distinct base colour and no print, so the tee gives exactly one submission.
        Piece tee = new Piece(Garment.LONG_SLEEVE_TEE, 0x0A0B0C, Pattern.NONE, -1);
        Style.setOutfit(game.player(), Outfit.EMPTY.with(tee).with(Piece.plain(Garment.JEANS)));
        var skin = game.client().player.getSkin();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        game.client().getEntityRenderDispatcher().getAvatarRenderer(skin.model())
                .submitRightHand(new PoseStack(), collector, 0xF000F0, skin.body().texturePath(), true);
        List<Submission> subs = clothes(collector);
        // Only the right sleeve of the top is drawn; the jeans add nothing to the hand.
        assertEquals(1, subs.size());
        assertEquals(CLOTHES, subs.getFirst().texture());
        assertEquals(tee.argb(), subs.getFirst().tint());
        assertEquals("right_arm", subs.getFirst().parts().getFirst());
    }

    @Test
    void showOthersOffHidesOnlyOtherPlayersAndIsSaved() {
        Main.Game game = Main.start();
        var other = game.server().addPlayer(UUID.randomUUID());
        // Connecting makes the other server player appear in the client level as a remote entity.
        game.client().connect(game.server(), game.player());
        Outfit outfit = Outfit.EMPTY.with(Piece.plain(Garment.JEANS));
        Style.setOutfit(game.player(), outfit);
        Style.setOutfit(other, outfit);
        var remote = game.client().level.getEntity(other.getId());
        // Baseline: with show-others on, the remote player's jeans are drawn.
        assertFalse(clothes(game.render(remote)).isEmpty());

        try {
            ClothesKit.openTable(game);
            game.tick();
            var screen = (TailorScreen) game.client().gui.screen();
            // The toggle is found by its label, which names the current state; clicking it turns
            // show-others off.
            AbstractWidget toggle = screen.widgets().stream()
                    .filter(w -> w.getMessage().equals(Component.translatable("gui.cosystyle_clothes.others_on"))).findFirst().orElseThrow();
            screen.click(toggle.getX() + 1, toggle.getY() + 1);
            assertFalse(ClothesConfig.showOthers);
            assertTrue(clothes(game.render(remote)).isEmpty());
            assertFalse(clothes(game.render(game.client().player)).isEmpty(), "your own clothes stay");
            // The field is set back to true before loading, so a false afterwards can only come
            // from the file.
            ClothesConfig.showOthers = true;
            ClothesConfig.load();
            assertFalse(ClothesConfig.showOthers, "read back from the saved file");
        } finally {
            // Restores and saves the default, so neither the field nor the file leaks into other
            // tests.
            ClothesConfig.showOthers = true;
            ClothesConfig.save();
        }
    }

    @Test
    void hairMaskFollowsTheOutfit() {
        Main.Game game = Main.start();
        var mask = CosyStyleApi.hairMask();
        var me = game.client().player;
        // An empty outfit reports zero coverage and zero crown height.
        assertEquals(0f, mask.coverage(me));
        assertEquals(0f, mask.crownHeight(me));
        Style.setOutfit(game.player(), Outfit.EMPTY.with(Piece.plain(Garment.POMPOM_BEANIE)));
        assertEquals(0.8f, mask.coverage(me));
        assertEquals(1.4f, mask.crownHeight(me));
        // A hoodie with its hood up replaces the beanie's values: full coverage and a lower crown
        // height.
        Style.setOutfit(game.player(), Style.outfit(game.player()).with(Piece.plain(Garment.HOODIE)).withHoodUp(true));
        assertEquals(1.0f, mask.coverage(me));
        assertEquals(0.9f, mask.crownHeight(me));
    }
}

/*
 * Runs each of the body mod's jobs end to end in a started game: the server receiving and syncing
 * a style, the attachment codecs, the body shape read through the API, the creator screen, sending
 * a saved look on join, the baked skin swap, and the face and hair render submissions. Each case
 * calls start() first, which clears the settings file so the client joins with no saved look. The
 * helpers tick the game until background work appears, click widgets by their label or by a
 * swatch's centre, and filter a rendered frame's submissions by texture.
 */
package com.beldalio.cosystyle.body;

import static org.junit.jupiter.api.Assertions.*;

import com.beldalio.cosystyle.api.CosyStyleApi;
import com.beldalio.cosystyle.body.client.ClientStyles;
import com.beldalio.cosystyle.body.client.CreatorScreen;
import com.beldalio.cosystyle.body.client.HairSim;
import com.beldalio.cosystyle.body.client.StyleLayers;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.attachment.AttachmentPersistence;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollector.Submission;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** The body half's jobs, each through the game as Main.start() joins the mod. */
class BodyJobsTest {
    /**
     * Raw key codes handed to pressKey: the first opens the creator screen and the second the
     * inventory, as creatorOpensPicksSavesAndCancels expects.
     */
    private static final int KEY_CREATOR = 52, KEY_INVENTORY = 69;
    /** Tone 9, slim, height 2, long straight hair (0), which has hanging strands. */
    private static final Style A = Style.DEFAULT.with(1, 9).with(10, 1).with(11, 2).with(12, 0);

    /**
     * The body mod's client settings file; start() deletes it and savedStyleSentOnJoin writes it,
     * so each case decides whether a saved look exists.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("cosystyle_body.json");

    /** A fresh game whose client has no saved look (so nothing is sent on join). */
    private static Main.Game start() throws Exception {
        // The settings must be reloaded after deleting, otherwise ClientStyles would still hold a
        // look read earlier and send it on join.
        Files.deleteIfExists(CONFIG);
        ClientStyles.reloadConfig();
        return Main.start();
    }

    /** Ticks the game until the value is non-null (background bakes land on a client tick). */
    private static <T> T await(Main.Game g, Supplier<T> value) throws InterruptedException {
        // At most 1500 rounds with a 10 ms sleep each, so the wait gives up after roughly 15 s of
        // sleeping plus tick time.
        for (int i = 0; i < 1500; i++) {
            T v = value.get();
            if (v != null) return v;
            g.tick();
            Thread.sleep(10);
        }
        // fail is generic in its return type, so it fits as the return of any T.
        return fail("timed out waiting");
    }

    private static void press(Screen s, String label) {
        // Takes the first widget whose displayed text equals the label exactly, so a switch must
        // be named by its current text, such as "Own Skin: OFF".
        AbstractWidget w = s.widgets().stream().filter(x -> x.getMessage().getString().equals(label))
                .findFirst().orElseThrow(() -> new AssertionError("no button " + label));
        // Clicks the middle of the widget: a button at x 100 with width 40 is clicked at x 120.
        s.click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
    }

    private static void pick(CreatorScreen s, int field, int value) {
        // swatchCentre gives the x and y of the swatch that sets this field to this value.
        double[] c = s.swatchCentre(field, value);
        s.click(c[0], c[1]);
    }

    private static List<Submission> withTexture(SubmitNodeCollector frame, String prefix) {
        // Matches by prefix because baked face textures have ids that carry a suffix after
        // "dyn/face_".
        return frame.submissions().stream().filter(s -> s.texture().toString().startsWith(prefix)).toList();
    }

    @Test
    void setStyleReceivedOnServer() throws Exception {
        Main.Game g = start();
        ServerPlayer sp = g.player();
        Style b = A.with(1, 2);
        // The first change goes through and is synced to the client's copy of the player.
        ClientPlayNetworking.send(new CosyStyleBody.SetStyle(Style.encode(A)));
        assertEquals(A, sp.getAttached(CosyStyleBody.STYLE));
        assertEquals(A, g.client().player.getAttached(CosyStyleBody.STYLE), "synced to the client copy");
        ClientPlayNetworking.send(new CosyStyleBody.SetStyle(Style.encode(b)));
        assertEquals(A, sp.getAttached(CosyStyleBody.STYLE), "a second change within 1 s is dropped");

        // t lies 5 s ahead of the clock, so the real-time sends above no longer count toward the
        // one-second spacing.
        long t = System.currentTimeMillis() + 5_000;
        // An empty payload clears the style on the server and on the client copy.
        assertEquals("cleared", CosyStyleBody.receive(sp, new byte[0], t));
        assertNull(sp.getAttached(CosyStyleBody.STYLE));
        assertNull(g.client().player.getAttached(CosyStyleBody.STYLE));
        // At t + 999, one millisecond short of a second after the clearing at t, the change is
        // held back.
        assertEquals("too_fast", CosyStyleBody.receive(sp, Style.encode(b), t + 999));
        assertNull(sp.getAttached(CosyStyleBody.STYLE));
        byte[] bad = Style.encode(b);
        bad[1] = 16; // tone 16
        // Tone runs 0 to 15, so tone 16 is refused, and so is a 5-byte payload.
        assertEquals("refused", CosyStyleBody.receive(sp, bad, t + 1000));
        assertEquals("refused", CosyStyleBody.receive(sp, new byte[5], t + 1000));
        assertNull(sp.getAttached(CosyStyleBody.STYLE));
        // At t + 1000 the change is accepted, because the two refusals before it left the time of
        // the clearing in place.
        assertEquals("set", CosyStyleBody.receive(sp, Style.encode(b), t + 1000), "refusals record no time");
        assertEquals(b, sp.getAttached(CosyStyleBody.STYLE));
    }

    @Test
    void styleSavedSyncedAndCopiedOnDeath() throws Exception {
        Main.Game g = start();
        // A style with every one of its seventeen constructor values set, carried through the sync
        // codec, the saved attachment and a respawn.
        Style s = new Style(true, 15, 3, 3, 9, 3, 2, 2, 2, 2, true, -3, 16, 17, 3, 17, 7);
        g.player().setAttached(CosyStyleBody.STYLE, s);
        assertEquals(s, g.client().player.getAttached(CosyStyleBody.STYLE), "sync stream codec");
        // Saves the player's attachments to a tag and loads them onto a new player with a random
        // UUID, checking the persistence codec apart from sync.
        var tag = AttachmentPersistence.save(g.player());
        ServerPlayer loaded = g.server().addPlayer(UUID.randomUUID());
        AttachmentPersistence.load(loaded, tag);
        assertEquals(s, loaded.getAttached(CosyStyleBody.STYLE), "persistence codec");
        // respawn returns the new player, which must carry the same style.
        assertEquals(s, g.server().respawn(g.player()).getAttached(CosyStyleBody.STYLE), "copied on death");
    }

    @Test
    void bodyShapeFromAttachedStyle() throws Exception {
        Main.Game g = start();
        ServerPlayer sp = g.player();
        CosyStyleApi.BodyShape shape = CosyStyleApi.bodyShape();
        // With no style the arms are regular and the height scale is 1.
        assertFalse(shape.slimArms(sp));
        assertEquals(1f, shape.heightScale(sp));
        sp.setAttached(CosyStyleBody.STYLE, A);
        assertTrue(shape.slimArms(sp));
        assertTrue(shape.slimArms(g.client().player), "client copy reads the synced style");
        // The expected scales, 1.024 for height 2 here and 0.964 for height -3 below, both fit 1
        // plus 0.012 per height step.
        assertEquals(1.024f, shape.heightScale(sp), 1e-6);
        assertEquals(0f, shape.chestOffset(sp));
        assertEquals(0f, shape.hipOffset(sp));
        sp.setAttached(CosyStyleBody.STYLE, A.withOwnSkin(true));
        assertFalse(shape.slimArms(sp), "own skin keeps the regular arms");
        // with(10, 0) clears the slim field, and height -3 lowers the scale.
        sp.setAttached(CosyStyleBody.STYLE, A.with(11, -3).with(10, 0));
        assertFalse(shape.slimArms(sp));
        assertEquals(0.964f, shape.heightScale(sp), 1e-6);
    }

    @Test
    void creatorOpensPicksSavesAndCancels() throws Exception {
        Main.Game g = start();
        var mc = g.client();
        mc.pressKey(KEY_CREATOR);
        g.tick();
        CreatorScreen cs = assertInstanceOf(CreatorScreen.class, mc.gui.screen(), "opened by its key");
        // Picks 3 when the tone is already 9 and 9 otherwise, so the pick always changes the look.
        int tone = cs.style.tone() == 9 ? 3 : 9;
        pick(cs, 1, tone);
        assertEquals(tone, cs.style.tone());
        assertEquals(cs.style, ClientStyles.of(mc.player), "previewed on the player");
        Style chosen = cs.style;
        press(cs, "Done");
        assertNull(mc.gui.screen());
        assertEquals(chosen, g.player().getAttached(CosyStyleBody.STYLE), "sent to the server");
        // The saved file's "style" array must match the chosen style's toArray entry by entry, and
        // "created" must be true.
        var json = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        int[] saved = new int[Style.FIELDS];
        for (int i = 0; i < saved.length; i++) saved[i] = json.getAsJsonArray("style").get(i).getAsInt();
        assertArrayEquals(chosen.toArray(), saved);
        assertTrue(json.get("created").getAsBoolean());
        g.tick();

        mc.pressKey(KEY_INVENTORY);
        g.tick();
        InventoryScreen inv = assertInstanceOf(InventoryScreen.class, mc.gui.screen());
        // The inventory's creator button is labelled with this single character.
        press(inv, "✨");
        CreatorScreen cs2 = assertInstanceOf(CreatorScreen.class, mc.gui.screen(), "opened by the inventory button");
        // before() holds the look the screen opened with, which must be the one saved just above.
        assertEquals(chosen, cs2.before());
        press(cs2, "Own Skin: OFF");
        assertTrue(cs2.style.ownSkin(), "the own-skin switch, in words");
        // Picks the other of 3 and 9 from the saved tone, so the preview now differs from the
        // saved look.
        pick(cs2, 1, tone == 9 ? 3 : 9);
        assertNotEquals(chosen, ClientStyles.of(mc.player));
        press(cs2, "Cancel");
        // Cancel returns to the same inventory screen object, not a new one.
        assertSame(inv, mc.gui.screen(), "back to the inventory");
        assertEquals(chosen, ClientStyles.of(mc.player), "previous look restored");
        // The cancelled changes never reached the server.
        assertEquals(chosen, g.player().getAttached(CosyStyleBody.STYLE));
    }

    @Test
    void savedStyleSentOnJoin() throws Exception {
        Style saved = A.with(16, 5);
        // A settings file with a saved look and both flags set, written as the JSON array that
        // toArray gives.
        Files.writeString(CONFIG, "{\"showOthers\":true,\"created\":true,\"toastShown\":true,\"style\":"
                + Arrays.toString(saved.toArray()) + "}");
        ClientStyles.reloadConfig();
        // Main.start() is called directly because start() would delete the file just written.
        Main.Game g = Main.start();
        assertEquals(saved, g.player().getAttached(CosyStyleBody.STYLE));
        // Removes the file so later cases start with no saved look.
        Files.delete(CONFIG);
        ClientStyles.reloadConfig();
    }

    @Test
    void skinBakedAndSwappedByMixin() throws Exception {
        Main.Game g = start();
        LocalPlayer p = g.client().player;
        PlayerSkin vanilla = p.getSkin();
        // The vanilla skin is not in the mod's namespace, so a baked one can be told apart.
        assertFalse(vanilla.body().id().getNamespace().equals(CosyStyleBody.MOD_ID));

        g.player().setAttached(CosyStyleBody.STYLE, A);
        // The skin is compared by identity and the bake lands on a later client tick, so await
        // ticks until a new object appears.
        PlayerSkin a = await(g, () -> p.getSkin() != vanilla ? p.getSkin() : null);
        assertTrue(a.body().id().getPath().startsWith("dyn/body_"), a.body().id().toString());
        assertEquals(PlayerModelType.SLIM, a.model());
        // The baked skin keeps the secure flag of the vanilla one.
        assertEquals(vanilla.secure(), a.secure());
        var texA = g.client().getTextureManager().get(a.body().id());
        assertNotNull(texA, "baked texture registered");

        g.player().setAttached(CosyStyleBody.STYLE, A.with(1, 0));
        // The new skin must differ from both earlier ones, so neither the old baked skin nor the
        // vanilla one counts as the result.
        PlayerSkin b = await(g, () -> p.getSkin() != a && p.getSkin() != vanilla ? p.getSkin() : null);
        assertNotEquals(a.body().id(), b.body().id());
        var imgA = texA.resources().image();
        var imgB = g.client().getTextureManager().get(b.body().id()).resources().image();
        boolean differ = false;
        // Stops at the first differing pixel; image B is read at image A's size.
        for (int y = 0; y < imgA.getHeight() && !differ; y++)
            for (int x = 0; x < imgA.getWidth() && !differ; x++) differ = imgA.getPixel(x, y) != imgB.getPixel(x, y);
        assertTrue(differ, "different tones paint different pixels");

        g.player().setAttached(CosyStyleBody.STYLE, A.withOwnSkin(true));
        // With own skin set, or with the style removed, getSkin gives back the vanilla skin
        // without any ticks in between.
        assertEquals(vanilla, p.getSkin(), "own skin keeps the vanilla one");
        g.player().removeAttached(CosyStyleBody.STYLE);
        assertEquals(vanilla, p.getSkin(), "no style keeps the vanilla one");
    }

    @Test
    void faceAndHairSubmittedForStyledPlayer() throws Exception {
        Main.Game g = start();
        LocalPlayer p = g.client().player;
        String face = CosyStyleBody.MOD_ID + ":dyn/face_", hair = StyleLayers.HAIR_TEX.toString();
        g.player().setAttached(CosyStyleBody.STYLE, A);
        // Renders the player on each tick until a face submission shows up, since the face is also
        // baked in the background.
        SubmitNodeCollector frame = await(g, () -> {
            SubmitNodeCollector f = g.render(p);
            return withTexture(f, face).isEmpty() ? null : f;
        });
        assertEquals(List.of("head"), withTexture(frame, face).getFirst().parts(), "face on the head only");
        List<Submission> hairs = withTexture(frame, hair);
        // Exactly two hair submissions, each with vertices: the cap and the strands.
        assertEquals(2, hairs.size(), "cap and strands");
        assertTrue(hairs.stream().allMatch(s -> !s.vertices().isEmpty()));
        // The swing before turning, compared with the value after four turns.
        float still = HairSim.get(p.getId()).swing;
        for (int i = 1; i <= 4; i++) {
            // Body and head turn by 30 degrees more on each of four rounds, up to 120.
            p.yBodyRot = p.yHeadRot = 30 * i;
            g.tick();
            g.render(p);
        }
        assertTrue(HairSim.get(p.getId()).swing > still, "the strands swing as the player turns");

        // With a carved pumpkin on the head the hair is not submitted, but the face still is.
        p.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.CARVED_PUMPKIN));
        frame = g.render(p);
        assertTrue(withTexture(frame, hair).isEmpty(), "pumpkin hides the hair");
        assertFalse(withTexture(frame, face).isEmpty());

        p.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        g.player().removeAttached(CosyStyleBody.STYLE);
        frame = g.render(p);
        assertTrue(withTexture(frame, face).isEmpty() && withTexture(frame, hair).isEmpty(), "no style, no face or hair");
    }
}

/*
 * Client entry point that registers the creator key, the face model layer, style render layers on
 * avatar renderers, connection handlers, a per-tick handler and an inventory-screen button that
 * opens CreatorScreen. Joining resets a tick counter and sends the saved look. The end-of-tick
 * handler uses that counter to show a reminder toast once per join, drops the local preview
 * override left by CreatorScreen, and periodically calls the SkinBaker and HairSim sweeps. The
 * handlers share state through static fields here and through ClientStyles' cached config.
 */
package com.beldalio.cosystyle.body.client;

import com.beldalio.cosystyle.body.CosyStyleBody;
import com.beldalio.cosystyle.body.Style;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class CosyStyleBodyClient implements ClientModInitializer {

    /**
     * A key category shared under the {@code cosystyle} namespace: whichever mod registers it
     * first owns it, the others reuse the same id.
     */
    public static final KeyMapping.Category CATEGORY = sharedCategory();

    /**
     * Runs once, during class initialisation, because CATEGORY is a static final field.
     */
    static KeyMapping.Category sharedCategory() {
        Identifier id = Identifier.fromNamespaceAndPath("cosystyle", "style");
        try {
            return KeyMapping.Category.register(id);
        } catch (IllegalArgumentException alreadyThere) {
            // Already registered elsewhere: reuse the same id.
            return new KeyMapping.Category(id);
        }
    }

    /** Opens the style creator. */
    public static KeyMapping OPEN;

    /** Model layer for the face overlay, baked from the player mesh. */
    public static final ModelLayerLocation FACE_LAYER = new ModelLayerLocation(CosyStyleBody.id("face"), "main");

    public static final SystemToast.SystemToastId TOAST = new SystemToast.SystemToastId(8_000L);

    /** A render-layer phase ordered after the default one. */
    public static final Identifier LATE = CosyStyleBody.id("late");

    /** How long after joining before a new player is reminded about the creator. */
    private static final int TOAST_DELAY = 100;

    /**
     * -1 means not in a world. JOIN sets it to 0 and tick() counts up, so the toast check matches
     * TOAST_DELAY (100 ticks, about five seconds at 20 ticks per second) once per connection.
     */
    private static int joinedTicks = -1;
    /**
     * Counts ticks while a local player exists and is reset to 0 on reaching 200.
     */
    private static int sweepTimer;

    @Override
    public void onInitializeClient() {
        OPEN = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.cosystyle_body.creator", 52, CATEGORY));

        // The face layer reuses the standard non-slim player mesh on a 64 by 64 texture.
        ModelLayerRegistry.registerModelLayer(FACE_LAYER, () -> LayerDefinition.create(
                PlayerModel.createMesh(CubeDeformation.NONE, false), 64, 64));

        // Face and outer hair layers for avatar renderers.
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((type, renderer, helper, c) -> {
            if (renderer instanceof AvatarRenderer<?> avatar) {
                // Gives the wildcard-typed renderer the concrete parent type that the Face and
                // Hair constructors take.
                RenderLayerParent<AvatarRenderState, PlayerModel> parent = avatar;
                helper.register(new StyleLayers.Face(parent,
                        new StyleLayers.FaceModel(c.bakeLayer(FACE_LAYER))));
                helper.register(new StyleLayers.Hair(parent, false));
            }
        });
        // The inner hair layer goes in the later phase.
        LivingEntityRenderLayerRegistrationCallback.EVENT.addPhaseOrdering(Event.DEFAULT_PHASE, LATE);
        LivingEntityRenderLayerRegistrationCallback.EVENT.register(LATE, (type, renderer, helper, c) -> {
            if (renderer instanceof AvatarRenderer<?> avatar) {
                helper.register(new StyleLayers.Hair(avatar, true));
            }
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            joinedTicks = 0;
            // Send the saved look on join; send() skips servers without the mod.
            ClientStyles.mine().ifPresent(s -> mc.execute(() -> ClientStyles.send(s)));
        });
        // Disconnecting stops the counter, so tick() no longer advances it until the next join.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> joinedTicks = -1);

        ClientTickEvents.END_CLIENT_TICK.register(CosyStyleBodyClient::tick);

        // Adds the creator button to the inventory screen.
        ScreenEvents.AFTER_INIT.register((mc, screen, w, h) -> {
            if (!(screen instanceof InventoryScreen inv)) return;
            // The inventory screen becomes the creator's parent screen.
            Button b = Button.builder(Component.literal("✨"), x -> mc.gui.setScreen(new CreatorScreen(inv)))
                    .bounds(0, 0, 20, 18).build();
            b.setTooltip(Tooltip.create(Component.translatable("gui.cosystyle_body.open_tip",
                    OPEN.getTranslatedKeyMessage())));
            // Index 0 puts the button first in the screen's widget list.
            Screens.getWidgets(screen).add(0, b);
            place(screen, b);
            // Re-placed every tick so it follows layout changes.
            ScreenEvents.afterTick(screen).register(s -> place(s, b));
            // Handle the click before the screen does.
            ScreenMouseEvents.allowMouseClick(screen).register((s, e) -> {
                // Returning false cancels the screen's own handling of the click, so widgets under
                // the button do not also receive it; other clicks pass through.
                if (e.isLeftMouse() && b.isMouseOver(e.x(), e.y())) {
                    b.onPress(e);
                    return false;
                }
                return true;
            });
        });
    }

    /** Below the first plain ImageButton on the screen, else at a fixed offset from the centre. */
    private static void place(Screen screen, Button b) {
        for (var w : Screens.getWidgets(screen)) {
            // Exact class only, so subclasses of ImageButton are skipped.
            if (w instanceof ImageButton && w != b && w.getClass() == ImageButton.class) {
                // Aligns with the found button's left edge and sits 2 pixels below its bottom
                // edge.
                b.setX(w.getX());
                b.setY(w.getY() + w.getHeight() + 2);
                return;
            }
        }
        // Fallback is x = width/2 + 16, y = height/2 - 20; on a 400 by 300 screen the button lands
        // at (216, 130).
        b.setX(screen.width / 2 - 88 + 104);
        b.setY(screen.height / 2 - 22 + 2);
    }

    /** Opens the creator on top of the current screen. */
    public static void open() {
        Minecraft mc = Minecraft.getInstance();
        mc.gui.setScreen(new CreatorScreen(mc.gui.screen()));
    }

    private static void tick(Minecraft mc) {
        // Drains every queued press, but opens the creator only in a world with no screen showing,
        // so presses made inside another screen are discarded.
        while (OPEN.consumeClick()) {
            if (mc.player != null && mc.gui.screen() == null) open();
        }
        // Everything below needs a local player.
        if (mc.player == null) return;

        // Drop the local preview override once the synced style matches the saved one or the wait runs out.
        if (CreatorScreen.PENDING_UNTIL != 0L && !(mc.gui.screen() instanceof CreatorScreen)) {
            Style synced = mc.player.getAttached(CosyStyleBody.STYLE);
            Style mine = ClientStyles.mine().orElse(null);
            if (System.currentTimeMillis() > CreatorScreen.PENDING_UNTIL
                    || (synced != null && synced.equals(mine))) {
                ClientStyles.override(mc.player.getUUID(), null);
                CreatorScreen.PENDING_UNTIL = 0L;
            }
        }

        ClientStyles.Config c = ClientStyles.config();
        // The increment runs only while joinedTicks >= 0, and the counter equals TOAST_DELAY on
        // just one tick per join, so it keeps rising afterwards without firing again.
        if (joinedTicks >= 0 && ++joinedTicks == TOAST_DELAY) {
            if (!c.created && !c.toastShown) {
                SystemToast.addOrUpdate(mc.gui.toastManager(), TOAST,
                        Component.translatable("toast.cosystyle_body.title"),
                        Component.translatable("toast.cosystyle_body.text",
                                OPEN.getTranslatedKeyMessage()));
                // toastShown is saved to the settings file, so the reminder appears at most once
                // across sessions.
                c.toastShown = true;
                c.save();
            }
        }

        // Both sweeps run every 200 ticks, about ten seconds.
        if (++sweepTimer >= 200) {
            sweepTimer = 0;
            SkinBaker.sweep(30_000L);
            HairSim.sweep();
        }
    }
}

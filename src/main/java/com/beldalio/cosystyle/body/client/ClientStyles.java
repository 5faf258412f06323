/*
 * Resolves which body style to draw for an entity and keeps the local player's look in a JSON
 * settings file in the game's config directory. of() checks sources in a fixed order: an in-memory
 * override map, then the style attached to a player entity, then, for the local player on a server
 * without the mod's channel, the saved look. The settings object is read lazily on the first
 * config() call and cached in a static field until reloadConfig() clears it. apply() writes the
 * look into that cached object, saves it and sends it.
 */
package com.beldalio.cosystyle.body.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.beldalio.cosystyle.body.CosyStyleBody;
import com.beldalio.cosystyle.body.Style;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class ClientStyles {
    private ClientStyles() {}

    /** Process-lifetime only, client-side style overrides. Never saved. */
    private static final Map<UUID, Style> OVERRIDES = new ConcurrentHashMap<>();

    public static void override(UUID id, Style s) {
        // Null removes the entry instead of storing it, since ConcurrentHashMap rejects null
        // values.
        if (s == null) OVERRIDES.remove(id); else OVERRIDES.put(id, s);
    }

    public static void clearOverrides() {
        OVERRIDES.clear();
    }

    /**
     * The style to draw: the client-only override first, then the synced attachment,
     * then the saved look for the local player when the server lacks the mod. Null means none.
     */
    public static Style of(Entity e) {
        if (e == null) return null;
        Style override = OVERRIDES.get(e.getUUID());
        if (override != null) return override;
        // "Show other players" only hides others; your own style is always shown.
        boolean me = Minecraft.getInstance().player != null
                && e.getUUID().equals(Minecraft.getInstance().player.getUUID());
        // An override for another player is still returned above, even when showOthers is off.
        if (!me && !config().showOthers) return null;
        Style s = e instanceof Player p ? p.getAttached(CosyStyleBody.STYLE) : null;
        // The saved look is used only when the server cannot receive SetStyle; on a modded server
        // a missing attachment means no style is drawn.
        if (s == null && me && !serverHasMod()) s = config().myStyle();
        return s;
    }

    public static boolean serverHasMod() {
        // Both a live connection and a server that registered the SetStyle channel are needed.
        return Minecraft.getInstance().getConnection() != null
                && ClientPlayNetworking.canSend(CosyStyleBody.SetStyle.TYPE);
    }

    /** Saves the look locally and sends it to the server when the server has the mod. */
    public static void apply(Style s) {
        Config c = config();
        // Null clears the saved look, and created is still set, so the join reminder toast is
        // suppressed either way.
        c.style = s == null ? null : s.toArray();
        c.created = true;
        c.save();
        send(s);
    }

    static void send(Style s) {
        if (serverHasMod()) {
            // An empty byte array is the wire form for clearing the style.
            ClientPlayNetworking.send(new CosyStyleBody.SetStyle(s == null ? new byte[0] : Style.encode(s)));
        }
    }

    // --- config ---------------------------------------------------------------------------

    public static final class Config {
        public boolean showOthers = true;
        /** The player has made a choice in the creator. */
        public boolean created;
        public boolean toastShown;
        /** Raw {@code Style.toArray()} form. */
        public int[] style;

        public Style myStyle() {
            return style == null ? null : Style.of(style).orElse(null);
        }

        public void save() {
            try {
                Path p = path();
                // The file is written to a sibling .tmp file and then moved over the real one
                // atomically, so a failed write leaves the previous settings in place.
                Path tmp = p.resolveSibling(p.getFileName() + ".tmp");
                Files.createDirectories(p.getParent());
                try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                    GSON.toJson(this, w);
                }
                Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (Exception e) {
                // Failures are only logged; the in-memory settings keep their values.
                CosyStyleBody.LOG.warn("Cosy Style could not save its settings: {}", e.toString());
            }
        }
    }

    static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("cosystyle_body.json");
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Config config;

    public static Config config() {
        if (config == null) {
            Config c = null;
            Path p = path();
            if (Files.exists(p)) {
                try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                    // Gson returns null for an empty file, which falls through to a fresh Config
                    // below.
                    c = GSON.fromJson(r, Config.class);
                } catch (Exception e) {
                    CosyStyleBody.LOG.warn("Cosy Style settings were unreadable, starting fresh: {}", e.toString());
                }
            }
            config = c == null ? new Config() : c;
            // A saved look the decoder no longer accepts is treated as none.
            if (config.style != null && Style.of(config.style).isEmpty()) config.style = null;
        }
        return config;
    }

    public static void reloadConfig() {
        // The next config() call rereads the file, dropping any unsaved in-memory changes.
        config = null;
    }

    public static Optional<Style> mine() {
        return Optional.ofNullable(config().myStyle());
    }
}

/*
 * The clothes mod's client settings: whether other players' clothes are drawn. Read once at client
 * start from config/cosystyle_clothes.json; a missing or unreadable file leaves the default. Saved
 * the same way as the body mod's settings, through a temporary file moved over the real one.
 */
package com.beldalio.cosystyle.clothes.client;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import com.beldalio.cosystyle.body.CosyStyleBody;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.fabricmc.loader.api.FabricLoader;

public final class ClothesConfig {

    /** Draw other players' clothes; your own are always drawn. */
    public static boolean showOthers = true;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ClothesConfig() {}

    static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("cosystyle_clothes.json");
    }

    public static void load() {
        showOthers = true;
        Path p = path();
        if (!Files.exists(p)) return;
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            JsonObject o = GSON.fromJson(r, JsonObject.class);
            if (o != null && o.get("showOthers") instanceof JsonPrimitive v && v.isBoolean()) showOthers = v.getAsBoolean();
        } catch (Exception e) {
            CosyStyleBody.LOG.warn("Cosy Style clothes settings were unreadable, starting fresh: {}", e.toString());
        }
    }

    public static void save() {
        try {
            Path p = path();
            Path tmp = p.resolveSibling(p.getFileName() + ".tmp");
            Files.createDirectories(p.getParent());
            JsonObject o = new JsonObject();
            o.addProperty("showOthers", showOthers);
            try (Writer w = Files.newBufferedWriter(tmp, StandardCharsets.UTF_8)) {
                GSON.toJson(o, w);
            }
            Files.move(tmp, p, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception e) {
            CosyStyleBody.LOG.warn("Cosy Style could not save its clothes settings: {}", e.toString());
        }
    }
}

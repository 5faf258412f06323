// Stand-in for Minecraft's KeyMapping (the host is not served here); counts presses for consumeClick.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Every mapping made, by name. */
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final Category category;
    private int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.put(name, this);
    }

    /** Host input: a press of a raw key clicks every mapping bound to it. */
    public static void click(int key) {
        for (KeyMapping m : ALL.values()) if (m.key == key) m.press();
    }

    public static void set(int key, boolean down) {
        for (KeyMapping m : ALL.values()) if (m.key == key) m.setDown(down);
    }

    public void press() {
        clickCount++;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean isDown() {
        return down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /** Printable GLFW keys share their ASCII code; others get a translation key. */
    public Component getTranslatedKeyMessage() {
        return key > 32 && key < 97 ? Component.literal(String.valueOf((char) key))
                : Component.translatable("key.keyboard." + key);
    }

    public record Category(Identifier id) {
        private static final Set<Identifier> REGISTERED = ConcurrentHashMap.newKeySet();
        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));

        public static Category register(Identifier id) {
            if (!REGISTERED.add(id)) throw new IllegalArgumentException("Category '" + id + "' is already registered.");
            return new Category(id);
        }
    }
}

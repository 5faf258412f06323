// Stand-in for Minecraft's Items (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** The vanilla items the mod names, registered in the item registry, and the two item tags it reads. */
public final class Items {
    /**
     * Tags are fixed here by tagged calls, whereas Minecraft loads item tags from data packs, and
     * its small_flowers tag holds more flowers than these two.
     */
    private static final Map<Identifier, Set<Item>> TAGS = new HashMap<>();

    public static final Item AIR = register("air");
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin");
    public static final Item POPPY = tagged(register("poppy"), "small_flowers");
    public static final Item DANDELION = tagged(register("dandelion"), "small_flowers");
    public static final Item IRON_HELMET = register("iron_helmet");
    public static final Item LEATHER = register("leather");
    public static final Item STRING = register("string");
    /**
     * Minecraft's Items has no ColorSet and keeps each colour as its own field, such as WHITE_DYE.
     */
    public static final ColorSet DYE = colors("dye", null);
    public static final ColorSet WOOL = colors("wool", "wool");

    static {
        for (String id : new String[] {"amethyst_shard", "dried_kelp", "feather", "glass_pane", "glowstone_dust",
                "gold_nugget", "honeycomb", "iron_ingot", "iron_nugget", "rabbit_hide", "wheat"}) register(id);
    }

    private Items() {}

    /** One item per dye colour. */
    public record ColorSet(Map<DyeColor, Item> items) {
        public Item pick(DyeColor colour) { return items.get(colour); }

        public Item white() { return pick(DyeColor.WHITE); }
    }

    static boolean isIn(Item item, TagKey<Item> tag) {
        return TAGS.getOrDefault(tag.location(), Set.of()).contains(item);
    }

    private static Item register(String id) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key)));
    }

    private static Item tagged(Item item, String tag) {
        TAGS.computeIfAbsent(Identifier.withDefaultNamespace(tag), t -> new HashSet<>()).add(item);
        return item;
    }

    private static ColorSet colors(String suffix, String tag) {
        Map<DyeColor, Item> map = new EnumMap<>(DyeColor.class);
        for (DyeColor c : DyeColor.values()) {
            Item item = register(c.getSerializedName() + "_" + suffix);
            map.put(c, tag == null ? item : tagged(item, tag));
        }
        return new ColorSet(map);
    }
}

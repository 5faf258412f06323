/*
 * Defines every wearable garment as an enum constant built from an id, a body slot, a default
 * tint, a comma-separated material spec and a space-separated flag string. The constructor parses
 * the flags once into the public trait fields; the material spec is parsed only on the first
 * materials() call and cached. The serialized name and language keys both come from the id.
 * category() turns the slot and the one-piece flag into a tailoring shelf. of() maps an item back
 * to its garment through ClothingItem.
 */
package com.beldalio.cosystyle.clothes;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The wardrobe: each garment knows its slot, tint, materials and coverage traits. */
public enum Garment implements StringRepresentable {
    // HEADWEAR
    BASEBALL_CAP("baseball_cap", Slot.HEAD, 0x2E4A7A, "wool:2,leather:1", "pat cov=0.45 crown=0.8"),
    POMPOM_BEANIE("pompom_beanie", Slot.HEAD, 0xB8423C, "wool:2,string:1", "pat cov=0.8 crown=1.4"),
    /**
     * No "pat" flag, so this hat has coverage and crown but cannot take a pattern.
     */
    SUN_HAT("sun_hat", Slot.HEAD, 0xE2CB94, "wheat:4,string:1", "cov=0.55 crown=1.2"),
    BERET("beret", Slot.HEAD, 0x7A2E3A, "wool:2", "pat cov=0.35 crown=0.7"),
    BUCKET_HAT("bucket_hat", Slot.HEAD, 0x6F7F5A, "wool:2,string:1", "pat cov=0.6 crown=1.1"),
    SPORTS_HEADBAND("sports_headband", Slot.HEAD, 0xF2F2F2, "wool:1,string:1", "cov=0.05"),
    ALICE_BAND("alice_band", Slot.HEAD, 0xD87AA8, "string:2,wool:1", "cov=0.02"),
    /**
     * "cov=0" parses to 0, the same value as leaving the flag out.
     */
    FLOWER_CROWN("flower_crown", Slot.HEAD, 0x6FA84E, "small_flowers:3,string:1", "cov=0"),
    EARMUFFS("earmuffs", Slot.HEAD, 0xF0E6DA, "wool:2,iron_nugget:1", "cov=0.05"),
    WIZARD_HAT("wizard_hat", Slot.HEAD, 0x3B3A8C, "wool:3,gold_nugget:1", "cov=0.7 crown=1.4"),
    EXPLORER_HAT("explorer_hat", Slot.HEAD, 0x8A6A44, "leather:2,string:1", "cov=0.6 crown=1.4"),
    // FACE
    ROUND_GLASSES("round_glasses", Slot.FACE, 0x5A4636, "glass_pane:2,iron_nugget:2", ""),
    SQUARE_GLASSES("square_glasses", Slot.FACE, 0x2A2A30, "glass_pane:2,iron_nugget:2", ""),
    SUNGLASSES("sunglasses", Slot.FACE, 0x1E1E24, "glass_pane:2,gold_nugget:1", ""),
    // NECK
    KNIT_SCARF("knit_scarf", Slot.NECK, 0xC23B33, "wool:3", "pat"),
    /**
     * pp= names a Pattern by id and pc= is read as a hex colour, so this scarf gets PLAID with
     * that accent instead of NONE and 0xFFFFFF.
     */
    TARTAN_SCARF("tartan_scarf", Slot.NECK, 0x2F5D3A, "wool:3,string:1", "pat pp=plaid pc=B8322E"),
    PENDANT_NECKLACE("pendant_necklace", Slot.NECK, 0xD4AF37, "gold_nugget:3,string:1", ""),
    BEAD_NECKLACE("bead_necklace", Slot.NECK, 0xE8E0F0, "string:1,amethyst_shard:1", ""),
    // TOPS
    CREW_TEE("crew_tee", Slot.TOP, 0xF2F1EC, "wool:2,string:1", "pat"),
    LONG_SLEEVE_TEE("long_sleeve_tee", Slot.TOP, 0x3A6EA5, "wool:3,string:1", "pat"),
    HOODIE("hoodie", Slot.TOP, 0x7C8C9C, "wool:4,string:2", "pat hood"),
    KNIT_JUMPER("knit_jumper", Slot.TOP, 0xD8C8A8, "wool:5", "pat"),
    TURTLENECK("turtleneck", Slot.TOP, 0x2F3A4A, "wool:4", "pat"),
    BLOUSE("blouse", Slot.TOP, 0xF6EEF2, "wool:3,string:2", "pat"),
    FLANNEL_SHIRT("flannel_shirt", Slot.TOP, 0xA8342E, "wool:3,string:2", "pat pp=plaid pc=1E2430"),
    POLO_SHIRT("polo_shirt", Slot.TOP, 0x2E7A5A, "wool:3,string:1", "pat"),
    SAILOR_TOP("sailor_top", Slot.TOP, 0xF4F1E8, "wool:3,string:1", "pat pp=stripes pc=1F3A68"),
    COMET_JERSEY("comet_jersey", Slot.TOP, 0x1F4FA8, "wool:3,string:2", ""),
    RALLY_JERSEY("rally_jersey", Slot.TOP, 0xC8302C, "wool:3,string:2", ""),
    SCHOOL_SHIRT("school_shirt", Slot.TOP, 0xF8F8F4, "wool:3,string:2", ""),
    // OUTER
    DENIM_JACKET("denim_jacket", Slot.OUTER, 0x4A6A98, "wool:4,string:2,iron_nugget:2", ""),
    LEATHER_JACKET("leather_jacket", Slot.OUTER, 0x2A2426, "leather:6,iron_nugget:2", ""),
    PUFFER_JACKET("puffer_jacket", Slot.OUTER, 0xE06A2C, "wool:4,feather:3", ""),
    RAINCOAT("raincoat", Slot.OUTER, 0xF2C230, "leather:3,honeycomb:1", "hood"),
    CARDIGAN("cardigan", Slot.OUTER, 0xB88AA8, "wool:4,string:1", ""),
    WINTER_COAT("winter_coat", Slot.OUTER, 0x6A4A3A, "wool:6,rabbit_hide:2", "hood cape"),
    SCHOOL_BLAZER("school_blazer", Slot.OUTER, 0x2A3550, "wool:5,gold_nugget:1", ""),
    ZIP_HOODIE("zip_hoodie", Slot.OUTER, 0x4A5A3A, "wool:4,string:2,iron_nugget:1", "pat hood"),
    VARSITY_JACKET("varsity_jacket", Slot.OUTER, 0x6A1F2A, "wool:4,leather:2", ""),
    ADVENTURER_COAT("adventurer_coat", Slot.OUTER, 0x6A4A2E, "leather:6,string:2", "cape"),
    KNIGHT_SURCOAT("knight_surcoat", Slot.OUTER, 0x2E4A9A, "wool:5,iron_ingot:1,gold_nugget:2", "cape"),
    WIZARD_ROBE("wizard_robe", Slot.OUTER, 0x3B3A8C, "wool:6,gold_nugget:2", "hood cape"),
    // BOTTOMS
    JEANS("jeans", Slot.BOTTOMS, 0x3B5A8A, "wool:4,string:1", ""),
    CARGO_PANTS("cargo_pants", Slot.BOTTOMS, 0x6B6A4A, "wool:4,string:2", "pat"),
    JOGGERS("joggers", Slot.BOTTOMS, 0x4A4E58, "wool:4", "pat"),
    PLEATED_SKIRT("pleated_skirt", Slot.BOTTOMS, 0x2E3A5A, "wool:3", "pat"),
    FLOWY_SKIRT("flowy_skirt", Slot.BOTTOMS, 0xC86A8A, "wool:3,string:1", "pat"),
    DENIM_SHORTS("denim_shorts", Slot.BOTTOMS, 0x5A7AA8, "wool:2,string:1", ""),
    SPORT_SHORTS("sport_shorts", Slot.BOTTOMS, 0x1E1E28, "wool:2", "pat"),
    DUNGAREES("dungarees", Slot.BOTTOMS, 0x3E5E8E, "wool:4,iron_nugget:2", ""),
    LEGGINGS("leggings", Slot.BOTTOMS, 0x2A2A32, "wool:3", "pat"),
    CHINOS("chinos", Slot.BOTTOMS, 0xB8A47A, "wool:4", "pat"),
    // ONE-PIECE (full)
    SUNDRESS("sundress", Slot.TOP, 0xF0C850, "wool:4,string:1", "pat full pp=floral pc=FFFFFF"),
    PARTY_DRESS("party_dress", Slot.TOP, 0xA83A6A, "wool:4,string:2,glowstone_dust:1", "full"),
    SCHOOL_PINAFORE("school_pinafore", Slot.TOP, 0x2E3A5A, "wool:5,string:1", "pat full"),
    PYJAMAS("pyjamas", Slot.TOP, 0xA8C8E8, "wool:5", "pat full pp=stripes pc=FFFFFF"),
    SPORTS_KIT("sports_kit", Slot.TOP, 0x2E8A4A, "wool:4,string:2", "full"),
    TRACKSUIT("tracksuit", Slot.TOP, 0x3A3A6A, "wool:5,string:1", "full"),
    // FEET
    SNEAKERS("sneakers", Slot.FEET, 0xF4F4F4, "leather:1,wool:1,string:1", ""),
    HIGH_TOPS("high_tops", Slot.FEET, 0xB8342E, "leather:1,wool:2,string:2", ""),
    HIKING_BOOTS("hiking_boots", Slot.FEET, 0x6A4A30, "leather:3,string:2", ""),
    WELLIES("wellies", Slot.FEET, 0x2E6A3A, "leather:2,dried_kelp:2", ""),
    SANDALS("sandals", Slot.FEET, 0x8A6040, "leather:2", ""),
    BALLET_FLATS("ballet_flats", Slot.FEET, 0xE8B8C8, "leather:1,wool:1", ""),
    SNOW_BOOTS("snow_boots", Slot.FEET, 0xD8C8B0, "leather:2,rabbit_hide:2", ""),
    // HANDS
    MITTENS("mittens", Slot.HANDS, 0xC23B33, "wool:2", "pat"),
    LEATHER_GLOVES("leather_gloves", Slot.HANDS, 0x4A3020, "leather:2", ""),
    WRIST_WATCH("wrist_watch", Slot.HANDS, 0x2A2A30, "iron_ingot:1,glass_pane:1,leather:1", ""),
    BEAD_BRACELET("bead_bracelet", Slot.HANDS, 0x9AD0E8, "string:1,amethyst_shard:1", ""),
    // BACK
    BACKPACK("backpack", Slot.BACK, 0xC86A2E, "leather:2,wool:2,string:2", "pat"),
    MESSENGER_BAG("messenger_bag", Slot.BACK, 0x7A5A3A, "leather:3,string:1", ""),
    DRAWSTRING_BAG("drawstring_bag", Slot.BACK, 0x3A6AA8, "wool:2,string:2", "pat"),
    // WAIST
    LEATHER_BELT("leather_belt", Slot.WAIST, 0x5A3A22, "leather:2,iron_nugget:1", ""),
    ADVENTURER_BELT("adventurer_belt", Slot.WAIST, 0x6A4A2E, "leather:3,iron_nugget:1", ""),
    BUM_BAG("bum_bag", Slot.WAIST, 0x2E2E3A, "leather:1,wool:1,string:1", "pat");

    /**
     * Encodes and decodes by getSerializedName(), i.e. the id string, not the ordinal.
     */
    public static final Codec<Garment> CODEC = StringRepresentable.fromEnum(Garment::values);

    /**
     * Used as the serialized name and as the suffix of the item language key.
     */
    public final String id;
    public final Slot slot;
    public final int defaultColor;
    /** Whether this garment can take a pattern. */
    public final boolean patternable;
    /** Whether this garment has a hood that can be worn up. */
    public final boolean hood;
    /** One-piece: sits in TOP and displaces BOTTOMS. */
    public final boolean full;
    /** Whether this garment has a back drape. */
    public final boolean cape;
    /** How much hair this covers (0 none .. 1 full scalp). */
    public final float coverage;
    /** How high the crown rides above the skull (0 none). */
    public final float crown;
    /** A built-in default pattern (most pieces ship plain; a few ship a look). */
    public final Pattern defaultPattern;
    /**
     * Accent for defaultPattern; 0xFFFFFF when the flags have no pc= token.
     */
    public final int defaultPatternColor;
    /**
     * Raw "name:count" pairs joined by commas, e.g. "wool:2,string:1"; parsed lazily by
     * materials().
     */
    private final String materialSpec;
    /**
     * Null until the first materials() call, then the cached unmodifiable list.
     */
    private List<Material> materials;
    /**
     * Not assigned by the constructor, so it starts null.
     */
    public Item item;

    Garment(String id, Slot slot, int defaultColor, String materials, String flags) {
        this.id = id;
        this.slot = slot;
        this.defaultColor = defaultColor;
        this.materialSpec = materials;
        boolean patternable = false;
        boolean hood = false;
        boolean full = false;
        boolean cape = false;
        float coverage = 0f;
        float crown = 0f;
        Pattern dp = Pattern.NONE;
        int dpc = 0xFFFFFF;
        // Tokens split on single spaces; unknown tokens are ignored. A malformed number makes the
        // parse throw inside enum construction, which fails initialisation of the whole enum.
        for (String f : flags.split(" ")) {
            switch (f) {
                case "pat" -> patternable = true;
                case "hood" -> hood = true;
                case "full" -> full = true;
                case "cape" -> cape = true;
                default -> {
                    // The substring skips the prefix, e.g. "cov=0.45" gives 0.45f; "crown=" skips
                    // 6 characters, "pp=" and "pc=" skip 3, and pc is parsed base 16.
                    if (f.startsWith("cov=")) coverage = Float.parseFloat(f.substring(4));
                    else if (f.startsWith("crown=")) crown = Float.parseFloat(f.substring(6));
                    else if (f.startsWith("pp=")) dp = Pattern.byId(f.substring(3));
                    else if (f.startsWith("pc=")) dpc = Integer.parseInt(f.substring(3), 16);
                }
            }
        }
        // The parse writes to locals because the final fields can be assigned only once, and a
        // later token may overwrite an earlier value.
        this.patternable = patternable;
        this.hood = hood;
        this.full = full;
        this.cape = cape;
        this.coverage = coverage;
        this.crown = crown;
        this.defaultPattern = dp;
        this.defaultPatternColor = dpc;
    }

    @Override
    public String getSerializedName() {
        return id;
    }

    public String langKey() {
        return "item.cosystyle_clothes." + id;
    }

    /** Which tailoring shelf this garment lives on. */
    public Category category() {
        // Checked before the slot so one-piece garments, which all sit in TOP, land in SETS rather
        // than TOPS.
        if (full) return Category.SETS;
        // The switch expression has no default, so adding a Slot constant without a case here
        // stops compilation.
        return switch (slot) {
            case HEAD -> Category.HATS;
            case TOP -> Category.TOPS;
            case OUTER -> Category.OUTER;
            case BOTTOMS -> Category.BOTTOMS;
            case FEET -> Category.SHOES;
            case FACE, NECK, HANDS, WAIST -> Category.ACCESSORIES;
            case BACK -> Category.BAGS;
        };
    }

    public enum Category {
        HATS, TOPS, OUTER, BOTTOMS, SETS, SHOES, ACCESSORIES, BAGS;

        /**
         * Locale.ROOT keeps the lowercasing independent of the default locale, e.g. HATS always
         * becomes "hats".
         */
        public String langKey() {
            return "category.cosystyle_clothes." + name().toLowerCase(Locale.ROOT);
        }
    }

    /** The recipe's materials: exact items, or the wool/small_flowers tag groups. */
    public List<Material> materials() {
        // Parsing waits for the first call, so the registry lookups happen then, not when the enum
        // is initialised.
        if (materials == null) {
            List<Material> list = new ArrayList<>();
            for (String part : materialSpec.split(",")) {
                // Each part must hold a name and a count, e.g. "iron_nugget:2" gives name
                // iron_nugget and count 2; a part with no count throws
                // ArrayIndexOutOfBoundsException.
                String[] kv = part.split(":");
                int count = Integer.parseInt(kv[1]);
                // Only these two names become item tags in the default namespace, with item left
                // null; every other name must be a single item.
                if (kv[0].equals("wool") || kv[0].equals("small_flowers")) {
                    list.add(new Material(null, TagKey.create(Registries.ITEM,
                            Identifier.withDefaultNamespace(kv[0])), count));
                } else {
                    // An unknown id resolves to air, which is rejected with the material and
                    // garment ids in the message.
                    Item item = BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(kv[0]));
                    if (item == Items.AIR) {
                        throw new IllegalStateException("unknown tailoring material " + kv[0] + " for " + id);
                    }
                    list.add(new Material(item, null, count));
                }
            }
            // The cache holds an unmodifiable copy, so callers cannot change the recipe.
            materials = List.copyOf(list);
        }
        return materials;
    }

    /** One ingredient slot; a stack matches by exact item or by wool/flowers tag. */
    public record Material(Item item, TagKey<Item> tag, int count) {

        public boolean matches(ItemStack stack) {
            // materials() sets exactly one of item and tag, so the other side is never consulted.
            return item != null ? stack.is(item) : stack.is(tag);
        }

        public ItemStack icon() {
            // Exact items show themselves with the recipe count.
            if (item != null) return new ItemStack(item, count);
            return new ItemStack(tag.location().getPath().equals("wool")
                    ? Items.WOOL.white()
                    : Items.POPPY, count);
        }
    }

    public static Garment of(Item item) {
        // Returns null for any item that is not a ClothingItem.
        return item instanceof ClothingItem c ? c.garment : null;
    }

    public static Garment byIndex(int i) {
        // Looks up by ordinal and returns null out of range, unlike Pattern.byIndex, which falls
        // back to NONE.
        return i >= 0 && i < values().length ? values()[i] : null;
    }
}

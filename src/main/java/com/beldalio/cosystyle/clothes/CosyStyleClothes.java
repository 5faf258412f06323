/*
 * Registers the mod's content once at startup: the outfit and closet player attachments, the
 * pattern data component, the tailor table block and its item, one item per Garment, two menu
 * types that both build TailorMenu, a client-to-server request that opens the closet menu, and a
 * creative tab. Every item goes through the item helper, which also records it in TAB, and the tab
 * later lists TAB in that order. The static fields without initialisers stay null until
 * onInitialize assigns them.
 */
package com.beldalio.cosystyle.clothes;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Mod entry point: registers the outfit and closet attachments, the pattern
 * component, the tailor table, one item per {@link Garment}, the table and
 * closet menus, the open-closet payload and the creative tab.
 */
public class CosyStyleClothes implements ModInitializer {

    public static final String MOD_ID = "cosystyle_clothes";

    /**
     * Saved with the player, kept across death and synced to every player, unlike CLOSET, which
     * goes only to its owner.
     */
    public static final AttachmentType<Outfit> OUTFIT = AttachmentRegistry.create(
            id("outfit"),
            b -> b.persistent(Outfit.CODEC).copyOnDeath()
                    .syncWith(Outfit.STREAM_CODEC, AttachmentSyncPredicate.all()));

    /** The player's wardrobe and saved looks (see {@link Closet}), synced only
     *  to the player it belongs to. */
    public static final AttachmentType<Closet> CLOSET = AttachmentRegistry.create(
            id("closet"),
            b -> b.persistent(Closet.CODEC).copyOnDeath()
                    .syncWith(Closet.STREAM_CODEC, AttachmentSyncPredicate.targetOnly()));

    /**
     * Filled by item() in registration order: the table item first, then garments in
     * Garment.values() order.
     */
    public static final java.util.List<net.minecraft.world.item.Item> TAB = new java.util.ArrayList<>();
    /**
     * Null until onInitialize registers it.
     */
    public static net.minecraft.core.component.DataComponentType<PatternData> PATTERN;
    /** The tailor table block. */
    public static net.minecraft.world.level.block.Block TAILOR_TABLE;
    /** Menu opened without a table, through {@link OpenCloset}. */
    public static net.minecraft.world.inventory.MenuType<TailorMenu> CLOSET_MENU;
    /** Menu of the tailor table. */
    public static net.minecraft.world.inventory.MenuType<TailorMenu> TABLE_MENU;

    @Override
    public void onInitialize() {
        // Persistent so the pattern is saved with the stack, and network-synchronized so clients
        // can read it for the tooltip.
        PATTERN = net.minecraft.core.Registry.register(
                net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE,
                id("pattern"),
                net.minecraft.core.component.DataComponentType.<PatternData>builder()
                        .persistent(PatternData.CODEC).networkSynchronized(PatternData.STREAM_CODEC.cast()).build());

        // The same key is used for registration and for setId in the block properties, so the
        // block's id and its registry entry match.
        var tableKey = net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.BLOCK, id("tailor_table"));
        TAILOR_TABLE = net.minecraft.core.Registry.register(
                net.minecraft.core.registries.BuiltInRegistries.BLOCK, tableKey,
                new TailorTableBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties.of()
                        .mapColor(net.minecraft.world.level.material.MapColor.WOOD).strength(2.0f)
                        .sound(net.minecraft.world.level.block.sounds.BlockSoundSets.WOOD)
                        .noOcclusion().setId(tableKey)));
        // The item reuses the block's description, and registerBlocks puts it into Item.BY_BLOCK
        // so lookups from the block find this item.
        var tableItem = item("tailor_table",
                p -> new net.minecraft.world.item.BlockItem(TAILOR_TABLE, p.useBlockDescriptionPrefix()));
        ((net.minecraft.world.item.BlockItem) tableItem)
                .registerBlocks(net.minecraft.world.item.Item.BY_BLOCK, tableItem);

        // Each garment's item is stored on the enum constant itself, and every one stacks to 1.
        for (Garment g : Garment.values()) {
            g.item = item(g.id, p -> new ClothingItem(p.stacksTo(1), g));
        }

        // the suppliers read the menu type fields when a menu opens, after
        // registration has assigned them
        TABLE_MENU = net.minecraft.core.Registry.register(
                net.minecraft.core.registries.BuiltInRegistries.MENU, id("tailor_table"),
                new net.minecraft.world.inventory.MenuType<>(
                        (id, inv) -> new TailorMenu(TABLE_MENU, id, inv),
                        net.minecraft.world.flag.FeatureFlags.VANILLA_SET));
        // Same menu class as the table, but a different type; the closet one is opened through the
        // OpenCloset receiver instead of a block.
        CLOSET_MENU = net.minecraft.core.Registry.register(
                net.minecraft.core.registries.BuiltInRegistries.MENU, id("closet"),
                new net.minecraft.world.inventory.MenuType<>(
                        (id, inv) -> new TailorMenu(CLOSET_MENU, id, inv),
                        net.minecraft.world.flag.FeatureFlags.VANILLA_SET));
        // the client asks, the server opens the closet menu for the sender
        net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry.serverboundPlay()
                .register(OpenCloset.TYPE, OpenCloset.CODEC);
        // The request carries no data, so the handler opens the closet menu for whichever player
        // sent it.
        net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.registerGlobalReceiver(
                OpenCloset.TYPE, (msg, ctx) -> ctx.player().openMenu(
                        new net.minecraft.world.SimpleMenuProvider(
                                (id, inv, pl) -> new TailorMenu(CLOSET_MENU, id, inv),
                                net.minecraft.network.chat.Component.translatable("container.cosystyle_clothes.closet"))));

        // The icon supplier reads DENIM_JACKET.item later, when the tab needs an icon, after the
        // garment loop above has assigned it.
        var tabKey = net.minecraft.resources.ResourceKey.create(
                net.minecraft.core.registries.Registries.CREATIVE_MODE_TAB, id("clothes"));
        net.minecraft.core.Registry.register(
                net.minecraft.core.registries.BuiltInRegistries.CREATIVE_MODE_TAB, tabKey,
                net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab.builder()
                        .title(net.minecraft.network.chat.Component.translatable("itemGroup.cosystyle_clothes.clothes"))
                        .icon(() -> new net.minecraft.world.item.ItemStack(Garment.DENIM_JACKET.item))
                        .displayItems((params, out) -> {
                            // Lists a fresh stack of each registered item in TAB order.
                            for (net.minecraft.world.item.Item i : TAB) out.accept(new net.minecraft.world.item.ItemStack(i));
                        }).build());
    }

    /**
     * Every id of the mod's registrations comes from here, under MOD_ID.
     */
    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath(MOD_ID, path); }

    /** Sent by the client; the server opens the closet menu for the sender. */
    public record OpenCloset() implements net.minecraft.network.protocol.common.custom.CustomPacketPayload {
        public static final Type<OpenCloset> TYPE = new Type<>(id("open_closet"));
        /**
         * A unit codec writes no bytes and decodes to the same empty payload.
         */
        public static final StreamCodec<net.minecraft.network.FriendlyByteBuf, OpenCloset> CODEC =
                StreamCodec.unit(new OpenCloset());
        @Override public Type<? extends net.minecraft.network.protocol.common.custom.CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * The key is set on the properties before the factory runs, so the item is built knowing the
     * id it is registered under.
     */
    private static net.minecraft.world.item.Item item(String name,
            java.util.function.Function<net.minecraft.world.item.Item.Properties, net.minecraft.world.item.Item> f) {
        var key = net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ITEM,
                id(name));
        var it = net.minecraft.core.Registry.register(net.minecraft.core.registries.BuiltInRegistries.ITEM,
                key, f.apply(new net.minecraft.world.item.Item.Properties().setId(key)));
        // This is how TAB gets filled, so any item registered here shows up in the creative tab.
        TAB.add(it);
        return it;
    }
}

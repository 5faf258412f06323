/*
 * Item for a single garment: using it while held hands the stack to Style.wearFromHand on the
 * server only, and its tooltip shows the garment's slot and any pattern stored on the stack.
 */
package com.beldalio.cosystyle.clothes;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** One item per {@link Garment}. Right-click wears the held stack on the
 *  server via {@link Style#wearFromHand}; the tooltip shows the slot and, if
 *  set, the {@link Piece}'s pattern. */
public class ClothingItem extends Item {

    /**
     * Fixed at construction; the tooltip reads its slot to name where the item is worn.
     */
    public final Garment garment;

    public ClothingItem(Properties props, Garment garment) {
        super(props);
        this.garment = garment;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server side changes what is worn, but both sides return SUCCESS so the client
        // shows the use as accepted.
        if (!level.isClientSide()) Style.wearFromHand(player, player.getItemInHand(hand));
        return InteractionResult.SUCCESS;
    }

    @Override public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                          net.minecraft.world.item.component.TooltipDisplay display,
                                          java.util.function.Consumer<net.minecraft.network.chat.Component> tooltip,
                                          net.minecraft.world.item.TooltipFlag flag) {
        tooltip.accept(net.minecraft.network.chat.Component.translatable("tooltip.cosystyle_clothes.slot",
                net.minecraft.network.chat.Component.translatable(garment.slot.langKey()))
                .withStyle(net.minecraft.ChatFormatting.GRAY));
        // Piece.of can give null here, and the pattern line is added only when a piece exists and
        // its pattern is not NONE.
        Piece p = Piece.of(stack);
        if (p != null && p.pattern() != Pattern.NONE) {
            tooltip.accept(net.minecraft.network.chat.Component.translatable("tooltip.cosystyle_clothes.pattern",
                    net.minecraft.network.chat.Component.translatable(p.pattern().langKey()))
                    .withStyle(net.minecraft.ChatFormatting.GRAY));
        }
    }
}

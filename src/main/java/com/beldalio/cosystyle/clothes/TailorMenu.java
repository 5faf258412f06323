/*
 * Runs the tailoring screen's actions on the server. The client packs each action and its
 * arguments into one button id with button(), and clickMenuButton unpacks the id, range-checks the
 * fields and dispatches to Style. Refusals other than BAD are reported as overlay messages. The
 * menu stays valid only while the tailor table block remains and the player is within reach of it.
 */
package com.beldalio.cosystyle.clothes;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for the tailoring GUI. Every button is validated and handled on the server
 * through {@link Style}, so the garment logic lives in one place.
 */
public class TailorMenu extends AbstractContainerMenu {

    // clickMenuButton ids
    public static final int MAKE = 1;
    /** Wear an owned garment. */
    public static final int WEAR = 2;
    public static final int TAKE_OFF = 3;
    /** Take the piece in a slot off into the inventory instead of the wardrobe. */
    public static final int TAKE_OFF_TO_BAG = 4;
    /** Restyle a worn or owned garment. */
    public static final int RESTYLE = 5;
    public static final int SAVE_LOOK = 6;
    public static final int WEAR_LOOK = 7;
    public static final int HOOD = 8;
    /** Move one garment from the wardrobe to the inventory. */
    public static final int TAKE_OUT = 9;
    /** Hang every piece of clothing in the inventory up in the wardrobe. */
    public static final int HANG_UP_ALL = 10;
    /** Restyle a worn or owned garment, removing the pattern when no new one is given. */
    public static final int UNPATTERN = 11;

    /**
     * On the client this is ContainerLevelAccess.NULL, for which stillValid falls back to true.
     */
    private final ContainerLevelAccess access;

    public TailorMenu(MenuType<TailorMenu> type, int containerId, Inventory inv) {
        // Client side: no level access.
        this(type, containerId, inv, ContainerLevelAccess.NULL);
    }

    public TailorMenu(MenuType<TailorMenu> type, int containerId, Inventory inv, ContainerLevelAccess access) {
        super(type, containerId);
        this.access = access;
    }

    /** Whether this menu was opened as the tailor table menu. */
    public boolean atTable() { return getType() == CosyStyleClothes.TABLE_MENU; }

    /**
     * Packs a menu button id: {@code action} in the top byte, then the garment
     * ordinal (8 bits), the base colour (6 bits), the pattern and the pattern
     * colour (5 bits each). Slot and look actions reuse the garment field as an
     * index.
     */
    public static int button(int action, int garment, int colour, int pattern, int patternColour) {
        // For action 5, garment 3, colour 2, pattern 1 and pattern colour 4, this gives
        // 0x05030824. Each argument is masked to its field, so an oversized value wraps instead of
        // spilling into the next field.
        return action << 24 | (garment & 0xff) << 16 | (colour & 0x3f) << 10
                | (pattern & 0x1f) << 5 | (patternColour & 0x1f);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // A negative id has its top bit set, which no defined action uses.
        if (id < 0) return false;
        int action = id >>> 24;
        int gi = (id >>> 16) & 0xff;
        int colour = (id >>> 10) & 0x3f;
        int pi = (id >>> 5) & 0x1f;
        int pc = id & 0x1f;
        // g is null for an unknown index. make and restyle return BAD for that, and the WEAR and
        // TAKE_OUT cases check it below.
        Garment g = Garment.byIndex(gi);
        // The fields can hold up to 63 and 31, so colours above 16 and patterns past the enum are
        // rejected before use.
        if (colour > 16 || pc > 16 || pi >= Pattern.values().length) return false;
        Pattern pattern = Pattern.byIndex(pi);

        Style.Result r;
        switch (action) {
            case MAKE -> r = Style.make(player, g, colour, pattern, pc, atTable());
            case WEAR -> r = g == null ? Style.Result.BAD : Style.wearOwned(player, g);
            case TAKE_OFF, TAKE_OFF_TO_BAG -> {
                // For slot actions the garment field is a Slot ordinal, bounds-checked here. These
                // actions report OK even when the slot was empty.
                if (gi >= Slot.values().length) return false;
                Style.takeOff(player, Slot.values()[gi], action == TAKE_OFF_TO_BAG);
                r = Style.Result.OK;
            }
            case RESTYLE, UNPATTERN -> r = Style.restyle(player, g, colour, pattern, pc, action == UNPATTERN);
            case SAVE_LOOK -> {
                // Look indices 0 to 4 match the five looks Style keeps; the message shows them
                // numbered from 1.
                if (gi >= Closet.LOOKS) return false;
                Style.saveLook(player, gi);
                player.sendOverlayMessage(Component.translatable("message.cosystyle_clothes.look_saved", gi + 1));
                r = Style.Result.OK;
            }
            case WEAR_LOOK -> {
                if (gi >= Closet.LOOKS) return false;
                int missing = Style.wearLook(player, gi);
                if (missing > 0) player.sendOverlayMessage(Component.translatable("message.cosystyle_clothes.look_missing", missing));
                r = Style.Result.OK;
            }
            case HOOD -> { Style.toggleHood(player); r = Style.Result.OK; }
            case TAKE_OUT -> r = g == null ? Style.Result.BAD : Style.takeOut(player, g);
            case HANG_UP_ALL -> {
                int n = Style.hangUpAll(player);
                player.sendOverlayMessage(Component.translatable("message.cosystyle_clothes.hung_up", n));
                r = Style.Result.OK;
            }
            default -> { return false; }
        }
        // A refusal such as NO_DYE is shown with the key message.cosystyle_clothes.no_dye; BAD
        // produces no message.
        if (r != Style.Result.OK && r != Style.Result.BAD)
            player.sendOverlayMessage(Component.translatable(
                    "message.cosystyle_clothes." + r.name().toLowerCase(Locale.ROOT)));
        return r == Style.Result.OK;
    }

    /**
     * The menu has no slots, so shift-clicking moves nothing.
     */
    @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) {
        // Valid while the block at the access position is still a tailor table and the player is
        // within 4 blocks of it.
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(CosyStyleClothes.TAILOR_TABLE)
                && player.isWithinBlockInteractionRange(pos, 4.0), true);
    }
}

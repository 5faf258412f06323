// Stand-in for Minecraft's Player (the host is not served here); a player: inventory, menus and abilities.
package net.minecraft.world.entity.player;

import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends Avatar {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, int id, UUID uuid) { super(level, id, uuid); }

    protected Player(Level level) { super(level); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    /** Only the server side opens menus. */
    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() { containerMenu = inventoryMenu; }

    public void sendOverlayMessage(Component message) {}

    /** Is the block's centre within range blocks of the player's feet? */
    public boolean isWithinBlockInteractionRange(BlockPos pos, double range) {
        return pos.distToCenterSqr(getX(), getY(), getZ()) <= range * range;
    }

    public String getPlainTextName() { return "Player" + getId(); }
}

// Stand-in for Minecraft's LivingEntity (the host is not served here); an entity with equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public float yBodyRot, yHeadRot;
    public int hurtTime;

    protected LivingEntity(Level level, int id, UUID uuid) { super(level, id, uuid); }

    protected LivingEntity(Level level) { super(level); }

    /**
     * Always 1 in this stub, whereas Minecraft's getScale depends on the entity's scale attribute
     * and age.
     */
    public float getScale() { return 1.0f; }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
}

// Stand-in for Minecraft's SoundEvents (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Holder<SoundEvent> ARMOR_EQUIP_LEATHER =
            new Holder<>(new SoundEvent(Identifier.withDefaultNamespace("item.armor.equip_leather")));

    private SoundEvents() {}
}

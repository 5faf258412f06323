// Stand-in for Minecraft's SoundEvent (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {}

// Stand-in for Minecraft's SoundSource (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.sounds;

public enum SoundSource { PLAYERS }

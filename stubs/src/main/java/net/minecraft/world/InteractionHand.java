// Stand-in for Minecraft's InteractionHand (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }

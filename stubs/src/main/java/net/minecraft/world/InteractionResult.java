// Stand-in for Minecraft's InteractionResult (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS, FAIL }

// Stand-in for Minecraft's Holder (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.core;

public record Holder<T>(T value) {}

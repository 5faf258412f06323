// Stand-in for Minecraft's PlayerModelType (the host is not served here); the two player model shapes.
package net.minecraft.world.entity.player;

public enum PlayerModelType { SLIM, WIDE }

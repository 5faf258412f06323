// Stand-in for Minecraft's EquipmentSlot (the host is not served here); the equipment slots of a living entity.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD }

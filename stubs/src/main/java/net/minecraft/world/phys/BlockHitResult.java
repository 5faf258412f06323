// Stand-in for Minecraft's BlockHitResult (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public record BlockHitResult(BlockPos getBlockPos) {}

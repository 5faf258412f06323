// Stand-in for Minecraft's BlockPos (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {
    public double distToCenterSqr(double x, double y, double z) {
        double dx = getX + 0.5 - x, dy = getY + 0.5 - y, dz = getZ + 0.5 - z;
        return dx * dx + dy * dy + dz * dz;
    }
}

// Stand-in for Minecraft's ParticleTypes (the host is not served here); only the members Cosy Style and the stand-ins call.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");

    public record SimpleParticleType(String name) {}

    private ParticleTypes() {}
}

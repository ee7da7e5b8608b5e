// Stand-in for Minecraft's SimpleParticleType (host).
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {}

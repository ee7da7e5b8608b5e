// Stand-in for Minecraft's RandomSource (host): every draw comes from nextDouble.
package net.minecraft.util;

import java.util.Random;

@FunctionalInterface
public interface RandomSource {
    double m_188500_();

    default float m_188501_() { return (float) m_188500_(); }
    default int m_188503_(int bound) { return Math.min(bound - 1, (int) (m_188500_() * bound)); }

    static RandomSource create() { return new Random()::nextDouble; }
    static RandomSource create(long seed) { return new Random(seed)::nextDouble; }
}

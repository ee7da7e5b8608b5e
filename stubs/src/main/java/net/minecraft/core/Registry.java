// Stand-in for Minecraft's Registry (host): lookup by name.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    T m_7745_(ResourceLocation name);
}

// Stand-in for Minecraft's WorldData (host).
package net.minecraft.world.level.storage;

public record WorldData(String m_5462_) {}

// Stand-in for Minecraft's Tag (host).
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}

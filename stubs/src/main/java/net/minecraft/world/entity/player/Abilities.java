// Stand-in for Minecraft's Abilities (host).
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative mode. */
    public boolean f_35937_;
}

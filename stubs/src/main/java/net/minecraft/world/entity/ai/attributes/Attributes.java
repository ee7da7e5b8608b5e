// Stand-in for Minecraft's Attributes (host).
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** The horse jump attribute: players do not have it. */
    public static final Attribute f_22288_ = new Attribute("horse.jump_strength", 0.7);
}

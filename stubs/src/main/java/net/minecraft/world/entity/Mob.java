// Stand-in for Minecraft's Mob (host).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    /**
     * Minecraft's Mob leaves this at 0.
     */
    protected int f_21364_ = 5;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
}

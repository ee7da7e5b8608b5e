package com.valdano.timewarp.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Hostile mob built on Monster with no behaviour of its own.
 */
public class ChronolordEntity extends Monster {
    public ChronolordEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // This is set after super, so the zero replaces whatever the Monster constructor assigned.
        this.f_21364_ = 0; // f_21364_ is XP reward, so we keep it at 0
    }

}

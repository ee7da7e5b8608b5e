/*
 * A harmful mob effect with a fixed color, whose m_6584_ returns true for every duration and
 * amplifier while m_6742_ leaves the entity untouched.
 */
package com.valdano.timewarp.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class NostalgiaBlindEffect extends MobEffect {

    public NostalgiaBlindEffect() {
        super(MobEffectCategory.HARMFUL, 0x553322);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
    }
}

package com.valdano.timewarp.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;

/**
 * Corrupted Mythic Blade - An epic sword with enhanced damage.
 */
public class CorruptedMythicBladeItem extends SwordItem {

    public CorruptedMythicBladeItem() {
        super(
            Tiers.NETHERITE,           // Best tier
            9,               
            -2.2F,
            new Item.Properties()
                .m_41486_()     // Fire resistant
                .m_41497_(Rarity.EPIC)
        );
    }

    /**
     * Adds special particle effects when hitting enemies.
     */
    @Override
    public boolean m_7579_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.LivingEntity attacker) {
        // Epic swing particles
        if (!attacker.m_9236_().m_5776_()) {
            // A server level draws nothing itself: the particles are sent to the clients
            net.minecraft.server.level.ServerLevel level = (net.minecraft.server.level.ServerLevel) attacker.m_9236_();
            for (int i = 0; i < 30; i++) {
                level.m_8767_(
                    net.minecraft.core.particles.ParticleTypes.f_123745_,
                    target.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 2,
                    target.m_20186_() + level.f_46441_.m_188500_() * 2,
                    target.m_20189_() + (level.f_46441_.m_188500_() - 0.5) * 2,
                    0, 0, 0.1, 0, 1.0
                );
            }
        }
        return super.m_7579_(stack, target, attacker);
    }
}

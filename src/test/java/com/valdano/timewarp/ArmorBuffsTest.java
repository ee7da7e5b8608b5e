/*
 * Uses the shared Game server to check the buffs from a full Scarlet set and the effects of the
 * Space enchantment. Each test joins fresh players, equips them through Game's helpers and ticks
 * the server. It then asserts on effects, health, motion and recorded particles.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import com.valdano.timewarp.enchantment.SpaceEnchantmentEvents;
import com.valdano.timewarp.init.TimeWarpEnchantments;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Full Scarlet set buffs and the Space enchantment. */
class ArmorBuffsTest {
    /**
     * Spawns an anonymous zombie-type Monster in the player's level, dx blocks along x from the
     * player, for range checks.
     */
    private static Monster mobAt(ServerPlayer p, double dx) {
        Monster mob = new Monster(EntityType.ZOMBIE, p.m_9236_()) {};
        mob.m_6034_(p.m_20185_() + dx, p.m_20186_(), p.m_20189_());
        p.m_9236_().addFreshEntity(mob);
        return mob;
    }

    @Test
    void fullScarletSetBuffsAndSneakSlowsMobs() {
        ServerPlayer p = Game.join();
        Game.wearScarlet(p);
        // Mobs at 8 and 12 blocks bracket the slow's reach, and a second player 2 blocks away
        // checks that players are excluded.
        Monster near = mobAt(p, 8), far = mobAt(p, 12);
        ServerPlayer other = Game.join();
        other.m_6034_(p.m_20185_() + 2, p.m_20186_(), p.m_20189_());
        // Sneaking is set before the 20 ticks, so those ticks cover the slow, the particle burst
        // of 30 and the history sample asserted below.
        p.shiftKeyDown = true;
        Game.tick(20);
        assertTrue(p.m_21023_(MobEffects.f_19611_) && p.m_21023_(MobEffects.f_19606_));
        assertFalse(p.getEffect(MobEffects.f_19611_).isVisible());
        assertEquals(1, near.getEffect(MobEffects.f_19597_).getAmplifier());
        assertFalse(far.m_21023_(MobEffects.f_19597_));
        assertFalse(other.m_21023_(MobEffects.f_19597_), "players are spared");
        assertTrue(p.m_9236_().particles.stream().anyMatch(x -> x.type() == ParticleTypes.f_123789_ && x.count() == 30));
        assertEquals(1, com.valdano.timewarp.enchantment.TimeWarpEnchantment.getHistorySize(p), "the same tick saves a sample");

        ServerPlayer mixed = Game.join();
        Game.wearScarlet(mixed);
        // Slot 0 holds the boots in wear's feet-first order, so swapping it for iron breaks the
        // full set and the buff must not appear.
        mixed.m_150109_().f_35975_.set(0, new ItemStack(Items.IRON_BOOTS));
        Game.tick(20);
        assertFalse(mixed.m_21023_(MobEffects.f_19611_));
    }

    @Test
    void spaceSoftensFallDamageByLevel() {
        ServerPlayer one = Game.join();
        Game.wearIron(one, TimeWarpEnchantments.SPACE.get(), 1);
        // At level I, a 6-point fall leaves 18 health and a 3-point fall is fully absorbed, so
        // hurt returns false. A 6-point mob attack then takes the full 6, leaving 12.
        one.hurt(one.m_269291_().fall(), 6);
        assertEquals(18, one.m_21223_());
        assertFalse(one.hurt(one.m_269291_().fall(), 3), "fully absorbed: cancelled");
        one.hurt(one.m_269291_().mobAttack(), 6);
        assertEquals(12, one.m_21223_(), "other damage untouched");

        ServerPlayer two = Game.join();
        Game.wearIron(two, TimeWarpEnchantments.SPACE.get(), 2);
        // At level II, a 10-point fall also leaves 18.
        two.hurt(two.m_269291_().fall(), 10);
        assertEquals(18, two.m_21223_());
    }

    @Test
    void spaceCapsFallSpeedAndLevelThreeResetsFallDistance() {
        ServerPlayer p = Game.join();
        Game.wearIron(p, TimeWarpEnchantments.SPACE.get(), 1);
        p.onGround = false;
        p.m_20334_(0, -0.5, 0);
        Game.tick(1);
        // A downward speed of -0.5 is clamped to -0.49 after one tick. A slower fall is left
        // alone, and the cap is skipped in water.
        assertEquals(-0.49, p.m_20184_().f_82480_, 1e-9);
        p.m_20334_(0, -0.1, 0);
        Game.tick(1);
        assertEquals(-0.1, p.m_20184_().f_82480_, 1e-9, "a slower fall is not sped up to the cap");
        p.inWater = true;
        p.m_20334_(0, -0.5, 0);
        Game.tick(1);
        assertEquals(-0.5, p.m_20184_().f_82480_, 1e-9, "not in water");

        ServerPlayer three = Game.join();
        Game.wearIron(three, TimeWarpEnchantments.SPACE.get(), 3);
        // At level III, a fall distance of 6 is reset to 0 within 20 ticks.
        three.f_19789_ = 6;
        Game.tick(20);
        assertEquals(0, three.f_19789_);
        assertTrue(three.m_21023_(MobEffects.f_19603_));
        assertTrue(SpaceEnchantmentEvents.hasAnyRecallEnchantment(three));
        assertNull(three.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22288_), "players have no jump strength to modify");
    }
}

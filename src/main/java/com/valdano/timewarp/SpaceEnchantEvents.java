package com.valdano.timewarp;

import com.valdano.timewarp.init.TimeWarpEnchantments;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "timewarp")
public class SpaceEnchantEvents {

    // Soft-cap fall + negate fall damage at lvl 3 while enchant is present
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase only. At level 3 or more on a ServerPlayer, a fall
        // distance above 4.0 is reset to 0 each tick, while lower values still build up.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.player.m_9236_().m_5776_()) return;

        Player player = event.player;
        int lvl = getSpaceLevel(player);
        if (lvl <= 0) return;

        // Applies only while the vertical velocity is negative and all three state checks are
        // false. A fall faster than cap is slowed by max, but not past cap; a slower fall is left
        // as it is. At level 1, vy -0.50 becomes -0.49 and -0.10 stays. Levels above 3 use the
        // level-3 values.
        if (!player.m_20096_() && !player.m_20069_() && !player.m_20077_() && player.m_20184_().f_82480_ < 0) {
            double max = switch (lvl) {
                case 1 -> 0.01;
                case 2 -> 0.02;
                default -> 0.03;
            };
            double cap = switch (lvl) {
                case 1 -> -0.25;
                case 2 -> -0.18;
                default -> -0.12;
            };
            double newY = Math.min(player.m_20184_().f_82480_ + max, Math.max(player.m_20184_().f_82480_, cap));
            player.m_20334_(player.m_20184_().f_82479_, newY, player.m_20184_().f_82481_);
        }

        // lvl 3 bonus: hidden effect refreshed every second
        if (player.f_19797_ % 20 == 0 && lvl >= 3) {
            // The 40-tick duration is refreshed every 20 ticks, so the effect does not lapse
            // between refreshes. Both false flags keep it hidden.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 40, 0, false, false));
        }

        // Per-tick fall damage negation for level 3 enchant
        if (lvl >= 3 && player instanceof ServerPlayer sp) {
            // Reset fall distance to prevent fall damage calculation
            if (sp.f_19789_ > 4.0F) sp.f_19789_ = 0.0F;
        }
    }

    /**
     * Returns the highest level on any armor piece, not the sum, and 0 when none has it.
     */
    private static int getSpaceLevel(Player player) {
        int max = 0;
        for (ItemStack armor : player.m_150109_().f_35975_) {
            if (armor.m_41619_()) continue;
            int lvl = EnchantmentHelper.m_44843_(TimeWarpEnchantments.SPACE.get(), armor);
            if (lvl > max) max = lvl;
        }
        return max;
    }
}

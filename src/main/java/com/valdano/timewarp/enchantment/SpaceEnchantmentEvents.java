/*
 * Forge event handlers driven by the Space enchantment level that m_44836_ reports for an entity.
 * On hurt events of one damage type they subtract a flat amount. On each living tick they keep one
 * fixed jump modifier on players at level 2 or higher, and remove it below that level. Each
 * handler, and hasAnyRecallEnchantment, looks the enchantments up by id on every call and treats a
 * null result as no enchantment.
 */
package com.valdano.timewarp.enchantment;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "timewarp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpaceEnchantmentEvents {
    /**
     * The UUID and modifier instance are fixed, so the checks in onPlayerTick always compare
     * against this one modifier.
     */
    private static final UUID SPACE_JUMP_UUID = UUID.fromString("1a2b3c4d-5e6f-7a8b-9c0d-1e2f3a4b5c6d");
    /**
     * The 0.25 uses the ADDITION operation, so it is summed onto the attribute's base value rather
     * than scaling it.
     */
    private static final AttributeModifier SPACE_JUMP_MODIFIER = new AttributeModifier(
        SPACE_JUMP_UUID,
        "Space Enchantment Jump Boost",
        0.25,
        AttributeModifier.Operation.ADDITION
    );

    public static Enchantment getSpaceEnchantment() {
        // The id is rebuilt and looked up on every call; each caller in this class checks the
        // result for null before reading a level.
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_214293_("timewarp", "space");
        return id != null ? net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS.getValue(id) : null;
    }

    public static Enchantment getTimeWarpEnchantment() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_214293_("timewarp", "time_warp");
        return id != null ? net.minecraftforge.registries.ForgeRegistries.ENCHANTMENTS.getValue(id) : null;
    }

    // Riduce il danno da caduta in base al livello Space
    @SubscribeEvent
    public static void onLivingFallDamage(LivingHurtEvent event) {
        // Only damage sources matching DamageTypes.f_268671_ are adjusted; every other hurt event
        // passes through unchanged.
        if (event.getSource().m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268671_)) {
            LivingEntity entity = event.getEntity();
            Enchantment spaceEnchant = getSpaceEnchantment();
            if (spaceEnchant != null) {
                int spaceLevel = EnchantmentHelper.m_44836_(spaceEnchant, entity);
                if (spaceLevel == 1) {
                    // Level 1 removes 4 points, clamped at 0: an amount of 6 becomes 2, and 3
                    // becomes max(-1, 0) = 0. Level 0 matches neither branch, so the amount stays
                    // as it was.
                    float nuovoDanno = Math.max(event.getAmount() - 4.0f, 0.0f);
                    event.setAmount(nuovoDanno);
                    if (nuovoDanno <= 0.0f) {
                        // Cancelling when nothing remains stops the hurt event rather than letting
                        // a zero-damage hit go through.
                        event.setCanceled(true);
                    }
                } else if (spaceLevel >= 2) {
                    // Every level from 2 up removes the same 8 points, so 10 becomes 2, and 8
                    // becomes 0 and is cancelled.
                    float nuovoDanno = Math.max(event.getAmount() - 8.0f, 0.0f);
                    event.setAmount(nuovoDanno);
                    if (nuovoDanno <= 0.0f) {
                        event.setCanceled(true);
                    }
                }
            }
        }
    }

    // Modifica il salto in modo sicuro con AttributeModifier
    @SubscribeEvent
    public static void onPlayerTick(LivingEvent.LivingTickEvent event) {
        // LivingTickEvent fires for all living entities, so non-players are skipped; players still
        // pay a registry lookup every tick.
        if (event.getEntity() instanceof Player player) {
            Enchantment spaceEnchant = getSpaceEnchantment();
            if (spaceEnchant == null) return;
            int spaceLevel = EnchantmentHelper.m_44836_(spaceEnchant, player);
            AttributeInstance jumpStrength = player.m_21051_(Attributes.f_22288_);
            if (jumpStrength == null) return;
            if (spaceLevel >= 2) {
                // m_22118_ is called only while m_22109_ reports the modifier absent, so the fixed
                // UUID is never added twice.
                if (!jumpStrength.m_22109_(SPACE_JUMP_MODIFIER)) {
                    jumpStrength.m_22118_(SPACE_JUMP_MODIFIER);
                }
            } else {
                // Below level 2 the modifier is removed only when present, so the bonus ends on
                // the first tick after the level drops.
                if (jumpStrength.m_22109_(SPACE_JUMP_MODIFIER)) {
                    jumpStrength.m_22130_(SPACE_JUMP_MODIFIER);
                }
            }
        }
    }

    // Vero se il giocatore ha almeno uno fra Space e Time Warp
    public static boolean hasAnyRecallEnchantment(Player player) {
        Enchantment spaceEnchant = getSpaceEnchantment();
        Enchantment timeWarpEnchant = getTimeWarpEnchantment();
        // A null lookup counts as level 0, so the method returns false only when neither
        // enchantment gives a positive level.
        int spaceLevel = spaceEnchant != null ? EnchantmentHelper.m_44836_(spaceEnchant, player) : 0;
        int timeWarpLevel = timeWarpEnchant != null ? EnchantmentHelper.m_44836_(timeWarpEnchant, player) : 0;
        return spaceLevel > 0 || timeWarpLevel > 0;
    }
}

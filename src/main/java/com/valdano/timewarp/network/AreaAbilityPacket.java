/*
 * Handles a client request that carries no data. On the server thread it checks the sender's armor
 * and enchantments and refuses the request while the area cooldown runs. It then applies a mob
 * effect to each other living entity found around the player, draws a particle ring and burst,
 * plays a sound, reports the count and starts a 30 second cooldown. Validation, cooldown state and
 * effects all stay on the server, keyed by the player's UUID in CooldownManager, so the client
 * only decides when to send.
 */
package com.valdano.timewarp.network;

import com.valdano.timewarp.CooldownManager;
import com.valdano.timewarp.TimeWarp;
import com.valdano.timewarp.enchantment.TimeWarpEnchantment;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public class AreaAbilityPacket {
    private static final int COOLDOWN_SECONDS = 30;
    /**
     * 30 * 1000 = 30000 ms is the unit given to startCooldown here, and the same unit comes back
     * as the remaining time at the cooldown check.
     */
    private static final int COOLDOWN_MS = COOLDOWN_SECONDS * 1000;
    /**
     * Used both to size the entity search and as the radius of the particle ring, so the ring
     * marks how far the effect reaches.
     */
    private static final int AOE_RADIUS = 5;
    private static final int SLOWNESS_DURATION = 100; // 5 seconds in ticks
    private static final int SLOWNESS_AMPLIFIER = 2; // Slowness III
    
    public AreaAbilityPacket() {
    }
    
    /**
     * Decoding reads nothing, matching encode, which writes nothing, so the packet is only a
     * trigger.
     */
    public AreaAbilityPacket(FriendlyByteBuf buf) {
    }
    
    public static void encode(AreaAbilityPacket pkt, FriendlyByteBuf buf) {
    }
    
    public static void handle(AreaAbilityPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The body touches the level and its entities, so it is queued onto the main server thread
        // and runs later, after setPacketHandled below.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            // With no sender the packet did not come from a player connection, so there is nobody
            // to check or affect.
            if (player == null) {
                return;
            }
            
            // Server-side validation: check if player wears a full armor set with any of the mod's enchantments
            if (TimeWarpEnchantment.hasFullArmorSet(player) && TimeWarpEnchantment.hasAnyEnchant(player)) {
                // Check cooldown
                java.util.UUID id = player.m_20148_();
                if (CooldownManager.isOnCooldown(id, CooldownManager.AREA_ABILITY)) {
                    long remaining = CooldownManager.getRemainingCooldown(id, CooldownManager.AREA_ABILITY);
                    // Integer division truncates, so 29999 ms left shows as 29s and anything under
                    // 1000 ms shows as 0s.
                    long seconds = remaining / 1000;
                    player.m_5661_(Component.m_237110_("timewarp.message.area_ability_cooldown", seconds + "s"), true);
                    return;
                }
                
                // Apply slowness III to all mobs in radius
                ServerLevel level = (ServerLevel) player.m_9236_();
                // Counts each LivingEntity hit, other players included, and this count picks which
                // feedback message is sent.
                int affectedMobs = 0;
                for (Entity entity : level.m_45933_(player, player.m_20191_().m_82400_(AOE_RADIUS))) {
                    // The explicit player check keeps the user out of the effect even if the query
                    // returns them.
                    if (entity instanceof LivingEntity livingEntity && entity != player) {
                        livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SLOWNESS_DURATION, SLOWNESS_AMPLIFIER, false, false));
                        affectedMobs++;
                    }
                }
                
                // Spawn particle effect at player position
                double playerX = player.m_20185_();
                double playerY = player.m_20186_();
                double playerZ = player.m_20189_();
                
                // Create particle ring
                for (int i = 0; i < 24; i++) {
                    // Step i gives i * 15 degrees, so the 24 points cover 0 to 345 degrees. At i =
                    // 6 the angle is 90 degrees, which gives offsetX about 0 and offsetZ = 5.
                    double angle = Math.toRadians(i * 15); // 360/24 = 15 degrees per particle
                    double offsetX = Math.cos(angle) * AOE_RADIUS;
                    double offsetZ = Math.sin(angle) * AOE_RADIUS;
                    
                    // Spawn particles in a ring pattern
                    level.m_8767_(ParticleTypes.f_123810_,
                        playerX + offsetX, playerY + 0.5, playerZ + offsetZ,
                        2, // count
                        0.2, 0.1, 0.2, // spread
                        0.02 // speed
                    );
                }
                
                // Add a central burst effect
                level.m_8767_(ParticleTypes.f_123760_,
                    playerX, playerY + 1.0, playerZ,
                    8, // count
                    0.8, 0.8, 0.8, // spread
                    0.15 // speed
                );
                
                // Play sound
                level.m_5594_(null, player.m_20183_(), 
                    SoundEvents.f_12049_, 
                    SoundSource.PLAYERS, 
                    1.0f, 1.2f);
                
                // Send feedback message
                if (affectedMobs > 0) {
                    player.m_5661_(Component.m_237110_("timewarp.message.area_ability_success", affectedMobs), true);
                } else {
                    player.m_5661_(Component.m_237115_("timewarp.message.area_ability_no_targets"), true);
                }
                
                // This is reached with or without targets, because the cooldown below starts
                // either way. A use that hits nothing still costs 30 seconds.
                TimeWarp.LOGGER.info("AreaAbility: {} used area ability, affected {} mobs", 
                    player.m_7755_().getString(), affectedMobs);
                
                // Start cooldown
                CooldownManager.startCooldown(id, CooldownManager.AREA_ABILITY, COOLDOWN_MS);
            } else {
                // Failing the armor or enchantment check only sends a message and starts no
                // cooldown, so the player can retry at once.
                player.m_5661_(Component.m_237115_("timewarp.message.require_enchanted_armor"), true);
            }
        });
        // Marked handled straight away, outside the queued lambda, since the real work runs later
        // on the server thread.
        ctx.setPacketHandled(true);
    }
}

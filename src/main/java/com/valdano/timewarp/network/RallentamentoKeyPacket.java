/*
 * Carries a client-taken snapshot of position, view angles, health and food, and performs a recall
 * on the server for a player with a recall enchantment and no running recall cooldown. With the
 * space enchantment the player goes to their respawn point, or failing that to the spawn of the
 * overworld or of the current level. Without it the snapshot is used when it is non-zero and
 * within 64 blocks of where the server has the player, and world spawn is used when the snapshot
 * is all zero. Each request that passes both checks ends with particles, a sound and a 30 second
 * cooldown, even when nobody moved.
 */
package com.valdano.timewarp.network;

import com.valdano.timewarp.CooldownManager;
import com.valdano.timewarp.enchantment.SpaceEnchantmentEvents;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class RallentamentoKeyPacket {
    /**
     * The snapshot fields are final and set once, from the sender's values or from the buffer. The
     * handler only reads them.
     */
    public final double savedX;
    public final double savedY;
    public final double savedZ;
    public final float savedYaw;
    public final float savedPitch;
    public final float savedHealth;
    public final int savedFood;
    
    /**
     * Started only after a request passes the enchantment and cooldown checks, and the remaining
     * milliseconds are shown as whole seconds.
     */
    private static final int RECALL_COOLDOWN_MS = 30000; // 30 seconds
    // Moving cancels the recall, so the player ends up near the snapshot unless pushed or falling
    private static final double RECALL_MAX_DISTANCE = 64.0D;
    
    public RallentamentoKeyPacket(double x, double y, double z, float yaw, float pitch, float health, int food) {
        this.savedX = x;
        this.savedY = y;
        this.savedZ = z;
        this.savedYaw = yaw;
        this.savedPitch = pitch;
        this.savedHealth = health;
        this.savedFood = food;
    }
    
    // No-arg constructor: origin position, full health and food
    public RallentamentoKeyPacket() {
        // The handler treats an all-zero position as no snapshot. A packet built this way
        // therefore recalls to world spawn when the space enchantment is absent.
        this(0.0D, 0.0D, 0.0D, 0.0F, 0.0F, 20.0F, 20);
    }
    
    /**
     * Reads in exactly the order encode writes: three doubles, then yaw, pitch and health as
     * floats, then food as an int, 3 * 8 + 3 * 4 + 4 = 40 bytes. Reordering either side shifts
     * every later field.
     */
    public RallentamentoKeyPacket(FriendlyByteBuf buf) {
        this.savedX = buf.readDouble();
        this.savedY = buf.readDouble();
        this.savedZ = buf.readDouble();
        this.savedYaw = buf.readFloat();
        this.savedPitch = buf.readFloat();
        this.savedHealth = buf.readFloat();
        this.savedFood = buf.readInt();
    }
    
    public static void encode(RallentamentoKeyPacket pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.savedX);
        buf.writeDouble(pkt.savedY);
        buf.writeDouble(pkt.savedZ);
        buf.writeFloat(pkt.savedYaw);
        buf.writeFloat(pkt.savedPitch);
        buf.writeFloat(pkt.savedHealth);
        buf.writeInt(pkt.savedFood);
    }
    
    public static void handle(RallentamentoKeyPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // Runs on the main server thread. Every early return below comes before startCooldown, so
        // a rejected request costs no cooldown.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            
            // Server-side validation: only allow teleport if player has a recall enchantment
            if (!SpaceEnchantmentEvents.hasAnyRecallEnchantment(player)) {
                // Reuses the same message key the area ability sends for missing enchanted armor.
                player.m_5661_(Component.m_237115_("timewarp.message.require_enchanted_armor"), true);
                return;
            }
            
            // Check cooldown
            java.util.UUID id = player.m_20148_();
            if (CooldownManager.isOnCooldown(id, CooldownManager.RECALL)) {
                long remaining = CooldownManager.getRemainingCooldown(id, CooldownManager.RECALL);
                // Truncating division: 12500 ms remaining shows as 12s.
                long seconds = remaining / 1000;
                player.m_5661_(Component.m_237110_("timewarp.message.recall_cooldown", seconds + "s"), true);
                return;
            }
            
            // sl is the level the player is in before any move. It feeds the spawn fallbacks and
            // is read again after teleporting.
            ServerLevel sl = (ServerLevel) player.m_9236_();
            
            // Check if player has space enchantment for respawn point recall
            Enchantment spaceEnchant = SpaceEnchantmentEvents.getSpaceEnchantment();
            // A null enchantment from SpaceEnchantmentEvents gives level 0 and sends the player
            // down the snapshot branch instead of failing.
            int spaceLevel = (spaceEnchant != null) ? EnchantmentHelper.m_44836_(spaceEnchant, player) : 0;
            
            if (spaceLevel > 0) {
                // Try to teleport to the respawn point first
                BlockPos respawnPos = player.m_8961_();
                if (respawnPos != null) {
                    // Player has a respawn point - go to the overworld first
                    ServerLevel overworld = sl.m_7654_().m_129880_(Level.f_46428_);
                    
                    if (overworld != null) {
                        // Teleport to the overworld first, keeping the current position
                        player.m_8999_(overworld, player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
                        
                        // Now get the actual spawn dimension from the player
                        var targetDimension = player.m_8963_();
                        ServerLevel targetLevel = sl.m_7654_().m_129880_(targetDimension);
                        
                        if (targetLevel != null) {
                            // Teleport to the actual spawn point
                            float angle = player.m_8962_();
                            // The block position is centred and raised slightly, so respawnPos
                            // (10, 64, -3) gives (10.5, 64.1, -2.5), and pitch is set to 0.
                            player.m_8999_(targetLevel, respawnPos.m_123341_() + 0.5, respawnPos.m_123342_() + 0.1, respawnPos.m_123343_() + 0.5, angle, 0);
                        } else {
                            // Fallback to world spawn
                            BlockPos spawnPos = overworld.m_220360_();
                            // The first move has already put the player in the overworld, so these
                            // overworld spawn coordinates are applied in that level. The height is
                            // the heightmap value at the spawn column plus one, not the stored
                            // spawn Y.
                            int safeY = overworld.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos.m_123341_(), spawnPos.m_123343_());
                            player.f_8906_.m_9780_(spawnPos.m_123341_() + 0.5D, safeY + 1.0D, spawnPos.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_(), java.util.Collections.emptySet());
                        }
                    } else {
                        // Fallback to world spawn
                        BlockPos spawnPos = sl.m_220360_();
                        // With no overworld found, both the spawn point and its height come from
                        // sl, the player's current level.
                        int safeY = sl.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos.m_123341_(), spawnPos.m_123343_());
                        player.f_8906_.m_9780_(spawnPos.m_123341_() + 0.5D, safeY + 1.0D, spawnPos.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_(), java.util.Collections.emptySet());
                    }
                } else {
                    // Player has no respawn point - default to overworld spawn
                    ServerLevel overworld = sl.m_7654_().m_129880_(Level.f_46428_);
                    
                    if (overworld != null) {
                        BlockPos spawnPos = overworld.m_220360_();
                        int safeY = overworld.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos.m_123341_(), spawnPos.m_123343_());
                        // Passes the overworld level itself, so the player is moved into it even
                        // from another dimension.
                        player.m_8999_(overworld, spawnPos.m_123341_() + 0.5D, safeY + 1.0D, spawnPos.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
                    } else {
                        // Final fallback
                        BlockPos spawnPos = sl.m_220360_();
                        int safeY = sl.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos.m_123341_(), spawnPos.m_123343_());
                        player.f_8906_.m_9780_(spawnPos.m_123341_() + 0.5D, safeY + 1.0D, spawnPos.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_(), java.util.Collections.emptySet());
                    }
                }
            } else {
                // No space enchantment, use stored coordinates or world spawn
                if (pkt.savedX == 0.0D && pkt.savedY == 0.0D && pkt.savedZ == 0.0D) {
                    BlockPos spawnPos = sl.m_220360_();
                    int safeY = sl.m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos.m_123341_(), spawnPos.m_123343_());
                    player.f_8906_.m_9780_(spawnPos.m_123341_() + 0.5D, safeY + 1.0D, spawnPos.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_(), java.util.Collections.emptySet());
                } else if (Math.pow(pkt.savedX - player.m_20185_(), 2) + Math.pow(pkt.savedY - player.m_20186_(), 2)
                        + Math.pow(pkt.savedZ - player.m_20189_(), 2) <= RECALL_MAX_DISTANCE * RECALL_MAX_DISTANCE) {
                    // The snapshot comes from the client, so it is used only near where the server has the player
                    player.f_8906_.m_9780_(pkt.savedX, pkt.savedY, pkt.savedZ, pkt.savedYaw, pkt.savedPitch, java.util.Collections.emptySet());
                    
                    // Restore health and food, kept within their normal range
                    player.m_21153_(pkt.savedHealth >= 1.0F ? pkt.savedHealth : 1.0F);
                    // Food is clamped to 0..20, so 25 becomes 20 and -3 becomes 0. Health only
                    // gets a floor of 1.0, so a saved 0 becomes 1.0.
                    player.m_36324_().m_38705_(Math.max(0, Math.min(20, pkt.savedFood)));
                }
            }
            
            // Spawn recall particles at final position, in the level the player arrived in
            sl = (ServerLevel) player.m_9236_();
            // Both bursts use the position read after any move, so they appear where the player
            // ended up, or where they stood if nothing moved.
            sl.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 50, 0.5, 0.25, 0.5, 0.05);
            sl.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 35, 0.6, 0.6, 0.6, 0.1);
            
            // Play sound
            sl.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.2f);
            
            // Start cooldown
            CooldownManager.startCooldown(id, CooldownManager.RECALL, RECALL_COOLDOWN_MS);
        });
        // Marked handled immediately, and the queued work runs afterwards.
        ctx.setPacketHandled(true);
    }
}

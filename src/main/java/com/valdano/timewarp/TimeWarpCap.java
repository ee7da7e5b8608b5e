/*
 * Keeps a rolling history of player snapshots and a cooldown, so that a player wearing all four
 * enchanted armor pieces can be put back to their state from about 200 ticks earlier. tick is
 * meant to run once per tick. It expires the cooldown, refreshes the boss bar every 20 ticks and,
 * while the full set is worn with no cooldown, appends a PlayerState, restarting the history when
 * the dimension or world key changes. tryRewind restores the oldest sample that matches and is
 * within range, starts a 6000-tick cooldown and empties the history. Only cooldownEnd is
 * serialized, and boss bars live in a static map keyed by player UUID that every instance shares.
 */
package com.valdano.timewarp;

import com.valdano.timewarp.enchantment.TimeWarpEnchantment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.INBTSerializable;

public class TimeWarpCap implements INBTSerializable<CompoundTag> {

    /**
     * Handle through which Forge's capability system resolves this type, taken from the anonymous
     * CapabilityToken's type argument.
     */
    public static final Capability<TimeWarpCap> CAP = CapabilityManager.get(new CapabilityToken<>(){});

    /**
     * Number of samples a rewind reaches back, which is 10 seconds at 20 ticks per second when
     * tick runs once per tick. history holds up to REWIND_TICKS + 20 = 220 samples, and tryRewind
     * keeps at most REWIND_TICKS + 1 = 201, so the first kept sample is 200 samples older than the
     * newest.
     */
    private static final int REWIND_TICKS = 200;
    /**
     * Cooldown length after a rewind, shown as 5:00 on the boss bar; it is also the divisor for
     * the bar's progress.
     */
    private static final long COOLDOWN_TICKS = 6000L;

    /**
     * Samples ordered oldest first: tick appends at the tail and trims the head. The deque is not
     * serialized, so it starts empty in each new instance.
     */
    private final Deque<PlayerState> history = new ArrayDeque<>();
    /**
     * Absolute game time at which the cooldown ends, with 0 meaning no cooldown; tick, tryRewind
     * and spawnAuraEffect compare it against the level's game time.
     */
    private long cooldownEnd = 0;

    /**
     * One snapshot, filled by the constructor and applied by restore; all fields are final, so a
     * sample does not change after capture.
     */
    private static class PlayerState {
        final Vec3 pos;
        final float health;
        final float saturation;
        final float expProgress;
        final int foodLevel;
        final int selectedSlot;
        final int expLevel;
        final ItemStack[] inventory;
        final BlockPos blockPos;
        final Direction facing;
        final ResourceLocation dimension;  // Dimension the sample was taken in
        /**
         * Two samples match only if level name, dimension type and dimension all match, joined
         * with "_".
         */
        final String worldKey;            // World identifier to prevent cross-world rewinds

        PlayerState(ServerPlayer player) {
            pos = player.m_20182_();
            health = player.m_21223_();
            foodLevel = player.m_36324_().m_38702_();
            saturation = player.m_36324_().m_38722_();
            expProgress = player.f_36080_;
            expLevel = player.f_36078_;
            selectedSlot = player.m_150109_().f_35977_;
            blockPos = player.m_20183_();
            facing = player.m_6350_();
            dimension = player.m_9236_().m_46472_().m_135782_();  // Store current dimension
            // Store world identifier to prevent cross-world rewinds - level name + dimension type effects + dimension
            String levelName = player.m_20194_().m_129910_().m_5462_();
            ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
            this.worldKey = levelName + "_" + dimensionType + "_" + dimension;
            
            // Slot layout: indices 0-35 come from f_35974_, 36-39 from f_35975_ and 40 from
            // m_21206_(). restore reads the same indices, so the counts 36, 4 and 41 must stay in
            // step between the two methods.
            inventory = new ItemStack[41];
            for (int i = 0; i < 36; i++) inventory[i] = player.m_150109_().f_35974_.get(i).m_41777_();
            for (int i = 0; i < 4; i++) inventory[36 + i] = player.m_150109_().f_35975_.get(i).m_41777_();
            inventory[40] = player.m_21206_().m_41777_();
        }

        void restore(ServerPlayer player) {
            // Only the coordinates come from the sample; the next two arguments are read from the
            // player as it is at restore time.
            player.f_8906_.m_9780_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_(), player.m_146909_(), java.util.Collections.emptySet());
            player.m_21153_(health);
            player.m_36324_().m_38705_(foodLevel);
            player.m_36324_().m_38717_(saturation);
            player.f_36078_ = expLevel;
            player.f_36080_ = expProgress;
            player.m_150109_().f_35977_ = selectedSlot;
            
            // Restore inventory items
            for (int i = 0; i < 36; i++) player.m_150109_().f_35974_.set(i, inventory[i].m_41777_());
            for (int i = 0; i < 4; i++) player.m_150109_().f_35975_.set(i, inventory[36 + i].m_41777_());
            player.m_150109_().f_35976_.set(0, inventory[40].m_41777_());
            
            player.f_36096_.m_38946_();
        }
    }

    /**
     * Does nothing unless the full set is worn and no cooldown is pending, and tick also calls it
     * only every 40 ticks with cooldownEnd == 0. It emits three particle bursts centred one block
     * above the player's coordinates, the last raised a further 0.2.
     */
    private void spawnAuraEffect(ServerPlayer player) {
        if (!hasFullSet(player) || cooldownEnd > player.m_9236_().m_46467_()) return;

        ServerLevel level = (ServerLevel) player.m_9236_();
        double x = player.m_20185_();
        double y = player.m_20186_() + 1.0;
        double z = player.m_20189_();

        level.m_8767_(ParticleTypes.f_123809_,
                x, y, z, 6, 0.4, 0.6, 0.4, 0.03);

        level.m_8767_(ParticleTypes.f_123760_,
                x, y, z, 8, 0.4, 0.8, 0.4, 0.1);

        level.m_8767_(ParticleTypes.f_123745_,
                x, y + 0.2, z, 2, 0.3, 0.5, 0.3, 0.01);
    }

    /**
     * Shows or removes this player's cooldown bar. When cooldownEnd is not after the current game
     * time, the player's entry is taken out of the static map and a removal packet is sent, with
     * send failures ignored. Otherwise the bar is created once per UUID, its label and progress
     * are recomputed, and one add packet plus two update packets are sent on every call.
     */
    public void updateBossBar(ServerPlayer player) {
        UUID playerUUID = player.m_20148_();
        long currentTime = player.m_9236_().m_46467_();

        if (cooldownEnd <= currentTime) {
            ServerBossEvent existingBar = bossBars.remove(playerUUID);
            if (existingBar != null) {
                existingBar.m_6539_(player);
                try {
                    player.f_8906_.m_9829_(ClientboundBossEventPacket.m_178641_(existingBar.m_18860_()));
                } catch (Exception ignored) {}
            }
            return;
        }

        ServerBossEvent bossEvent = bossBars.computeIfAbsent(playerUUID, u -> {
            ServerBossEvent ev = new ServerBossEvent(
                    Component.m_237115_("timewarp.bossbar.title"),
                    BossEvent.BossBarColor.PURPLE,
                    BossEvent.BossBarOverlay.PROGRESS
            );
            ev.m_7006_(false);
            return ev;
        });

        long remainingTicks = cooldownEnd - currentTime;
        // Fraction of the cooldown still left, capped at 1; for example, 3600 ticks remaining
        // gives 3600 / 6000 = 0.6.
        float progress = Math.min(1.0f, (float) remainingTicks / COOLDOWN_TICKS);

        // Converts ticks to m:ss at 20 ticks per second: 3725 ticks -> 186 seconds -> minutes 3,
        // seconds 6 -> "3:06".
        long seconds = remainingTicks / 20;
        long minutes = seconds / 60;
        seconds %= 60;

        bossEvent.m_6456_(Component.m_237110_("timewarp.bossbar.cooldown",
                String.format("%d:%02d", minutes, seconds)));
        bossEvent.m_142711_(progress);
        bossEvent.m_6543_(player);

        // Packet failures are logged at debug level and do not propagate, so a bar refresh does
        // not abort tick or tryRewind.
        try {
            player.f_8906_.m_9829_(ClientboundBossEventPacket.m_178639_(bossEvent));
        } catch (Exception e) {
            TimeWarp.LOGGER.debug("TimeWarpCap.updateBossBar: failed to send boss add packet to {}: {}", player.m_7755_().getString(), e.getMessage());
        }
        try {
            player.f_8906_.m_9829_(ClientboundBossEventPacket.m_178649_(bossEvent));
            player.f_8906_.m_9829_(ClientboundBossEventPacket.m_178651_(bossEvent));
        } catch (Exception e) {
            TimeWarp.LOGGER.debug("TimeWarpCap.updateBossBar: failed to send boss update packet to {}: {}", player.m_7755_().getString(), e.getMessage());
        }
    }

    /**
     * Removes the player's entry from the shared map and, if one existed, detaches the player and
     * sends a removal packet; with no bar registered it does nothing.
     */
    public void clearBossBar(ServerPlayer player) {
        UUID playerUUID = player.m_20148_();
        ServerBossEvent bossEvent = bossBars.remove(playerUUID);
        if (bossEvent != null) {
            bossEvent.m_6539_(player);
            try {
                player.f_8906_.m_9829_(ClientboundBossEventPacket.m_178641_(bossEvent.m_18860_()));
            } catch (Exception e) {
                TimeWarp.LOGGER.debug("TimeWarpCap.clearBossBar: failed to send remove packet: {}", e.getMessage());
            }
        }
    }

    /**
     * Called by tryRewind right after cooldownEnd is set, and returns at once if the cooldown has
     * already passed. Besides the message and effects, it records the remaining ticks under
     * PlayerPersisted/TimeWarpCooldownRemaining in the player's persistent data and the absolute
     * cooldownEnd in TimeWarpSavedData. Each store has its own try block, so a failure in one does
     * not stop the other.
     */
    private void announceCooldownStart(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        long remaining = cooldownEnd - now;
        if (remaining <= 0) return;

        // Same m:ss conversion as updateBossBar, so 6000 remaining ticks shows as "5:00".
        long seconds = remaining / 20;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        Component msg = Component.m_237110_("timewarp.message.cooldown_started", String.format("%d:%02d", minutes, seconds));
        // Send chat + action bar for visibility
        player.m_5661_(msg, false);
        player.m_5661_(msg, true);
        if (player.m_9236_() instanceof ServerLevel lvl) {
            lvl.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.6, 0.6, 0.6, 0.02);
        }
        // play an audible cue to indicate cooldown start
        player.m_6330_(SoundEvents.f_12216_.m_203334_(), SoundSource.PLAYERS, 1.0f, 1.0f);
        TimeWarp.LOGGER.debug("TimeWarpCap.announceCooldownStart: notified {} (remainingTicks={})", player.m_7755_().getString(), remaining);
        // Persist remaining cooldown in the player's persistent data
        try {
            CompoundTag ptag = player.getPersistentData();
            CompoundTag persisted = ptag.m_128441_("PlayerPersisted") ? ptag.m_128469_("PlayerPersisted") : new CompoundTag();
            persisted.m_128356_("TimeWarpCooldownRemaining", remaining);
            ptag.m_128365_("PlayerPersisted", persisted);
            TimeWarp.LOGGER.debug("TimeWarpCap.announceCooldownStart: persisted remainingCooldownTicks={} for {}", remaining, player.m_7755_().getString());
        } catch (Throwable t) {
            TimeWarp.LOGGER.debug("TimeWarpCap.announceCooldownStart: failed to persist remaining ticks: {}", t.toString());
        }
        // Save cooldown end to world saved data
        try {
            if (player.m_9236_() instanceof ServerLevel lvl) {
                TimeWarpSavedData sd = TimeWarpSavedData.get(lvl);
                sd.putCooldown(player.m_20148_(), cooldownEnd);
                TimeWarp.LOGGER.debug("TimeWarpCap.announceCooldownStart: saved cooldownEnd={} to world data for {}", cooldownEnd, player.m_7755_().getString());
            }
        } catch (Throwable t) {
            TimeWarp.LOGGER.debug("TimeWarpCap.announceCooldownStart: failed to save to world data: {}", t.toString());
        }
    }

    /**
     * tick calls this in the same call that resets cooldownEnd to 0. The chat send has its own try
     * block, so a failure there still lets the action-bar message, particles and sound go out.
     */
    private void announceCooldownEnd(ServerPlayer player) {
        Component msg = Component.m_237115_("timewarp.message.cooldown_ended");
        try {
            player.m_213846_(msg);
        } catch (Exception e) {
            // ignore transient send issues
        }
        // also action bar
        player.m_5661_(msg, true);
        if (player.m_9236_() instanceof ServerLevel lvl) {
            lvl.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 60, 0.6, 1.0, 0.6, 0.05);
        }
        player.m_6330_(SoundEvents.f_12210_.m_203334_(), SoundSource.PLAYERS, 1.0f, 1.8f);
        TimeWarp.LOGGER.debug("TimeWarpCap.announceCooldownEnd: notified {}", player.m_7755_().getString());
    }

    /**
     * Order matters here. The boss bar refresh and cooldown expiry run before the full-set check,
     * so a player who has taken off the armor still sees the bar go away and gets the end
     * announcement. Sampling happens only after both.
     */
    public void tick(ServerPlayer player) {
        long now = player.m_9236_().m_46467_();
        
        // Get current dimension and world info
        ResourceLocation currentDim = player.m_9236_().m_46472_().m_135782_();
        String levelName = player.m_20194_().m_129910_().m_5462_();
        ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
        // Built the same way as PlayerState.worldKey, so the two strings compare equal within one
        // world and dimension.
        String currentWorldKey = levelName + "_" + dimensionType + "_" + currentDim;

        // Update boss bar every second, even if player doesn't have armor
        if (player.f_19797_ % 20 == 0) {
            updateBossBar(player);
        }

        // Spawn visual aura particles periodically
        if (player.f_19797_ % 40 == 0 && cooldownEnd == 0) {
            spawnAuraEffect(player);
        }

        // Resetting cooldownEnd to 0 first makes this branch run once per cooldown; the saved
        // world entry is then removed and the bar cleared. For example, cooldownEnd 12000 at game
        // time 12000 counts as expired.
        if (cooldownEnd > 0 && now >= cooldownEnd) {
            cooldownEnd = 0;
            announceCooldownEnd(player);
            // Remove saved cooldown from world data
            try {
                if (player.m_9236_() instanceof ServerLevel lvl) {
                    TimeWarpSavedData sd = TimeWarpSavedData.get(lvl);
                    sd.removeCooldown(player.m_20148_());
                    TimeWarp.LOGGER.debug("TimeWarpCap: removed saved cooldown for {}", player.m_7755_().getString());
                }
            } catch (Throwable t) {
                TimeWarp.LOGGER.debug("TimeWarpCap: failed to remove saved cooldown: {}", t.toString());
            }
            clearBossBar(player);  // Remove boss bar when cooldown expires
        }

        // No samples are taken while the set is incomplete or a cooldown runs; in the first case
        // the existing history is kept as it is.
        if (!hasFullSet(player) || cooldownEnd > 0) return;

        // Check if we've changed dimensions and clear history if so
        if (!history.isEmpty()) {
            ResourceLocation lastDim = history.peekLast().dimension;
            String lastWorldKey = history.peekLast().worldKey;
            // Compares against the newest sample. On a mismatch the whole history is dropped and
            // restarted with one sample, so a later rewind can reach back only to the moment of
            // arrival.
            if (!lastDim.equals(currentDim) || !lastWorldKey.equals(currentWorldKey)) {
                // Dimension or world changed - clear history to prevent cross-dimension/world rewinds
                history.clear();
                TimeWarp.LOGGER.info("TimeWarpCap.tick: cleared history for {} due to dimension/world change from {}/{} to {}/{}", 
                    player.m_7755_().getString(), lastDim, lastWorldKey, currentDim, currentWorldKey);
                // Add the current state as the first sample in the new dimension/world
                history.addLast(new PlayerState(player));
                TimeWarp.LOGGER.info("TimeWarpCap.tick: saved initial sample for {} in new dimension/world {}/{}", 
                    player.m_7755_().getString(), currentDim, currentWorldKey);
                return;
            }
        }

        // Normal state saving
        history.addLast(new PlayerState(player));
        // Caps the deque at 220 samples, 20 more than a rewind uses; one removal per call is
        // enough because each call adds a single sample.
        if (history.size() > REWIND_TICKS + 20) history.removeFirst();
        
        // Periodic debug log of the tracked dimension/world
        if (player.f_19797_ % 100 == 0) {  // Every 5 seconds
            TimeWarp.LOGGER.debug("TimeWarpCap.tick: player {} in dimension {}/world {}, history size: {}", 
                player.m_7755_().getString(), currentDim, currentWorldKey, history.size());
        }
    }

    /**
     * Returns false without side effects during a cooldown or with no history. Only samples whose
     * dimension and world key equal the current ones count; the newest 201 are kept and the first,
     * oldest one is restored. Example: 220 matching samples are trimmed to 201, restoring the one
     * 200 samples before the newest, while with 50 samples the oldest of the 50 is restored. On
     * success the cooldown ends at game time + 6000 and the history is emptied.
     */
    public boolean tryRewind(ServerPlayer player) {
        if (cooldownEnd > player.m_9236_().m_46467_() || history.isEmpty()) return false;

        // Verify current dimension and world match the history
        ResourceLocation currentDim = player.m_9236_().m_46472_().m_135782_();
        String levelName = player.m_20194_().m_129910_().m_5462_();
        ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
        String currentWorldKey = levelName + "_" + dimensionType + "_" + currentDim;
        
        // Create a filtered history deque with only matching dimension+world states
        Deque<PlayerState> filteredHist = new ArrayDeque<>();
        for (PlayerState state : history) {
            if (state.dimension.equals(currentDim) && state.worldKey.equals(currentWorldKey)) {
                filteredHist.addLast(state);
            }
        }
        
        if (filteredHist.isEmpty()) {
            TimeWarp.LOGGER.debug("TimeWarpCap.tryRewind: no history states for current dimension {}/world {} for player {}", 
                currentDim, currentWorldKey, player.m_7755_().getString());
            return false;
        }

        // Restores the matching sample REWIND_TICKS back, or the oldest one when history is shorter.
        while (filteredHist.size() > REWIND_TICKS + 1) filteredHist.removeFirst();
        PlayerState state = filteredHist.getFirst();
        state.restore(player);
        ((ServerLevel) player.m_9236_()).m_8767_(ParticleTypes.f_123789_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                120, 0.6, 1.0, 0.6, 0.2);

        player.m_6330_(SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2f, 0.8f);
        // Must be set before updateBossBar and announceCooldownStart, which both read cooldownEnd;
        // otherwise the bar would be removed and the announcement skipped.
        cooldownEnd = player.m_9236_().m_46467_() + COOLDOWN_TICKS;
        updateBossBar(player);
        history.clear();
        announceCooldownStart(player);
        player.m_5661_(Component.m_237115_("timewarp.message.rewind"), true);
        return true;
    }

    /**
     * True only if TimeWarpEnchantment reports a level above 0 for each of the head, chest, legs
     * and feet slots; evaluation stops at the first slot that fails.
     */
    public boolean hasFullSet(Player player) {
        return TimeWarpEnchantment.getEnchantmentLevel(player.m_6844_(EquipmentSlot.HEAD), player.m_9236_()) > 0
                && TimeWarpEnchantment.getEnchantmentLevel(player.m_6844_(EquipmentSlot.CHEST), player.m_9236_()) > 0
                && TimeWarpEnchantment.getEnchantmentLevel(player.m_6844_(EquipmentSlot.LEGS), player.m_9236_()) > 0
                && TimeWarpEnchantment.getEnchantmentLevel(player.m_6844_(EquipmentSlot.FEET), player.m_9236_()) > 0;
    }

    public long getCooldownEnd() { return cooldownEnd; }
    /**
     * Takes an absolute game time, unlike setRemainingTicks.
     */
    public void setCooldownEnd(long time) { this.cooldownEnd = time; }
    /**
     * Turns a remaining duration into an absolute end time using the player's level. Example: game
     * time 1000 and ticks 500 give cooldownEnd 1500; 0 or a negative value clears the cooldown.
     */
    public void setRemainingTicks(long ticks, ServerPlayer player) {
        if (ticks <= 0) {
            this.cooldownEnd = 0;
            return;
        }
        long now = player.m_9236_().m_46467_();
        this.cooldownEnd = now + ticks;
    }

    @Override
    public CompoundTag serializeNBT() {
        // Stores only the absolute cooldown end under CooldownEnd; the history and boss bar are
        // not part of the tag.
        CompoundTag nbt = new CompoundTag();
        nbt.m_128356_("CooldownEnd", cooldownEnd);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Reads CooldownEnd back and leaves the history untouched.
        cooldownEnd = nbt.m_128454_("CooldownEnd");
    }

    // track active bossbar per player so we can remove it reliably
    private static final Map<UUID, ServerBossEvent> bossBars = new HashMap<>();
}

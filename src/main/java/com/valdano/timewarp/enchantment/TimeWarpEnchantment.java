/*
 * Keeps a rolling history of player snapshots and, when asked, puts a player back into one of
 * them, then starts a tick-based cooldown. A caller must call savePlayerState regularly. It pushes
 * a snapshot onto the head of that player's deque in HISTORY at most once per 200 game ticks, and
 * only while a full armor set with the enchantment is worn. tryRewind walks that deque from the
 * head to pick a sample far enough back, restores it through SavedState, halves armor durability,
 * applies effects and writes the cooldown end into the player's persistent data under a key built
 * from world name, dimension type and dimension. updateBossBars later scans those same keys to
 * drive the bars in BOSSBARS, and removeBossBarForPlayer deletes them.
 */
package com.valdano.timewarp.enchantment;

import com.valdano.timewarp.TimeWarp;
import com.valdano.timewarp.TimeWarpConfig;
import com.valdano.timewarp.TimeWarpProvider;
import com.valdano.timewarp.init.TimeWarpArmorMaterials;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class TimeWarpEnchantment {

    /**
     * Registry key used to look up the enchantment at runtime; if nothing is registered under it,
     * every level check yields 0.
     */
    private static final ResourceLocation TIME_WARP_ID = new ResourceLocation("timewarp", "time_warp");
    /**
     * Boss bars keyed by player UUID; updateBossBars drops an entry as soon as no unexpired
     * cooldown key is found for that player.
     */
    private static final Map<UUID, ServerBossEvent> BOSSBARS = new HashMap<>();
    /**
     * Per-player snapshots, newest at the head (addFirst) and oldest at the tail, so iterating
     * from the head walks back in time. Unlike REWIND_IN_PROGRESS this map is not a concurrent
     * collection.
     */
    private static final Map<UUID, Deque<SavedState>> HISTORY = new HashMap<>();
    /**
     * Holds a player's id while a rewind is running, so a second tryRewind for the same player in
     * that window returns false.
     */
    private static final Set<UUID> REWIND_IN_PROGRESS = ConcurrentHashMap.newKeySet();
    // sample interval in seconds between saved states
    public static final int SAMPLE_INTERVAL_SECONDS = 10;

    // --- Enchantment lookup ---
    public static Optional<Enchantment> getTimeWarpEnchantment(Level level) {
        // Empty when the level's registry has no entry for TIME_WARP_ID, which getEnchantmentLevel
        // turns into level 0.
        return Optional.ofNullable(level.m_9598_()
                .m_175515_(Registries.f_256762_)
                .m_7745_(TIME_WARP_ID));
    }

    /**
     * Yields 0 both for an unenchanted stack and when the enchantment is missing from the
     * registry, so callers only need to test for a level above 0.
     */
    public static int getEnchantmentLevel(ItemStack stack, Level level) {
        return getTimeWarpEnchantment(level)
                .map(e -> EnchantmentHelper.m_44843_(e, stack))
                .orElse(0);
    }

    /**
     * Returns the inventory's armor list field directly rather than building a new collection.
     */
    public static Iterable<ItemStack> getArmorSlots(Player player) {
        return player.m_150109_().f_35975_;
    }

    // --- Cooldown helpers (tick-based, using world game time) ---
    private static String getCooldownKey(Player player) {
        // Builds timewarp_cooldown_<uuid>_<levelName>_<dimensionType>_<dimension>, giving each
        // world and dimension its own cooldown. The cast requires the player to be in a
        // ServerLevel, otherwise it throws ClassCastException. The timewarp_cooldown_<uuid> prefix
        // is what updateBossBars and removeBossBarForPlayer search for.
        UUID id = player.m_20148_();
        // Include world identifier to prevent cross-world cooldown sharing
        String levelName = ((ServerLevel) player.m_9236_()).m_7654_().m_129910_().m_5462_();
        ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        String worldKey = levelName + "_" + dimensionType + "_" + dimension;
        return "timewarp_cooldown_" + id + "_" + worldKey;
    }

    /**
     * Key to persist the chosen cooldown length (ticks) for per-world/player
     * storage.
     */
    private static String getCooldownLengthKey(Player player) {
        // Same world suffix as getCooldownKey but with the prefix timewarp_cooldown_length_.
        // Because length_ comes before the UUID, this key does not start with
        // timewarp_cooldown_<uuid>, so the end-time scan in updateBossBars skips it.
        UUID id = player.m_20148_();
        String levelName = ((ServerLevel) player.m_9236_()).m_7654_().m_129910_().m_5462_();
        ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        String worldKey = levelName + "_" + dimensionType + "_" + dimension;
        return "timewarp_cooldown_length_" + id + "_" + worldKey;
    }

    // --- Rewind attempt ---
    public static boolean tryRewind(Player player, DamageSource ds) {
        // Called with the default config-driven seconds
        int baseSeconds = isFullScarletSet(player) ? 20 : TimeWarpConfig.REWIND_SECONDS.get();
        return tryRewind(player, ds, baseSeconds);
    }

    /**
     * Attempt to perform a rewind where `desiredSeconds` controls how far back
     * to restore.
     */
    public static boolean tryRewind(Player player, DamageSource ds, int desiredSeconds) {
        // Only the server side proceeds; a client-side level returns false before anything is read
        // or changed, which also protects the ServerLevel casts further down.
        if (player.m_9236_().m_5776_())
            return false;
        UUID id = player.m_20148_();
        if (REWIND_IN_PROGRESS.contains(id)) {
            TimeWarp.LOGGER.info("TimeWarp.tryRewind: rewind already in progress for {}, skipping",
                    player.m_7755_().getString());
            return false;
        }

        TimeWarp.LOGGER
                .info("TimeWarp.tryRewind: attempting rewind for player {} in dimension {}",
                        player.m_7755_().getString(), player.m_9236_().m_46472_().m_135782_());

        // 1) Must have full armor set
        if (!hasFullArmorSet(player)) {
            TimeWarp.LOGGER.info(
                    "TimeWarp.tryRewind: player {} is not wearing a full armor set. Skipping rewind.",
                    player.m_7755_().getString());
            return false;
        }

        // 2) Must have any Time Warp enchant on the full set
        boolean hasEnchant = hasAnyEnchant(player);
        if (!hasEnchant) {
            TimeWarp.LOGGER.info(
                    "TimeWarp.tryRewind: player {} has no Time Warp enchant on any piece of armor. Skipping rewind.",
                    player.m_7755_().getString());
            return false;
        }

        // 3) Additional safety checks: don't rewind if player is in void or on fire
        // without protection
        if (player.m_20186_() < -64) {
            TimeWarp.LOGGER.info("TimeWarp.tryRewind: player {} is too deep in void (Y={}), skipping rewind",
                    player.m_7755_().getString(), player.m_20186_());
            return false;
        }
        if (player.m_6060_() && !player.m_21023_(MobEffects.f_19607_)) {
            TimeWarp.LOGGER.info(
                    "TimeWarp.tryRewind: player {} is on fire without fire resistance, skipping rewind",
                    player.m_7755_().getString());
            return false;
        }

        boolean fullScarlet = isFullScarletSet(player);
        if (fullScarlet) {
            // Full Scarlet Set always goes back at least 20 seconds
            desiredSeconds = Math.max(desiredSeconds, 20);
        }

        // cooldown check (persisted tick-based)
        String cooldownKey = getCooldownKey(player);
        // Cooldown ends are stored as absolute game times in ticks and compared directly with this
        // value.
        long now = player.m_9236_().m_46467_();
        long cd = 0L;
        if (player instanceof ServerPlayer sp) {
            try {
                CompoundTag ptag = sp.getPersistentData();
                // A missing key reads as 0, which is never greater than the current game time, so
                // a player with no stored cooldown passes the check below.
                cd = ptag.m_128454_(cooldownKey);
            } catch (Throwable t) {
                TimeWarp.LOGGER.debug("TimeWarp.tryRewind: failed to read cooldown from player data: {}",
                        t.toString());
            }
        }
        if (cd > now) {
            // Example: an end of 7000 at time 4000 leaves 3000 ticks, logged as 150 s.
            long remain = cd - now;
            long remainSec = remain / 20L;
            TimeWarp.LOGGER.debug("TimeWarp.tryRewind: player {} cooldown remaining {}s",
                    player.m_7755_().getString(), remainSec);
            return false;
        }

        // history check and filtering by dimension and world
        Deque<SavedState> hist = HISTORY.getOrDefault(id, new ArrayDeque<>());
        // The world key is rebuilt here in the same format SavedState uses, so the string equality
        // below compares like with like.
        ResourceLocation currentDim = player.m_9236_().m_46472_().m_135782_();
        String levelName = ((ServerLevel) player.m_9236_()).m_7654_().m_129910_().m_5462_();
        ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
        String currentWorldKey = levelName + "_" + dimensionType + "_" + currentDim;
        TimeWarp.LOGGER.info(
                "TimeWarp.tryRewind: history size before filter: {}, current dimension: {}, current world: {}",
                hist.size(), currentDim, currentWorldKey);
        // filter history to only include states from the current dimension and world
        Deque<SavedState> filteredHist = new ArrayDeque<>();
        // States are appended in iteration order, so the filtered deque keeps the newest-first
        // order of the history.
        for (SavedState state : hist) {
            TimeWarp.LOGGER.debug(
                    "TimeWarp.tryRewind: state dimension: {}, state world: {}, matches current: {}",
                    state.dimension, state.worldKey,
                    state.dimension.equals(currentDim) && state.worldKey.equals(currentWorldKey));
            if (state.dimension.equals(currentDim) && state.worldKey.equals(currentWorldKey)) {
                filteredHist.addLast(state);
            }
        }
        // if no state matches, fall back to full history
        Deque<SavedState> effectiveHist = filteredHist.isEmpty() ? hist : filteredHist;
        // When the full history is used as a fallback, the chosen target can still come from
        // another dimension, and the dimension check after the selection then rejects it.
        TimeWarp.LOGGER.info(
                "TimeWarp.tryRewind: effective history size after filter: {}",
                effectiveHist.size());
        // Counts the newest sample too, which may be nearly one interval old. Example: 20 s gives
        // 1 + (20 + 9) / 10 = 3, so the target is the third-newest sample, at least 20 s old
        // because samples in one deque are at least 200 ticks apart; 25 s gives 1 + 3 = 4.
        int desiredSamples = 1 + (desiredSeconds + SAMPLE_INTERVAL_SECONDS - 1) / SAMPLE_INTERVAL_SECONDS; // ceil
        int histSamples = effectiveHist.size();
        if (histSamples < desiredSamples) {
            // Both logged figures are sample counts times 10 s, not measured ages of the samples.
            long hasSec = (long) histSamples * SAMPLE_INTERVAL_SECONDS;
            long needSec = (long) (desiredSamples - 1) * SAMPLE_INTERVAL_SECONDS;
            TimeWarp.LOGGER.info(
                    "TimeWarp.tryRewind: player {} has insufficient history (has {}s, needs {}s)",
                    player.m_7755_().getString(), hasSec, needSec);
            return false;
        }
        SavedState target = null;
        Iterator<SavedState> it = effectiveHist.iterator();
        // Steps desiredSamples times from the head, leaving target on the desiredSamples-th newest
        // state; the size check above guarantees that many entries exist.
        for (int i = 0; i < desiredSamples && it.hasNext(); i++) {
            target = it.next();
        }
        if (target == null) {
            TimeWarp.LOGGER.warn(
                    "TimeWarp.tryRewind: could not find saved state for player {} after iterating {}s (hist size={} samples)",
                    player.m_7755_().getString(),
                    desiredSeconds * SAMPLE_INTERVAL_SECONDS, hist.size());
            return false;
        }
        // Additional validation: ensure target position is not in void
        if (target.pos.f_82480_ < -64) {
            TimeWarp.LOGGER
                    .warn("TimeWarp.tryRewind: target position for {} is in void (Y={}), aborting rewind",
                            player.m_7755_().getString(), target.pos.f_82480_);
            REWIND_IN_PROGRESS.remove(id);
            return false;
        }
        // Ensure target dimension matches current dimension (extra safety)
        if (!target.dimension.equals(currentDim)) {
            TimeWarp.LOGGER
                    .warn("TimeWarp.tryRewind: target dimension {} does not match current dimension {} for {}, aborting rewind",
                            target.dimension, currentDim, player.m_7755_().getString());
            REWIND_IN_PROGRESS.remove(id);
            return false;
        }
        ServerLevel level = (ServerLevel) player.m_9236_();

        // perform restore
        REWIND_IN_PROGRESS.add(id);
        try {
            // Overwrites position, rotation, health, food, experience, hotbar selection and the
            // whole inventory from the snapshot.
            target.restore((ServerPlayer) player);
        } catch (Throwable t) {
            TimeWarp.LOGGER.error("TimeWarp.tryRewind: exception while restoring state for {}: {}",
                    player.m_7755_().getString(),
                    t.toString(), t);
            REWIND_IN_PROGRESS.remove(id);
            return false;
        }

        // Reduce armor durability by half after restoration
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // This runs after the restore, so it halves the durability of the armor just put back
            // from the snapshot, not the armor worn before.
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                ItemStack armorPiece = player.m_6844_(slot);
                if (!armorPiece.m_41619_() && armorPiece.m_41763_()) {
                    // This is a damageable armor piece
                    int maxDamage = armorPiece.m_41776_();
                    int currentDamage = armorPiece.m_41773_();
                    // Example: max 400 with damage 100 gives durability 300, half 150, new damage
                    // 250. With 1 durability left, half is max(1, 0) = 1, new damage equals the
                    // current damage, and nothing is written.
                    int currentDurability = maxDamage - currentDamage;
                    // Reduce durability by half (adding to damage effectively halves remaining
                    // durability)
                    int halfDurability = Math.max(1, currentDurability / 2); // Ensure at least 1 durability remains
                    int newDamage = maxDamage - halfDurability;
                    if (newDamage > currentDamage) {
                        // Set the damage directly through NBT
                        CompoundTag tag = armorPiece.m_41784_();
                        // The value written is the absolute damage, not an amount added to it.
                        tag.m_128405_("Damage", newDamage);
                        TimeWarp.LOGGER.debug(
                                "TimeWarp.tryRewind: reduced {} durability from {} to {} (damage: {} -> {}) for player {}",
                                slot, currentDurability, halfDurability, currentDamage, newDamage,
                                player.m_7755_().getString());
                    }
                }
            }
        }

        // feedback: particles + sound

        level.m_8767_(ParticleTypes.f_123789_, player.m_20185_(), player.m_20186_() + 1.0,
                player.m_20189_(), 300,
                1.0, 1.0, 1.0, 0.5);
        level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0,
                player.m_20189_(), 150,
                0.8, 0.8, 0.8, 0.1);
        // The null player argument means the sound is not excluded for anyone, so the rewound
        // player hears it too.
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 3.0F,
                0.7F);

        // Apply effects: Resistance, Regeneration, Absorption.
        // With the full scarlet set, Night Vision is granted as well and
        // Regeneration lasts longer.
        int absorptionDuration;
        int absorptionAmp;
        // Night vision lasts Integer.MAX_VALUE ticks, and both it and regeneration pass false for
        // the ambient and particle flags; the absorption variables are set in both branches so the
        // log after them can report what was applied.
        if (fullScarlet) {
            // Scarlet set grants Night Vision (permanent until removed)
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, Integer.MAX_VALUE, 0,
                    false, false));
            // Also grant Regeneration II for 20 seconds
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 1, false, false));
            // Grant Absorption for the enhanced 20-second rewind
            absorptionDuration = 200; // 10 seconds = 200 ticks
            absorptionAmp = 1; // Absorption II
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, absorptionDuration, absorptionAmp));

            // Grant Resistance for the enhanced rewind
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 1));
        } else {
            // Effect durations and amplifiers for non-scarlet rewinds
            int resistDuration = 100; // 5 seconds
            int resistAmp = 1; // Resistance II
            int regenDuration = 200; // 10 seconds
            int regenAmp = 1; // Regeneration II
            absorptionDuration = 200; // 10 seconds
            absorptionAmp = 1; // Absorption II

            // All durations are in ticks at 20 per second, and amplifier 1 means level II.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, resistDuration, resistAmp));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, regenDuration, regenAmp));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, absorptionDuration, absorptionAmp));
        }
        TimeWarp.LOGGER.debug(
                "TimeWarp.tryRewind: applied absorption amp={} duration={} for player {}",
                absorptionAmp, absorptionDuration, player.m_7755_().getString());

        // set cooldown based on config settings (in ticks)
        long cooldown = TimeWarpConfig.COOLDOWN_MINUTES.get() * 60L * 20L;
        // Minutes become ticks at 60 s and 20 ticks per second: 5 minutes gives 6000 ticks, so the
        // stored end is now + 6000. The length is saved as well because updateBossBars divides the
        // remaining ticks by it to get the bar's progress.
        String cooldownLengthKey = getCooldownLengthKey(player);

        // Store the cooldown in persistent data for server-side tracking
        if (player instanceof ServerPlayer sp) {
            try {
                CompoundTag ptag = sp.getPersistentData();
                ptag.m_128356_(cooldownKey, now + cooldown);
                // also store the chosen length for future display/edit operations
                ptag.m_128356_(cooldownLengthKey, cooldown);
                TimeWarp.LOGGER.debug(
                        "TimeWarp.tryRewind: saved cooldown to player data for {} (key={}, end={}, length={})",
                        sp.m_7755_().getString(), cooldownKey, (now + cooldown), cooldown);
            } catch (Throwable t) {
                TimeWarp.LOGGER.debug("TimeWarp.tryRewind: failed to save cooldown to player data: {}",
                        t.toString());
            }
        }
        // Also update the player capability (if present) with the new cooldown end
        // and refresh its boss bar; failures are only logged.
        if (player instanceof ServerPlayer sp) {
            try {
                // ifPresent makes this a no-op for a player without the capability; the capability
                // receives the same absolute end tick as the persistent data.
                sp.getCapability(TimeWarpProvider.CAP).ifPresent(cap -> {
                    cap.setCooldownEnd(now + cooldown);
                    cap.updateBossBar(sp);
                });
            } catch (Throwable t) {
                TimeWarp.LOGGER.debug("TimeWarpEnchantment.tryRewind: failed to set capability cooldown: {}",
                        t.toString());
            }

            // Persist remaining cooldown ticks
            try {
                CompoundTag ptag = sp.getPersistentData();
                // A fixed key name shared by all worlds, holding the full length at the moment of
                // the rewind rather than a decreasing count.
                ptag.m_128356_("TimeWarpCooldownRemaining", cooldown);
                TimeWarp.LOGGER.debug(
                        "TimeWarpEnchantment.tryRewind: persisted remainingCooldownTicks={} for {}",
                        cooldown, sp.m_7755_().getString());
            } catch (Throwable t) {
                TimeWarp.LOGGER.debug("TimeWarpEnchantment.tryRewind: failed to persist remaining ticks: {}",
                        t.toString());
            }
        }

        // Cleared only after the durability, effects and cooldown have been written, so that whole
        // sequence counts as one rewind in progress.
        REWIND_IN_PROGRESS.remove(id);
        return true;
    }

    // --- Save player state samples while enchant and full set are present ---
    public static void savePlayerState(Player player) {
        if (player.m_9236_().m_5776_())
            return;
        // Checked on every call, so removing a piece or losing the enchantment just stops new
        // samples; the existing history stays in HISTORY.
        if (!hasAnyEnchant(player))
            return;
        if (!hasFullArmorSet(player))
            return; // REQUIRE full armor set to save states

        UUID id = player.m_20148_();
        // Creates the deque on the first qualifying call, so a player without a full enchanted set
        // never gets a HISTORY entry from this method.
        Deque<SavedState> q = HISTORY.computeIfAbsent(id, k -> new ArrayDeque<>());

        // Check if dimension or world has changed, clear history if so
        ResourceLocation currentDim = player.m_9236_().m_46472_().m_135782_();
        String levelName = ((ServerLevel) player.m_9236_()).m_7654_().m_129910_().m_5462_();
        ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
        String currentWorldKey = levelName + "_" + dimensionType + "_" + currentDim;
        // Compares against the newest sample. After a world or dimension change the old history is
        // discarded and one fresh sample is stored at once, skipping the interval check, so a
        // deque never mixes worlds.
        if (!q.isEmpty()) {
            ResourceLocation lastDim = q.peekFirst().dimension;
            String lastWorldKey = q.peekFirst().worldKey;
            if (!lastDim.equals(currentDim) || !lastWorldKey.equals(currentWorldKey)) {
                q.clear();
                TimeWarp.LOGGER.info(
                        "TimeWarp.savePlayerState: cleared history for {} due to dimension/world change from {}/{} to {}/{}",
                        player.m_7755_().getString(), lastDim, lastWorldKey, currentDim,
                        currentWorldKey);
                // After clearing, add the current sample anyway
                q.addFirst(new SavedState(player));
                TimeWarp.LOGGER.info(
                        "TimeWarp.savePlayerState: saved initial sample for {} in new dimension/world {}/{}",
                        player.m_7755_().getString(), currentDim, currentWorldKey);
                return;
            }
        }

        // Otherwise, act like a buffer: only append a new sample if at least
        // `SAMPLE_INTERVAL_SECONDS` have elapsed since the most-recent saved sample.
        long now = player.m_9236_().m_46467_();
        // Example: with the last sample at tick 1000, the next one is stored at tick 1200 or
        // later, and calls in between return without change.
        if (!q.isEmpty()) {
            long lastSaved = q.peekFirst().savedTime;
            if (now - lastSaved < SAMPLE_INTERVAL_SECONDS * 20L) {
                return;
            }
        }

        q.addFirst(new SavedState(player));
        TimeWarp.LOGGER.debug(
                "TimeWarp.savePlayerState: saved sample for {} at tick {} in dimension {}/world {} (history size={})",
                player.m_7755_().getString(), now, currentDim, currentWorldKey, q.size());

        // ensure capacity: keep 2 * number of samples needed for the longest rewind, the
        // configured time or the 20 s a full Scarlet set asks for, whichever is longer.
        int configuredRewindSeconds = Math.max(20, TimeWarpConfig.REWIND_SECONDS.get());
        // The cap is twice the sample count for that rewind. 30 s gives ceil(30 / 10) * 2 = 6
        // samples, and 10 s or less gives ceil(20 / 10) * 2 = 4, enough for the 3 a 20 s rewind needs.
        int maxSamplesNeeded = Math.max(2,
                ((configuredRewindSeconds + SAMPLE_INTERVAL_SECONDS - 1) / SAMPLE_INTERVAL_SECONDS) * 2);
        // Only one entry is dropped per stored sample. Since each call adds at most one, the size
        // stays at the cap once reached, and if the configured seconds shrink, the surplus goes
        // one entry per new sample.
        if (q.size() > maxSamplesNeeded) {
            q.pollLast(); // remove oldest
        }
    }

    /**
     * Remove empty history entries.
     */
    public static void cleanupOfflineHistory() {
        // Online players are not checked here; only empty histories are removed
        Iterator<Map.Entry<UUID, Deque<SavedState>>> it = HISTORY.entrySet().iterator();
        // Entries are removed through the iterator, which keeps iteration valid;
        // clearHistoryForPlayer is the call that drops a player's samples outright.
        int removed = 0;
        while (it.hasNext()) {
            Map.Entry<UUID, Deque<SavedState>> entry = it.next();
            Deque<SavedState> history = entry.getValue();
            if (history.isEmpty()) {
                it.remove();
                removed++;
            }
        }
        if (removed > 0) {
            TimeWarp.LOGGER.info("TimeWarp.cleanupOfflineHistory: removed {} empty history entries",
                    removed);
        }
    }

    // --- Boss bar handling
    // (elapsed cooldown) ---
    public static void updateBossBars(ServerLevel level) {
        // Game time of the given level, used for every tracked player whatever level that player
        // is in.
        long now = level.m_46467_();
        Iterator<Map.Entry<UUID, ServerBossEvent>> it = BOSSBARS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ServerBossEvent> e = it.next();
            UUID id = e.getKey();
            ServerBossEvent bar = e.getValue();
            Long endTime = null;
            String activeCooldownKey = null;
            // Only a starting value: any bar that reaches the progress code has total taken from
            // the stored length key, and bars without an active key are removed.
            long total = 20 * 300; // 5 minutes default
            // Null for an offline player; with no persistent data to read, endTime stays null and
            // the entry is dropped without sending any packet.
            ServerPlayer p = level.m_7654_().m_6846_().m_11259_(id);

            // Check for active cooldown in player data
            if (p != null) {
                try {
                    CompoundTag ptag = p.getPersistentData();
                    // Look for any timewarp cooldown keys, find the active one (with endTime > now)
                    for (String key : ptag.m_128431_()) {
                        // The prefix ends at the UUID, so length keys never match. The first
                        // unexpired end tick found is used, whatever world key it carries.
                        if (key.startsWith("timewarp_cooldown_" + id.toString())) {
                            long cdEndTime = ptag.m_128454_(key);
                            if (cdEndTime > now) {
                                endTime = cdEndTime;
                                activeCooldownKey = key;
                                // Find the corresponding length key
                                String lengthKey = key.replace("timewarp_cooldown_", "timewarp_cooldown_length_");
                                total = ptag.m_128454_(lengthKey);
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    TimeWarp.LOGGER.debug("TimeWarp.updateBossBars: failed to read cooldown from player data: {}", t.toString());
                }
            }

            // If there is no active cooldown, remove the bar
            if (endTime == null) {
                if (p != null) {
                    // Tells the client to drop the bar by its id before the map entry is removed.
                    p.f_8906_.m_9829_(ClientboundBossEventPacket.m_178641_(bar.m_18860_()));
                }
                it.remove();
                continue;
            }

            long remainingTicks = endTime - now;
            // Example: 3000 ticks left of a 6000-tick length gives 0.5; the clamp keeps the value
            // from going below zero.
            float progress = (float) remainingTicks / total;
            bar.m_142711_(Math.max(0f, progress));
            // Example: 3000 ticks is 150 s, which the %d:%02d format shows as 2:30.
            int totalSec = (int) (remainingTicks / 20);
            int min = totalSec / 60;
            int sec = totalSec % 60;
            bar.m_6456_(Component.m_237110_("timewarp.bossbar.cooldown",
                    String.format("%d:%02d", min, sec)));

            // While player is online, maintain the custom boss-bar-themed
            // Absorption effect (and allow it to fade when cooldown expires).
            if (p != null) {
                // ensure any previous absorption is removed before reapplying
                // to avoid stacking/flicker
                p.m_21195_(MobEffects.f_19617_);
                // The effect is removed and reapplied on every call with the remaining ticks plus
                // 20, so it runs out about one second after the cooldown, at amplifier 1 whatever
                // was there before.
                if (progress > 0f) {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19617_,
                            (int) remainingTicks + 20, 1, false, false));
                }
            }
        }
    }

    /**
     * Stop tracking the boss bar for a player id.
     */
    public static void clearBossBarFor(UUID id) {
        // Only forgets the map entry; unlike removeBossBarForPlayer it sends no packet and leaves
        // the stored cooldown keys in place.
        BOSSBARS.remove(id);
    }

    public static void addBossBarForPlayer(ServerPlayer p) {
        // Does nothing unless a bar is already tracked for this player; otherwise it adds the
        // player to the bar and sends an add packet.
        ServerBossEvent bar = BOSSBARS.get(p.m_20148_());
        if (bar != null) {
            bar.m_6543_(p);
            p.f_8906_.m_9829_(ClientboundBossEventPacket.m_178639_(bar));
        }
    }

    public static void removeBossBarForPlayer(ServerPlayer p) {
        // Drops the map entry and, in the same call, every cooldown end and length key for this
        // player across all worlds, so the cooldown itself ends too.
        ServerBossEvent bar = BOSSBARS.remove(p.m_20148_());
        UUID id = p.m_20148_();

        // Also remove all timewarp cooldown data for this player
        try {
            CompoundTag ptag = p.getPersistentData();
            // Remove all cooldown keys for this player (iterate a copy while removing)
            for (String key : new ArrayList<>(ptag.m_128431_())) {
                // Both prefixes are needed because length keys put length_ before the UUID and so
                // do not start with the first prefix.
                if (key.startsWith("timewarp_cooldown_" + id.toString()) ||
                        key.startsWith("timewarp_cooldown_length_" + id.toString())) {
                    ptag.m_128473_(key);
                }
            }
        } catch (Throwable t) {
            TimeWarp.LOGGER.debug("TimeWarp.removeBossBarForPlayer: failed to remove cooldown from player data: {}",
                    t.toString());
        }

        // The removal packet is sent only if a bar was being tracked.
        if (bar != null)
            p.f_8906_.m_9829_(ClientboundBossEventPacket.m_178641_(bar.m_18860_()));
    }

    // --- Debug helper: history sample count ---
    public static int getHistorySize(Player player) {
        if (player.m_9236_().m_5776_())
            return 0;
        Deque<SavedState> q = HISTORY.get(player.m_20148_());
        // Zero both for a player who never had a HISTORY entry and for one whose deque is empty.
        return q == null ? 0 : q.size();
    }

    // --- Internal: armor helpers ---
    public static boolean hasFullArmorSet(Player player) {
        // Every armor slot must hold an ArmorItem; any empty slot fails the check, but the
        // enchantment and material are not looked at here.
        for (ItemStack armor : player.m_150109_().f_35975_) {
            if (armor.m_41619_() || !(armor.m_41720_() instanceof ArmorItem))
                return false;
        }
        return true;
    }

    public static boolean isFullScarletSet(Player player) {
        // Stricter than hasFullArmorSet: every piece must be an ArmorItem of the CHRONO material,
        // and an empty slot holds no ArmorItem, so it fails as well.
        for (ItemStack armor : player.m_150109_().f_35975_) {
            if (!(armor.m_41720_() instanceof ArmorItem ai))
                return false;
            if (ai.m_40401_() != TimeWarpArmorMaterials.CHRONO)
                return false;
        }
        return true;
    }

    public static boolean hasAnyEnchant(Player player) {
        // Returns on the first piece with a positive level, so one enchanted piece is enough.
        for (ItemStack armor : player.m_150109_().f_35975_) {
            int level = getEnchantmentLevel(armor, player.m_9236_());
            if (level > 0) {
                TimeWarp.LOGGER
                        .debug("TimeWarp.hasAnyEnchant: found Time Warp level {} on armor piece for player {}",
                                level, player.m_7755_().getString());
                return true;
            }
        }
        TimeWarp.LOGGER
                .debug("TimeWarp.hasAnyEnchant: no Time Warp enchant found on any armor piece for player {}",
                        player.m_7755_().getString());
        return false;
    }

    // --- Public API ---

    // Return cooldown remaining in ticks
    public static long getCooldownRemainingTicks(Player player) {
        // Goes through getCooldownKey, so the player must be in a ServerLevel. For any other
        // Player, cd stays 0 and the result is 0.
        String cooldownKey = getCooldownKey(player);
        long now = player.m_9236_().m_46467_();
        long cd = 0L;
        if (player instanceof ServerPlayer sp) {
            try {
                CompoundTag ptag = sp.getPersistentData();
                cd = ptag.m_128454_(cooldownKey);
            } catch (Throwable t) {
                TimeWarp.LOGGER.debug(
                        "TimeWarp.getCooldownRemainingTicks: failed to read cooldown from player data: {}",
                        t.toString());
            }
        }
        // Example: an end of 7000 at time 4000 gives 3000; once the end has passed, the result is
        // clamped to 0.
        return Math.max(0L, cd - now);
    }

    // Return latest saved age in seconds (or -1 if none)
    public static long getLatestSavedAgeSeconds(Player player) {
        if (player.m_9236_().m_5776_())
            return -1L;
        Deque<SavedState> q = HISTORY.get(player.m_20148_());
        if (q == null || q.isEmpty())
            return -1L;
        long now = player.m_9236_().m_46467_();
        long saved = q.peekFirst().savedTime;
        // Integer division truncates: a sample 250 ticks old reports 12 s.
        return (now - saved) / 20L;
    }

    // Return latest saved tick (absolute) or -1
    public static long getLatestSavedTick(Player player) {
        if (player.m_9236_().m_5776_())
            return -1L;
        Deque<SavedState> q = HISTORY.get(player.m_20148_());
        if (q == null || q.isEmpty())
            return -1L;
        // The head holds the newest sample, so this is the absolute game time of the latest save.
        return q.peekFirst().savedTime;
    }

    // Clear saved history for a player
    public static void clearHistoryForPlayer(UUID playerId) {
        // Removes the map entry first, so the next save starts a new deque; clear() only empties
        // the detached one.
        Deque<SavedState> q = HISTORY.remove(playerId);
        if (q != null) {
            q.clear();
            TimeWarp.LOGGER.debug("TimeWarp.clearHistoryForPlayer: cleared history for player {}",
                    playerId);
        }
    }

    // --- SavedState inner class ---
    private static class SavedState {
        /**
         * Exact position used by restore; its Y value is what tryRewind checks against -64 before
         * restoring.
         */
        final Vec3 pos;
        final float health;
        final int foodLevel;
        final float saturation;
        final int expLevel;
        final float expProgress;
        final int selectedSlot;
        final ItemStack[] inventory;
        final BlockPos blockPos;
        final long savedTime; // game time when saved
        final float yaw;
        final float pitch;
        final ResourceLocation dimension; // dimension where state was saved
        final String worldKey; // world identifier where state was saved

        /**
         * Reads everything from the player when constructed; the ServerLevel cast means it must
         * run on the server, which savePlayerState's client check ensures.
         */
        SavedState(Player player) {
            this.pos = player.m_20182_();
            this.health = player.m_21223_();
            this.foodLevel = player.m_36324_().m_38702_();
            this.saturation = player.m_36324_().m_38722_();
            this.expProgress = player.f_36080_;
            this.expLevel = player.f_36078_;
            this.selectedSlot = player.m_150109_().f_35977_;
            this.yaw = player.m_146908_();
            this.pitch = player.m_146909_();
            this.blockPos = player.m_20183_();
            this.savedTime = player.m_9236_().m_46467_();
            this.dimension = player.m_9236_().m_46472_().m_135782_();
            // Create world key for singleplayer/server identification
            String levelName = ((ServerLevel) player.m_9236_()).m_7654_().m_129910_().m_5462_();
            ResourceLocation dimensionType = player.m_9236_().m_6042_().f_63837_();
            // Same levelName_dimensionType_dimension format that tryRewind and savePlayerState
            // build, so their equality checks can match.
            this.worldKey = levelName + "_" + dimensionType + "_"
                    + player.m_9236_().m_46472_().m_135782_();

            // 41 slots: indices 0 to 35 hold the main inventory, 36 to 39 head, chest, legs and
            // feet, and 40 the offhand.
            inventory = new ItemStack[41];
            for (int i = 0; i < 36; i++)
                inventory[i] = player.m_150109_().m_8020_(i).m_41777_();
            inventory[36] = player.m_6844_(EquipmentSlot.HEAD).m_41777_();
            inventory[37] = player.m_6844_(EquipmentSlot.CHEST).m_41777_();
            inventory[38] = player.m_6844_(EquipmentSlot.LEGS).m_41777_();
            inventory[39] = player.m_6844_(EquipmentSlot.FEET).m_41777_();
            inventory[40] = player.m_21206_().m_41777_();
        }

        void restore(ServerPlayer player) {
            // Only coordinates are passed, with no level; tryRewind has already required the saved
            // dimension to equal the current one.
            player.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            player.m_146922_(yaw);
            player.m_146926_(pitch);
            player.m_21153_(health);
            player.m_36324_().m_38705_(foodLevel);
            player.m_36324_().m_38717_(saturation);
            player.f_36078_ = expLevel;
            player.f_36080_ = expProgress;
            player.m_150109_().f_35977_ = selectedSlot;

            // Mirrors the constructor's layout: 36 main slots, then the four armor slots and the
            // offhand at indices 36 to 40.
            for (int i = 0; i < 36; i++)
                player.m_150109_().m_6836_(i, inventory[i].m_41777_());
            player.m_8061_(EquipmentSlot.HEAD, inventory[36].m_41777_());
            player.m_8061_(EquipmentSlot.CHEST, inventory[37].m_41777_());
            player.m_8061_(EquipmentSlot.LEGS, inventory[38].m_41777_());
            player.m_8061_(EquipmentSlot.FEET, inventory[39].m_41777_());
            player.m_8061_(EquipmentSlot.OFFHAND, inventory[40].m_41777_());

            player.f_36096_.m_38946_(); // sync inventory to client
        }
    }
}

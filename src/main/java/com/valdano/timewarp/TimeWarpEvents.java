package com.valdano.timewarp;

import com.valdano.timewarp.enchantment.TimeWarpEnchantment;
import com.valdano.timewarp.init.TimeWarpEnchantments;

import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "timewarp")
public class TimeWarpEvents {
    /**
     * Key for the capability attached to every Player in attach; the same key is used for each
     * player.
     */
    private static final ResourceLocation CAP_ID = new ResourceLocation("timewarp", "cap");
    /**
     * Filled at logout when a cooldown remains, emptied at join, and otherwise drained in
     * serverTick once the player is found online.
     */
    private static final java.util.Set<java.util.UUID> pendingBossRestore = java.util.concurrent.ConcurrentHashMap.newKeySet();
    // Players that should be forced to respawn at world spawn (used after an on-cooldown death)
    private static final java.util.Set<java.util.UUID> forcedSpawnAtStart = java.util.concurrent.ConcurrentHashMap.newKeySet();

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability, so every TimeWarpProvider.CAP lookup elsewhere is on a
        // player.
        if (event.getObject() instanceof Player) {
            event.addCapability(CAP_ID, new TimeWarpProvider());
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        // Runs once per player tick, at END and on the server side only, so the capability ticks
        // once per game tick.
        if (!event.side.isServer() || event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;
        sp.getCapability(TimeWarpProvider.CAP).ifPresent(c -> c.tick(sp));
    }

    /**
     * When a player wearing a full armor set with a Time Warp enchant dies, attempts an automatic rewind.
     * Falls back to vanilla death if the rewind does not occur.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().m_5776_()) return;
        if (!(player instanceof ServerPlayer sp)) return;

        TimeWarp.LOGGER.info("TimeWarp.onDeath: player {} died in dimension {}", player.m_7755_().getString(), player.m_9236_().m_46472_().m_135782_());

        // Conditions for automatic rewind:
        // - Must be full armor set
        // - At least one Time Warp enchant must be present on any armor piece
        if (!TimeWarpEnchantment.hasFullArmorSet(player)) {
            TimeWarp.LOGGER.info("TimeWarp.onDeath: player {} is not wearing a full armor set, skipping auto-rewind", player.m_7755_().getString());
            return;
        }
        boolean hasEnchant = TimeWarpEnchantment.hasAnyEnchant(player);
        boolean fullScarletSet = TimeWarpEnchantment.isFullScarletSet(player);
        if (!hasEnchant) {
            TimeWarp.LOGGER.info("TimeWarp.onDeath: player {} has no Time Warp enchant on any armor piece, skipping auto-rewind", player.m_7755_().getString());
            return;
        }

        // Auto-rewind requests 10 seconds; a full Scarlet set doubles the amount.
        int desiredSeconds = 10;
        // 10s becomes 20s.
        if (fullScarletSet) desiredSeconds *= 2;

        TimeWarp.LOGGER.info("TimeWarp.onDeath: attempting automatic rewind for {} in dimension {} (desiredSeconds={})",
            player.m_7755_().getString(), player.m_9236_().m_46472_().m_135782_(), desiredSeconds);

        // Log history and cooldown state for diagnosis
        int hist = TimeWarpEnchantment.getHistorySize(player);
        // Each history entry counts as one sample interval, 10 seconds. Example: 2 entries give
        // 20s, enough for the 20s a full Scarlet set requests.
        long histSeconds = (long) hist * TimeWarpEnchantment.SAMPLE_INTERVAL_SECONDS;
        long cooldown = TimeWarpEnchantment.getCooldownRemainingTicks(player);
        TimeWarp.LOGGER.info("TimeWarp.onDeath: history size={}, history seconds={}, cooldown ticks={}", hist, histSeconds, cooldown);

        boolean rewound = false;

        // Honor configuration: if auto_rewind_on_fatal is disabled, do not attempt automatic rewind
        if (!TimeWarpConfig.AUTO_REWIND_ON_FATAL.get()) {
            TimeWarp.LOGGER.info("TimeWarp.onDeath: auto_rewind_on_fatal disabled, skipping rewind for {}", player.m_7755_().getString());
            return;
        }

        // If the server config requests to disable auto-rewind when a gravestone mod is present,
        // skip auto-rewind if a gravestone mod is detected.
        if (TimeWarpConfig.DISABLE_AUTO_REWIND_WITH_GRAVESTONE.get() && TimeWarp.isGravestoneModPresent()) {
            TimeWarp.LOGGER.info("TimeWarp.onDeath: gravestone mod detected and disable_auto_rewind_with_gravestone enabled, skipping auto-rewind for {}", player.m_7755_().getString());
            return;
        }

        // Mark if rewind would be blocked by cooldown so we can force a respawn at spawn after cancel
        boolean shouldForceRespawn = false;
        // Check history availability explicitly
        if (histSeconds < desiredSeconds) {
            TimeWarp.LOGGER.info("TimeWarp.onDeath: insufficient history for {} (has {}s, needs {}s)", player.m_7755_().getString(), histSeconds, desiredSeconds);
        }
        // Check cooldown state explicitly
        if (cooldown > 0) {
            TimeWarp.LOGGER.info("TimeWarp.onDeath: rewind on cooldown for {} ({} ticks remaining)", player.m_7755_().getString(), cooldown);
            // Only an active cooldown sets the forced respawn; short history never does.
            shouldForceRespawn = true;
        }

        // Attempt auto-rewind
        rewound = TimeWarpEnchantment.tryRewind(player, event.getSource(), desiredSeconds);
        if (rewound) {
            // Cancelling the death event is what keeps the player from dying after a rewind.
            event.setCanceled(true);
            TimeWarp.LOGGER.info("TimeWarp: automatic rewind triggered by death for {} ({}s)", player.m_7755_().getString(), desiredSeconds);
            // If we previously intended to force respawn, remove it because rewind succeeded
            forcedSpawnAtStart.remove(player.m_20148_());
        } else {
            TimeWarp.LOGGER.info("TimeWarp.onDeath: automatic rewind did not occur for {}", player.m_7755_().getString());
            // If rewind was attempted but cooldown was active, mark player for forced respawn at spawn
            if (shouldForceRespawn) {
                // Consumed once, at the next respawn in onPlayerRespawn.
                forcedSpawnAtStart.add(player.m_20148_());
                TimeWarp.LOGGER.info("TimeWarp: marked {} for forced respawn at world spawn after cooldown-death.", player.m_7755_().getString());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(net.minecraftforge.event.entity.player.PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // If player was marked to be forced to respawn at world spawn (e.g. after auto-rewind blocked by cooldown),
        // move them to the level's shared spawn point.
        if (forcedSpawnAtStart.remove(player.m_20148_())) {
            // If the level isn't a ServerLevel, the marker is still consumed and no move happens.
            if (player.m_20193_() instanceof net.minecraft.server.level.ServerLevel sl) {
                net.minecraft.core.BlockPos spawn = sl.m_220360_();
                // The middle coordinate gets a full block added, the other two half a block.
                player.m_6021_(spawn.m_123341_() + 0.5, spawn.m_123342_() + 1.0, spawn.m_123343_() + 0.5);
                TimeWarp.LOGGER.info("TimeWarp: respawned {} at world spawn after cooldown-death.", player.m_7755_().getString());
            }
        }

        // Update bossbar on next tick to ensure UI reflects remaining cooldown after respawn
        if (player.m_20194_() != null) {
            // Deferred through execute so the update runs after the current respawn handling.
            player.m_20194_().execute(() -> player.getCapability(TimeWarpProvider.CAP).ifPresent(c -> c.updateBossBar(player)));
        } else {
            // fallback: attempt immediate update if server isn't available
            player.getCapability(TimeWarpProvider.CAP).ifPresent(c -> c.updateBossBar(player));
        }
    }

    /**
     * On logout, stores any remaining cooldown in the player's persisted data and in the world saved data.
     */
    @SubscribeEvent
    public static void onPlayerLeave(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        player.getCapability(TimeWarpProvider.CAP).ifPresent(cap -> {
            CompoundTag nbt = cap.serializeNBT();
            CompoundTag ptag = player.getPersistentData();
            // Reuses the existing compound so other keys under PlayerPersisted are kept.
            CompoundTag persisted = ptag.m_128441_("PlayerPersisted") ? ptag.m_128469_("PlayerPersisted") : new CompoundTag();
            // Remove any old keys to avoid duplicates
            persisted.m_128473_("TimeWarpCap");
            persisted.m_128473_("TimeWarpCooldownRemaining");
            long now = player.m_9236_().m_46467_();
            // Clamped at 0 for ended cooldowns. Example: end 12000, now 11400 gives 600 ticks.
            long remaining = Math.max(0, cap.getCooldownEnd() - now);
            if (remaining > 0) {
                // Stored as remaining ticks, while the world fallback stores the absolute end
                // tick.
                persisted.m_128356_("TimeWarpCooldownRemaining", remaining);
                persisted.m_128365_("TimeWarpCap", nbt);
                // Mark for restoring bossbar when they return
                pendingBossRestore.add(player.m_20148_());
                // Persist cooldown to world-level saved data as a fallback
                try {
                    if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel lvl) {
                        TimeWarpSavedData sd = TimeWarpSavedData.get(lvl);
                        sd.putCooldown(player.m_20148_(), cap.getCooldownEnd());
                    }
                } catch (Throwable t) {
                    // Don't let fallback persistence break logout handling
                    TimeWarp.LOGGER.debug("TimeWarpEvents.onPlayerLeave: failed to save to world data: {}", t.toString());
                }
            }
            // Needed when persisted was freshly created; writing back is harmless otherwise.
            ptag.m_128365_("PlayerPersisted", persisted);
        });
    }

    /**
     * On join always remove any stored cooldown (consume) and clear saved NBT so the cooldown never survives a relog.
     */
    @SubscribeEvent
    public static void onPlayerJoin(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag ptag = player.getPersistentData();
        // Both stored keys are removed on every join, whatever their values.
        if (ptag.m_128441_("PlayerPersisted")) {
            CompoundTag persisted = ptag.m_128469_("PlayerPersisted");
            if (persisted.m_128441_("TimeWarpCap")) persisted.m_128473_("TimeWarpCap");
            if (persisted.m_128441_("TimeWarpCooldownRemaining")) persisted.m_128473_("TimeWarpCooldownRemaining");
            ptag.m_128365_("PlayerPersisted", persisted);
        }
        player.getCapability(TimeWarpProvider.CAP).ifPresent(cap -> {
            // Consume any stored cooldown on join
            cap.setCooldownEnd(0);
            cap.updateBossBar(player);
            TimeWarp.LOGGER.info("[TimeWarp] Ripulito con successo il Cooldown Fantasma dal server player {}!", player.m_7755_().getString());
        });
        // Also remove any world-level fallback for this player
        try {
            // Clears the world fallback only for the level the player joins into.
            if (player.m_9236_() instanceof net.minecraft.server.level.ServerLevel lvl) {
                TimeWarpSavedData sd = TimeWarpSavedData.get(lvl);
                sd.removeCooldown(player.m_20148_());
            }
        } catch (Throwable t) {
            TimeWarp.LOGGER.debug("TimeWarpEvents.onPlayerJoin: fallback data cleanup failed: {}", t.toString());
        }
        // Schedule a delayed bossbar update on the server thread so vanilla/player state is fully initialized
        try {
            if (player.m_20194_() != null) {
                player.m_20194_().execute(() -> player.getCapability(TimeWarpProvider.CAP).ifPresent(c -> c.updateBossBar(player)));
            }
        } catch (Throwable t) {
            TimeWarp.LOGGER.debug("TimeWarpEvents.onPlayerJoin: failed to schedule delayed bossbar update: {}", t.toString());
        }
        // remove any prior scheduled restore marker
        pendingBossRestore.remove(player.m_20148_());
    }

    /**
     * Server tick handler to process pending bossbar restorations for players who reconnected since logout.
     */
    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        try {
            var server = net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
            if (server == null) return;
            var list = server.m_6846_();
            // The concurrent key set allows removal through the iterator while logout and join add
            // or remove ids.
            var it = pendingBossRestore.iterator();
            while (it.hasNext()) {
                var id = it.next();
                var p = list.m_11259_(id);
                // Ids of players not found stay in the set and are retried every server tick.
                if (p != null) {
                    p.getCapability(TimeWarpProvider.CAP).ifPresent(c -> c.updateBossBar(p));
                    it.remove();
                }
            }
        } catch (Throwable t) {
            TimeWarp.LOGGER.debug("TimeWarpEvents.serverTick: error processing pending boss restores: {}", t.toString());
        }
    }

    /**
     * Villager trade hook: add a Time Warp I book for configured emeralds to the Librarian level-3 trades.
     */
    @SubscribeEvent
    public static void onVillagerTrades(VillagerTradesEvent event) {
        if (!TimeWarpConfig.ENCHANT_VILLAGER_TRADE_ENABLED.get()) return;
        // The offer is added only for this profession, and only when the trade config is on.
        if (event.getType() == VillagerProfession.f_35594_) {
            var trades = event.getTrades();
            // Adds to the list keyed 3 in the trade map.
            var journeymanTrades = trades.get(3);
            // The factory runs per offer, so each offer gets its own fresh book stack.
            journeymanTrades.add((merchant, rand) -> {
                ItemStack book = new ItemStack(Items.f_42690_);
                // Always applies the enchantment at level 1.
                EnchantmentHelper.m_44865_(Map.of(TimeWarpEnchantments.TIME_WARP.get(), 1), book);
                return new MerchantOffer(new ItemStack(Items.f_42616_, TimeWarpConfig.ENCHANT_VILLAGER_EMERALD_COST.get()), book, 12, 1, 0.05f);
            });
        }
    }

    /**
     * Inform the player when a Time Warp enchanted book is combined with an unsupported item in an anvil.
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();
        if (left.m_41619_() || right.m_41619_()) return;
        // Only the item type the villager book uses, in the right slot, is inspected.
        if (right.m_41720_() != Items.f_42690_) return;
        Map<Enchantment, Integer> ench = EnchantmentHelper.m_44831_(right);
        if (!ench.containsKey(TimeWarpEnchantments.TIME_WARP.get())) return;
        // The handler only sends a message; it never sets output or cost, so normal anvil handling
        // decides the result.
        if (!TimeWarpEnchantments.TIME_WARP.get().m_6081_(left)) {
            if ((Object) event.getPlayer() instanceof Player player) {
                if (!player.m_9236_().m_5776_()) {
                    player.m_213846_(Component.m_237115_("timewarp.message.invalid_item_for_enchant"));
                }
            }
            // do not modify event output
        }
    }

}

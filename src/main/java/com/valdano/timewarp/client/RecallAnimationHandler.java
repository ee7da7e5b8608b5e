/*
 * Runs the client side of the recall ability. A start call plays a keyframe animation on the local
 * player and snapshots its position, rotation, health and food. Each client tick then counts
 * toward 60 ticks and spawns particles. On completion it sends that snapshot to the server in a
 * RallentamentoKeyPacket and starts a 600-tick local cooldown. Movement, a missing player or any
 * error cancels the recall. All state is static and shared by the tick, logout and start paths;
 * logout clears it so the next world starts fresh.
 */
package com.valdano.timewarp.client;

import com.valdano.timewarp.TimeWarp;
import com.valdano.timewarp.TimeWarpProvider;
import com.valdano.timewarp.network.RallentamentoKeyPacket;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestisce l'animazione di recall sul client (full client authority).
 */
@Mod.EventBusSubscriber(modid = "timewarp", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class RecallAnimationHandler {

    /**
     * Local cooldown length, in ticks, added to level time when a recall completes; 600 ticks is
     * 30 seconds at the normal 20 ticks per second.
     */
    private static final long CLIENT_RECALL_COOLDOWN_TICKS = 600L;
    /**
     * Counter value at which tickClient sends the recall, even if the animation is still playing;
     * 60 ticks is 3 seconds.
     */
    private static final int TOTAL_ANIMATION_TICKS          = 60;

    /**
     * Non-null while a recall is running. It also blocks the periodic snapshot refresh and is the
     * exact layer removed from the animation stack on cancel.
     */
    private static KeyframeAnimationPlayer currentRecallAnimation = null;
    /**
     * Set on start and cleared before the packet is sent, so each recall sends at most one packet.
     */
    private static boolean recallTeleportQueued   = false;
    /**
     * Set only after a successful load, so a failed load is retried on the next recall.
     */
    private static boolean animationDataLoaded    = false;
    /**
     * Level time at which the local cooldown ends; 0 means no cooldown, and it is restored to 0 on
     * the first tick and on logout.
     */
    private static long    clientCooldownEnd      = 0L;
    private static int     animationTickCounter   = 0;
    /**
     * Counts END-phase ticks toward the 20-tick snapshot refresh.
     */
    private static int     backgroundTicker       = 0;

    /**
     * Stays false until the first END tick that has both a level and a player, counted after class
     * load or after logout.
     */
    private static boolean firstTickCapturedForThisWorld = false;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(RecallAnimationHandler.class);
    /**
     * Snapshot sent with the recall. While it is null, the packet falls back to the player's live
     * coordinates.
     */
    private static Vec3 snapPosition = null;
    private static float snapYaw = 0.0f, snapPitch = 0.0f;
    private static float snapHealth = 20.0f;
    private static int   snapFood   = 20;
    /**
     * Runs at END phase, after ClientEvents has advanced the recall at START of the same tick.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        // Needs both a level and a local player. Until both exist nothing is captured and the
        // first-tick flag stays false.
        if (Minecraft.m_91087_().f_91073_ != null) {
            AbstractClientPlayer player = Minecraft.m_91087_().f_91074_;
            if (player != null) {
                // --- RESET CONDIZIONALE PRIMO TICK ---
                if (!firstTickCapturedForThisWorld) {
                    // 1. Registra lo snapshot
                    snapPosition = player.m_20182_();
                    snapYaw      = player.m_146908_();
                    snapPitch    = player.m_146909_();
                    snapHealth   = player.m_21223_();
                    snapFood     = player.m_36324_().m_38702_();

                    // 2. Azzera il cooldown client
                    clientCooldownEnd = 0L;

                    // 3. Azzera il cooldown nella Capability
                    player.getCapability(TimeWarpProvider.CAP).ifPresent(cap -> {
                        // Zeroes the cooldown stored in the player's capability on this client, so
                        // an earlier end time cannot block isCooldownActive in this world.
                        cap.setCooldownEnd(0L);
                    });

                    firstTickCapturedForThisWorld = true;
                    LOGGER.info("[TimeWarp] Mondo B avviato. Snapshot registrato, Cooldown Client e Capability azzerati.");
                }

                // Snapshot di prudenza ogni 20 tick
                backgroundTicker++;
                // The counter resets at 20, so the snapshot refreshes once every 20 ticks. The
                // refresh is skipped during a recall, which keeps the values taken at its start.
                if (backgroundTicker >= 20) {
                    backgroundTicker = 0;
                    if (currentRecallAnimation == null) {
                        snapPosition = player.m_20182_();
                        snapYaw      = player.m_146908_();
                        snapPitch    = player.m_146909_();
                        snapHealth   = player.m_21223_();
                        snapFood     = player.m_36324_().m_38702_();
                    }
                }
            }
        }
    }

    /**
     * Alla disconnessione azzera lo stato del recall e il cooldown nella Capability.
     */
    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        Minecraft mc = Minecraft.m_91087_();
        
        // 1. Azzera il cooldown nella Capability prima di uscire
        if (mc.f_91074_ != null) {
            // Runs only while the player still exists; the static fields below are reset either
            // way.
            mc.f_91074_.getCapability(TimeWarpProvider.CAP).ifPresent(cap -> {
                cap.setCooldownEnd(0L);
            });
        }

        // 2. Puliamo tutto il resto della RAM per isolare perfettamente i mondi
        snapPosition = null;
        snapYaw = 0.0f;
        snapPitch = 0.0f;
        snapHealth = 20.0f;
        snapFood = 20;
        
        // Drops only the reference; no layer is removed from the animation stack here.
        currentRecallAnimation = null;
        recallTeleportQueued = false;
        animationTickCounter = 0;
        backgroundTicker = 0;
        
        // Cleared so that the next world's first tick captures a new snapshot and zeroes the
        // cooldowns again.
        firstTickCapturedForThisWorld = false;
        clientCooldownEnd = 0L; 
        
        LOGGER.info("[TimeWarp] Reset totale completato all'uscita. RAM e Capability pulite.");
    }
    /**
     * Avvia il recall manuale con controllo Double-Guard.
     */
    public static void startRecallAnimation(AbstractClientPlayer player) {
        if (player == null) return;
        
        // Controllo se un'animazione è già in corso localmente
        if (currentRecallAnimation != null && currentRecallAnimation.isActive()) {
            LOGGER.debug("[TimeWarp] Recall già attivo, ignorato.");
            return;
        }

        // --- DOUBLE GUARD: Cooldown ---
        if (isCooldownActive(player)) {
            LOGGER.debug("[TimeWarp] Recall bloccato dal Cooldown.");
            return;
        }

        try {
            if (!animationDataLoaded) loadAnimationData();

            // Same namespace and path as ModAnimationRegistry.RECALL_ANIM.
            ResourceLocation animLoc = new ResourceLocation("timewarp", "recall");
            KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(animLoc);

            // Without animation data the live values are sent at once; this path does not call
            // startClientCooldown.
            if (animation == null) {
                TimeWarp.LOGGER.warn("[TimeWarp] Animazione recall non trovata → recall immediato");
                sendImmediateRecall(player);
                return;
            }

            // Salvataggio istantaneo dello snapshot
            snapPosition = player.m_20182_();
            snapYaw      = player.m_146908_();
            snapPitch    = player.m_146909_();
            snapHealth   = player.m_21223_();
            snapFood     = player.m_36324_().m_38702_();

            // Applicazione animazione
            AnimationStack animStack = PlayerAnimationAccess.getPlayerAnimLayer(player);
            // Clears priority 0 before adding, so this recall layer is the only one in that slot,
            // even if an earlier layer was left in the stack.
            animStack.removeLayer(0);
            currentRecallAnimation = new KeyframeAnimationPlayer(animation);
            animStack.addAnimLayer(0, currentRecallAnimation);

            // Arms the single send and restarts the tick count that tickClient uses.
            recallTeleportQueued = true;
            animationTickCounter = 0;

            TimeWarp.LOGGER.info("[TimeWarp] ✅ Iniziato recall manuale per il giocatore {}",
                player.m_7755_().getString());

        } catch (Throwable t) {
            // Any failure while loading or applying the animation falls back to an immediate
            // recall from the current position.
            TimeWarp.LOGGER.error("[TimeWarp] Errore nell'animazione recall", t);
            sendImmediateRecall(player);
        }
    }

    /**
     * Sends the live position, rotation, health and food in the same field order as the
     * end-of-animation packet. It does not clear currentRecallAnimation.
     */
    private static void sendImmediateRecall(AbstractClientPlayer player) {
        if (player == null) return;
        recallTeleportQueued = false;
        animationTickCounter = 0;
        TimeWarp.NETWORK.sendToServer(new RallentamentoKeyPacket(player.m_20185_(), player.m_20186_(), player.m_20189_(),
            player.m_146908_(), player.m_146909_(), player.m_21223_(), player.m_36324_().m_38702_()));
    }

    /**
     * Called from ClientEvents at the START of each client tick; it does nothing unless a recall
     * is running.
     */
    public static void tickClient() {
        if (currentRecallAnimation == null) return;

        Minecraft mc = Minecraft.m_91087_();
        AbstractClientPlayer player = mc.f_91074_;
        if (player == null) {
            cancelRecallAnimation();
            return;
        }

        try {
            // Annullamento se il giocatore si muove
            if (player.f_20900_ != 0.0F || player.f_20902_ != 0.0F || mc.f_91066_.f_92089_.m_90857_()) {
                LOGGER.info("[TimeWarp] Recall manuale interrotto dal movimento.");
                cancelRecallAnimation();
                return;
            }

            // The first particle frame uses 1. On the tick the counter reaches 60, particles are
            // drawn and then the packet is sent.
            animationTickCounter++;
            spawnRecallParticles(player, animationTickCounter);

            // TELETRASPORTO FINALE
            if (animationTickCounter >= TOTAL_ANIMATION_TICKS || !currentRecallAnimation.isActive()) {
                // Guards the send so that only one packet goes out per recall.
                if (recallTeleportQueued) {
                    recallTeleportQueued = false;
                    
                    // 1. INVIO AL SERVER
                    TimeWarp.NETWORK.sendToServer(new RallentamentoKeyPacket(
                        snapPosition != null ? snapPosition.f_82479_ : player.m_20185_(),
                        snapPosition != null ? snapPosition.f_82480_ : player.m_20186_(),
                        snapPosition != null ? snapPosition.f_82481_ : player.m_20189_(),
                        snapYaw, snapPitch, snapHealth, snapFood));
                    
                    // 2. AVVIO COOLDOWN CLIENT
                    startClientCooldown(player);
                    
                    // 3. EFFETTO FINALE
                    spawnRewindExplosion(player);
                }
                // Only the reference and counter are reset. The layer stays in the stack until the
                // next start clears priority 0, and the cooldown just set keeps blocking new
                // starts.
                currentRecallAnimation = null; 
                animationTickCounter = 0;
            }
        } catch (Throwable t) {
            // Any error during monitoring ends the recall without sending anything.
            TimeWarp.LOGGER.error("[TimeWarp] Errore nel monitoraggio recall", t);
            cancelRecallAnimation();
        }
    }

    /**
     * Removes the exact layer instance, ignoring any error, then always resets the recall fields.
     * The snapshot and cooldown are left untouched, so a cancelled recall costs no cooldown.
     */
    private static void cancelRecallAnimation() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && currentRecallAnimation != null) {
                AnimationStack animStack = PlayerAnimationAccess.getPlayerAnimLayer(mc.f_91074_);
                animStack.removeLayer(currentRecallAnimation);
            }
        } catch (Throwable ignored) {}
        currentRecallAnimation = null;
        recallTeleportQueued   = false;
        animationTickCounter   = 0;
    }

    /**
     * Draws a rotating ring on every tick of the recall and, from tick 45, a rising spiral that
     * completes at tick 60.
     */
    private static void spawnRecallParticles(AbstractClientPlayer player, int elapsedTicks) {
        Level level = player.m_9236_();
        if (level == null) return;

        double px = player.m_20185_();
        double py = player.m_20186_() + 1.0;
        double pz = player.m_20189_();

        int ringParticles = 10;
        double radius = 0.7;

        for (int i = 0; i < ringParticles; i++) {
            // Ten particles sit 2π/10 apart, and the whole ring turns 0.1 radians per tick; at
            // tick 10, particle 0 is at angle 1.0.
            double angle = (Math.PI * 2 * i) / ringParticles + (elapsedTicks * 0.1);
            double x = px + Math.cos(angle) * radius;
            double z = pz + Math.sin(angle) * radius;
            // Every ring particle shares the same bob, with amplitude 0.05 following sin(ticks ×
            // 0.15).
            double y = py + Math.sin(elapsedTicks * 0.15) * 0.05;
            level.m_7106_(ParticleTypes.f_123809_, x, y, z, Math.cos(angle) * 0.01, 0.02, Math.sin(angle) * 0.01);
        }

        if (elapsedTicks >= 45) {
            int wrapParticles = 16;
            double wrapRadius = 0.95;
            // Runs from 0 at tick 45 to 1 at tick 60; at tick 51 it is 6/15 = 0.4.
            double wrapProgress = (elapsedTicks - 45) / 15.0;

            for (int i = 0; i < wrapParticles; i++) {
                // Sixteen particles sit 2π/16 apart, and the offset makes one full turn over the
                // last 15 ticks.
                double angle = (Math.PI * 2 * i) / wrapParticles + (wrapProgress * Math.PI * 2.0);
                double x = px + Math.cos(angle) * wrapRadius;
                double z = pz + Math.sin(angle) * wrapRadius;
                // Climbs up to 0.9 above the ring height as progress reaches 1, plus a small
                // per-particle wobble of 0.08.
                double y = py + wrapProgress * 0.9 + Math.sin(elapsedTicks * 0.2 + i) * 0.08;
                // The velocity points inward toward the player and upward.
                level.m_7106_(ParticleTypes.f_123760_, x, y, z, -Math.cos(angle) * 0.01, 0.08, -Math.sin(angle) * 0.01);
                level.m_7106_(ParticleTypes.f_123809_, x, y, z, 0.0, 0.05 + (wrapProgress * 0.05), 0.0);
            }
        }
    }

    private static void spawnRewindExplosion(AbstractClientPlayer player) {
        Level level = player.m_9236_();
        if (level == null) return;
        double px = player.m_20185_();
        double py = player.m_20186_() + 1.0;
        double pz = player.m_20189_();
        // 40 iterations with two particles each give 80 particles. They appear at random angles,
        // radii from 0.2 to 1.0 and heights up to 1.2 above the base, moving outward at 0.15
        // horizontally.
        for (int i = 0; i < 40; i++) {
            double angle = Math.random() * Math.PI * 2.0;
            double radius = 0.2 + Math.random() * 0.8;
            double x = px + Math.cos(angle) * radius;
            double z = pz + Math.sin(angle) * radius;
            double y = py + Math.random() * 1.2;
            double vx = Math.cos(angle) * 0.15;
            double vz = Math.sin(angle) * 0.15;
            level.m_7106_(ParticleTypes.f_123760_, x, y, z, vx, 0.04, vz);
            level.m_7106_(ParticleTypes.f_123809_, x, y, z, vx * 0.5, 0.08, vz * 0.5);
        }
    }

    /**
     * Controlla il cooldown sia localmente che nella Capability.
     */
    private static boolean isCooldownActive(AbstractClientPlayer player) {
        // Both stored end times are compared against this level time.
        long now = player.m_9236_().m_46467_();
        
        // 1. Check registro locale (veloce)
        if (clientCooldownEnd > now) return true;

        // 2. Check Capability
        return player.getCapability(TimeWarpProvider.CAP)
            .map(cap -> cap.getCooldownEnd() > now)
            .orElse(false);
    }

    private static void startClientCooldown(AbstractClientPlayer player) {
        // Example: at level time 1000 this stores 1600, and isCooldownActive returns true while
        // the time is below 1600.
        clientCooldownEnd = player.m_9236_().m_46467_() + CLIENT_RECALL_COOLDOWN_TICKS;
    }

    /**
     * Loads PlayerAnimator resources from the client resource manager. Errors are logged and leave
     * the loaded flag false.
     */
    private static void loadAnimationData() {
        try {
            PlayerAnimationRegistry.resourceLoaderCallback(Minecraft.m_91087_().m_91098_(), LOGGER);
            animationDataLoaded = true;
        } catch (Throwable t) {
            LOGGER.warn("[TimeWarp] Failed to load PlayerAnimator animations", t);
        }
    }
}

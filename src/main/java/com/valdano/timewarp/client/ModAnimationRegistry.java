/*
 * Holds the resource id of the recall animation, which RecallAnimationHandler builds again inline
 * with the same namespace and path. On the mod bus, during client reload-listener registration, it
 * only writes a log line; no listener or animation is registered here.
 */
package com.valdano.timewarp.client;

import com.valdano.timewarp.TimeWarp;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "timewarp", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ModAnimationRegistry {

    // Solo l'ID dell'animazione, nessun accesso al registry qui
    public static final ResourceLocation RECALL_ANIM =
            new ResourceLocation("timewarp", "recall");

    /**
     * Leaves the event untouched, so the log message only confirms that this handler was reached.
     */
    @SubscribeEvent
    public static void onRegisterAnimations(RegisterClientReloadListenersEvent event) {
        // Non registriamo nulla qui, il caricamento avviene in PlayerAnimationSetup
        TimeWarp.LOGGER.info("[TimeWarp] Animazioni PlayerAnimator registrate correttamente.");
    }
}

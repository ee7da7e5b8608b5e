/*
 * During client setup, registers a PlayerAnimator data factory under the timewarp namespace that
 * gives each player a new, empty ModifierLayer. It then tries to load PlayerAnimator animation
 * resources at once from the client's resource manager. A load failure is logged and swallowed so
 * that setup continues. RecallAnimationHandler keeps its own loaded flag and calls the same loader
 * again on the first recall, regardless of this preload.
 */
package com.valdano.timewarp.client;

import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod.EventBusSubscriber(modid = "timewarp", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class PlayerAnimationSetup {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerAnimationSetup.class);

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        // Register player animator factory
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
            new ResourceLocation("timewarp", ""),
            0,
            player -> new ModifierLayer<>()
        );

        // Try to eagerly load PlayerAnimator resources so animations are available
        try {
            // Catches Throwable rather than only Exception, so errors thrown from inside the
            // library also leave client setup running.
            PlayerAnimationRegistry.resourceLoaderCallback(Minecraft.m_91087_().m_91098_(), LOGGER);
        } catch (Throwable t) {
            LOGGER.warn("[TimeWarp] Failed to preload PlayerAnimator animations", t);
        }
    }
}

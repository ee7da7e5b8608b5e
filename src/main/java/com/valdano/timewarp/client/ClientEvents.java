/*
 * Hooks two client events on the Forge bus. At the start of each client tick it advances the
 * recall in RecallAnimationHandler. After GUI overlay rendering it paints a tinted, striped
 * full-screen overlay, but only while the local player passes the check against the
 * NOSTALGIA_BLIND effect.
 */
package com.valdano.timewarp.client;

import com.valdano.timewarp.init.TimeWarpEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "timewarp", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ClientEvents {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both START and END phases. Filtering to START advances the recall
        // once per tick, before RecallAnimationHandler's own END-phase handler runs.
        if (event.phase != TickEvent.Phase.START) return;

        // Avanza l'animazione di recall
        RecallAnimationHandler.tickClient();
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // With no local player there is nothing to check the effect against, so nothing is drawn.
        if (mc.f_91074_ == null) return;

        if (!mc.f_91074_.m_21023_(TimeWarpEffects.NOSTALGIA_BLIND.get())) {
            return;
        }

        // Overlay nostalgia con effetto a strisce
        GuiGraphics gui = event.getGuiGraphics();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();

        // Overlay semi-trasparente con tinta arancione
        gui.m_280509_(0, 0, width, height, 0xCCFF6600);

        // Strisce orizzontali con trasparenza alternata
        for (int y = 0; y < height; y += 20) {
            // y advances in steps of 20, so y / 20 % 2 alternates between 0 and 1, giving alpha 60
            // or 140. For y = 40 the band index is 2 and the remainder is 0, so alpha is 60.
            int alpha = 60 + y / 20 % 2 * 80;
            // Each band is 10 pixels tall out of every 20 pixels. The alpha is shifted into the
            // top byte and OR'd with the fixed low-bit color 0xff88.
            gui.m_280509_(0, y, width, y + 10, alpha << 24 | 0xff88);
        }

        // Velatura rossa finale
        gui.m_280509_(0, 0, width, height, 0x55FF0000);
    }
}

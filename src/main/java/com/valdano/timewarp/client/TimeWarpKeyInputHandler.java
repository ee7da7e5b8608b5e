/*
 * Listens to client key input while a world and a local player exist and f_91080_ is null. A
 * RECALL press becomes a call to RecallAnimationHandler.startRecallAnimation. An AREA_ABILITY
 * press becomes an AreaAbilityPacket sent to the server.
 */
package com.valdano.timewarp.client;

import com.valdano.timewarp.TimeWarp;
import com.valdano.timewarp.TimeWarpKeyBindings;
import com.valdano.timewarp.network.AreaAbilityPacket;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "timewarp", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class TimeWarpKeyInputHandler {

    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null || mc.f_91080_ != null) return;

        // Gestione recall
        if (TimeWarpKeyBindings.RECALL.m_90859_()) {
            // The cooldown and already-running checks happen inside startRecallAnimation, so
            // repeated presses are filtered there.
            RecallAnimationHandler.startRecallAnimation(mc.f_91074_);
        }

        // Gestione skill area
        if (TimeWarpKeyBindings.AREA_ABILITY.m_90859_()) {
            // The packet is built with no arguments. The two keys are tested independently, so one
            // event can trigger both.
            TimeWarp.NETWORK.sendToServer(new AreaAbilityPacket());
        }
    }
}

/*
 * Creates two client-only key mappings, recall on J and an area ability on Z, under one shared
 * category, and hands them to the game when Forge fires its key mapping registration event on the
 * mod bus.
 */
package com.valdano.timewarp;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "timewarp", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class TimeWarpKeyBindings {
    public static final KeyMapping RECALL = new KeyMapping(
            "key.timewarp.recall",
            GLFW.GLFW_KEY_J,
            "key.categories.timewarp"
    );

    public static final KeyMapping AREA_ABILITY = new KeyMapping(
            "key.timewarp.area_ability",
            GLFW.GLFW_KEY_Z,
            "key.categories.timewarp"
    );

    @SubscribeEvent
    public static void registerKeyBindings(RegisterKeyMappingsEvent event) {
        // A mapping that is not registered here never shows up in the controls screen and never
        // reports key presses.
        event.register(RECALL);
        event.register(AREA_ABILITY);
    }
}

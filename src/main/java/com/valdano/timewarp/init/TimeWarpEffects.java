/*
 * Registers NostalgiaBlindEffect as timewarp:nostalgia_blind through a deferred register for mob
 * effects.
 */
package com.valdano.timewarp.init;

import com.valdano.timewarp.effect.NostalgiaBlindEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TimeWarpEffects {
    public static final DeferredRegister<MobEffect> EFFECTS =
        DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "timewarp");

    /**
     * The constructor reference is the supplier, so the effect instance is created when the
     * register runs, not when this class loads.
     */
    public static final RegistryObject<MobEffect> NOSTALGIA_BLIND = EFFECTS.register(
        "nostalgia_blind",
        NostalgiaBlindEffect::new
    );
}

/*
 * Registers the two armor enchantments, time_warp and space, through a deferred enchantment
 * register in the timewarp namespace.
 */
package com.valdano.timewarp.init;

import com.valdano.timewarp.enchantment.SpaceEnchantmentType;
import com.valdano.timewarp.enchantment.TimeWarpEnchantmentType;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TimeWarpEnchantments {
    public static final DeferredRegister<Enchantment> ENCHANTMENTS = DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "timewarp");

    /**
     * These ids are the ones SpaceEnchantmentEvents builds as ResourceLocations, so renaming
     * either one stops those lookups from finding these entries.
     */
    public static final RegistryObject<Enchantment> TIME_WARP = ENCHANTMENTS.register("time_warp", TimeWarpEnchantmentType::new);
    public static final RegistryObject<Enchantment> SPACE = ENCHANTMENTS.register("space", SpaceEnchantmentType::new);
}

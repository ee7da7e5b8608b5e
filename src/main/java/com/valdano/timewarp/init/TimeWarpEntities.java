/*
 * Creates the deferred entity-type register for the timewarp namespace; this class adds no entries
 * to it.
 */
package com.valdano.timewarp.init;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class TimeWarpEntities {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "timewarp");
}

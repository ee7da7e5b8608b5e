/*
 * Declares a deferred register for global loot modifier codecs in the timewarp namespace, with
 * three codecs under the ids add_time_warp_book, add_scarlet_shard and add_scarlet_template.
 */
package com.valdano.timewarp;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TimeWarpLootModifiers {
    /**
     * Entries are created only once this register is attached to a mod event bus; until then each
     * RegistryObject below holds no value.
     */
    public static final DeferredRegister<com.mojang.serialization.Codec<? extends IGlobalLootModifier>> GLM =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "timewarp");

    /**
     * Loot modifier JSON files pick this codec by the id timewarp:add_time_warp_book.
     */
    public static final RegistryObject<com.mojang.serialization.Codec<AddTimeWarpBookModifier>> ADD_BOOK =
            GLM.register("add_time_warp_book", () -> AddTimeWarpBookModifier.CODEC);

    public static final RegistryObject<com.mojang.serialization.Codec<AddScarletShardModifier>> ADD_SHARD =
            GLM.register("add_scarlet_shard", () -> AddScarletShardModifier.CODEC);

    public static final RegistryObject<com.mojang.serialization.Codec<AddScarletTemplateModifier>> ADD_TEMPLATE =
            GLM.register("add_scarlet_template", () -> AddScarletTemplateModifier.CODEC);
}

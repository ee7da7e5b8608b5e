// Stand-in for Minecraft's DamageTypes (host).
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageTypes {
    private static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));
    public static final ResourceKey<DamageType> f_268671_ = ResourceKey.create(REGISTRY, new ResourceLocation("fall"));
    public static final ResourceKey<DamageType> GENERIC = ResourceKey.create(REGISTRY, new ResourceLocation("generic"));
    public static final ResourceKey<DamageType> MOB_ATTACK = ResourceKey.create(REGISTRY, new ResourceLocation("mob_attack"));
}

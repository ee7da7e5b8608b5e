// Stand-in for Forge's IForgeRegistry (host).
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only four lookups; Forge's interface has many more.
 */
public interface IForgeRegistry<T> {
    T getValue(ResourceLocation name);
    ResourceLocation getKey(T value);
    Collection<T> getValues();
    ResourceKey<Registry<T>> getRegistryKey();
}

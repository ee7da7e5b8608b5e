// Stand-in for Forge's registries (host): one insertion-ordered map per registry key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T>, Registry<T> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new ConcurrentHashMap<>();
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<T>> key) { this.key = key; }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> ForgeRegistry<T> of(ResourceKey<? extends Registry<? extends T>> key) {
        return (ForgeRegistry<T>) ALL.computeIfAbsent(key.location(), l -> new ForgeRegistry<>((ResourceKey) key));
    }

    public void register(ResourceLocation name, T value) {
        if (entries.putIfAbsent(name, value) != null) throw new IllegalStateException("Duplicate registration " + name);
    }

    /**
     * A missing name gives null here even for registries that Forge gives a default value, such as
     * air for blocks and items.
     */
    @Override public T getValue(ResourceLocation name) { return entries.get(name); }
    @Override public T m_7745_(ResourceLocation name) { return entries.get(name); }
    @Override public Collection<T> getValues() { return entries.values(); }
    @Override public ResourceKey<Registry<T>> getRegistryKey() { return key; }

    @Override
    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }

    public boolean containsKey(ResourceLocation name) { return entries.containsKey(name); }
}

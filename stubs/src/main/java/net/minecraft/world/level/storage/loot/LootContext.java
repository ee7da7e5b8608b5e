// Stand-in for Minecraft's LootContext (host): the random source and the table being rolled.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public record LootContext(RandomSource random, ResourceLocation getQueriedLootTableId) {
    public RandomSource m_230907_() { return random; }
}

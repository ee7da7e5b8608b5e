/*
 * Adds one SCARLET_INGOT stack to the generated loot when the value from
 * context.m_230907_().m_188501_() is below 0.1f, and otherwise returns the list unchanged. CODEC
 * builds instances only from the base conditions read by LootModifier.codecStart. codec() returns
 * that same codec, so the serialized form carries the conditions and nothing else.
 */
package com.valdano.timewarp;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valdano.timewarp.init.TimeWarpItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Simple Global Loot Modifier that adds a 10% chance to drop a Scarlet Ingot.
 */
public class AddScarletShardModifier extends LootModifier {
    public static final Codec<AddScarletShardModifier> CODEC = RecordCodecBuilder
            .create(inst -> LootModifier.codecStart(inst).apply(inst, AddScarletShardModifier::new));

    protected AddScarletShardModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {
        // Roll a small chance; if matches, add one Scarlet Ingot
        if (context.m_230907_().m_188501_() < 0.1f) {
            // A passing roll appends a new stack of count one to the same list that is returned,
            // and entries already in the list are not touched.
            generatedLoot.add(new ItemStack(TimeWarpItems.SCARLET_INGOT.get()));
        }
        return generatedLoot;
    }

    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

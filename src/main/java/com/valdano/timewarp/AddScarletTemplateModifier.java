/*
 * Appends one SCARLET_TEMPLATE stack to the generated loot when the value from
 * context.m_230907_().m_188501_() is below 0.15f, and otherwise passes the list through untouched.
 * The conditions parsed by LootModifier.codecStart are the only data in CODEC, and they go
 * straight to the LootModifier constructor.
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
 * Global Loot Modifier that occasionally adds a Scarlet smithing template
 * to loot.
 */
public class AddScarletTemplateModifier extends LootModifier {
    public static final Codec<AddScarletTemplateModifier> CODEC = RecordCodecBuilder.create(
            inst -> LootModifier.codecStart(inst).apply(inst, AddScarletTemplateModifier::new));

    protected AddScarletTemplateModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {
        if (context.m_230907_().m_188501_() < 0.15f) { // 15% chance to add a template
            // The list is changed in place and then returned, so earlier entries stay ahead of the
            // added stack.
            generatedLoot.add(new ItemStack(TimeWarpItems.SCARLET_TEMPLATE.get()));
        }
        return generatedLoot;
    }

    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

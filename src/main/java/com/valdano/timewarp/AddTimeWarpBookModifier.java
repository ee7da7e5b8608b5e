/*
 * Appends a stack of Items.f_42690_ with the TIME_WARP enchantment at level 1 to the generated
 * loot. The chance comes from TimeWarpConfig.ENCHANT_BOOK_LOOT_CHANCE on every call. Because it is
 * not stored in CODEC, a config change applies on the next loot roll, and the codec holds only the
 * base conditions.
 */
package com.valdano.timewarp;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.valdano.timewarp.init.TimeWarpEnchantments;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class AddTimeWarpBookModifier extends LootModifier {
    public static final Codec<AddTimeWarpBookModifier> CODEC = RecordCodecBuilder
            .create(inst -> LootModifier.codecStart(inst).apply(inst, AddTimeWarpBookModifier::new));

    protected AddTimeWarpBookModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot,
            LootContext context) {
        double chance = TimeWarpConfig.ENCHANT_BOOK_LOOT_CHANCE.get();
        // A chance of zero or below returns before m_230907_() is called at all.
        if (chance <= 0)
            return generatedLoot; // disabled

        // The float roll is compared with the double chance: with a chance of 0.25, a roll of 0.2
        // adds the book and a roll of 0.3 does not.
        if (context.m_230907_().m_188501_() < chance) {
            ItemStack book = new ItemStack(Items.f_42690_);
            // Map.of builds a one-entry map pairing TIME_WARP with level 1, and the stack is
            // passed to EnchantmentHelper.m_44865_ with that map before it is added to the loot.
            EnchantmentHelper.m_44865_(
                    Map.of(TimeWarpEnchantments.TIME_WARP.get(), 1), book);
            generatedLoot.add(book);
        }
        return generatedLoot;
    }

    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }
}

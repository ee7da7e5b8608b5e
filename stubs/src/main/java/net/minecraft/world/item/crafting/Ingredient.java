// Stand-in for Minecraft's Ingredient (host): matches listed items or the members of an item tag.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Built from no items, it matches nothing, unlike Minecraft's, which matches empty stacks.
 */
public class Ingredient implements Predicate<ItemStack> {
    private final Supplier<List<Item>> items;

    private Ingredient(Supplier<List<Item>> items) { this.items = items; }

    public static Ingredient m_204132_(TagKey<Item> tag) { return new Ingredient(tag::values); }

    public static Ingredient of(Item... items) { return new Ingredient(() -> List.of(items)); }

    @Override
    public boolean test(ItemStack stack) { return stack != null && items.get().contains(stack.m_41720_()); }
}

// Stand-in for Minecraft's MerchantOffer (host): what the player pays and what the player gets.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public record MerchantOffer(ItemStack getCostA, ItemStack getResult, int maxUses, int xp, float priceMultiplier) {}

// Stand-in for Minecraft's EnchantmentCategory (host): armor categories.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

public enum EnchantmentCategory {
    ARMOR(null), ARMOR_FEET(EquipmentSlot.FEET), ARMOR_LEGS(EquipmentSlot.LEGS), ARMOR_CHEST(EquipmentSlot.CHEST), ARMOR_HEAD(EquipmentSlot.HEAD);

    private final EquipmentSlot slot;

    EnchantmentCategory(EquipmentSlot slot) { this.slot = slot; }

    public boolean canEnchant(Item item) {
        return item instanceof ArmorItem a && (slot == null || a.getType().getSlot() == slot);
    }
}

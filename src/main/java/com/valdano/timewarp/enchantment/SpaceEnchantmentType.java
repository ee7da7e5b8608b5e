package com.valdano.timewarp.enchantment;

import com.valdano.timewarp.TimeWarpConfig;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Space armor enchantment whose rarity comes from config and which is valid in all four armor
 * slots.
 */
public class SpaceEnchantmentType extends Enchantment {
    public SpaceEnchantmentType() {
        // The rarity is read once, when the registry builds this instance, and there is no
        // fallback if reading fails.
        super(
            TimeWarpConfig.SPACE_ENCHANT_RARITY.get(),
            EnchantmentCategory.ARMOR_CHEST,
            new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
            }
        );
    }

    @Override
    public int m_6586_() {
        // The highest level is 2, and the event handlers treat any level from 2 up the same way.
        return 2;
    }

    @Override
    public int m_6183_(int level) {
        // Level 1 gives 30 and level 2 gives 45.
        return 30 + (level - 1) * 15;
    }

    @Override
    public int m_6175_(int level) {
        // The window is 40 above the minimum. Level 1 gives 70 and level 2 gives 85.
        return this.m_6183_(level) + 40;
    }

    @Override
    public boolean m_6591_() {
        return false;
    }

    @Override
    public boolean isAllowedOnBooks() {
        // Permetti l'uso su libri/edizioni magiche
        return true;
    }

    /**
     * Accepts any ArmorItem, which is wider than the ARMOR_CHEST category passed to the
     * constructor.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        // Consenti l'applicazione su qualsiasi armatura
        return stack.m_41720_() instanceof ArmorItem;
    }

    @Override
    public boolean m_5975_(Enchantment other) {
        // Accetti combinazioni vanilla e personalizzate (esclude solo Space su se stesso)
        if (other instanceof SpaceEnchantmentType) return false;
        // All other pairings defer to the base rule.
        return super.m_5975_(other);
    }

    @Override
    public net.minecraft.network.chat.Component m_44700_(int level) {
        net.minecraft.network.chat.MutableComponent name = net.minecraft.network.chat.Component.m_237115_(this.m_44704_());
        // The suffix is skipped only for level 1 when the maximum is 1. With a maximum of 2, the
        // enchantment.level key is always appended.
        if (level != 1 || this.m_6586_() != 1) {
            name.m_130946_(" ").m_7220_(net.minecraft.network.chat.Component.m_237115_("enchantment.level." + level));
        }
        name.m_130940_(net.minecraft.ChatFormatting.AQUA);
        // Descrizione dettagliata dopo il nome
        net.minecraft.network.chat.MutableComponent tip = net.minecraft.network.chat.Component.m_237115_(this.m_44704_() + ".tooltip").m_130940_(net.minecraft.ChatFormatting.GRAY);
        // The name and the gray tooltip are joined with a space into one component: a tooltip
        // line does not break at a newline.
        return name.m_130946_(" ").m_7220_(tip);
    }
}

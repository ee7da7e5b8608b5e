package com.valdano.timewarp.enchantment;

import com.valdano.timewarp.TimeWarpConfig;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Time Warp armor enchantment whose rarity comes from config and which is valid in any armor slot.
 */
public class TimeWarpEnchantmentType extends Enchantment {
    public TimeWarpEnchantmentType() {
        super(
            TimeWarpConfig.ENCHANT_RARITY.get(),
            EnchantmentCategory.ARMOR,
            new EquipmentSlot[] {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
            }
        );
    }

    // Safe helpers per i valori config con fallback in caso non siano registrati
    private static int safeMinCost() {
        // If reading the config throws IllegalStateException, 50 is used instead.
        try {
            return TimeWarpConfig.ENCHANT_MIN_COST.get();
        } catch (IllegalStateException e) {
            return 50;
        }
    }
    /**
     * If reading the config throws IllegalStateException, 100 is used instead.
     */
    private static int safeMaxCost() {
        try {
            return TimeWarpConfig.ENCHANT_MAX_COST.get();
        } catch (IllegalStateException e) {
            return 100;
        }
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
     * Every level costs the same, because the level argument is ignored.
     */
    @Override
    public int m_6183_(int level) {
        // Costo minimo infusione
        return safeMinCost();
    }

    /**
     * Like the minimum, the maximum is the same for every level.
     */
    @Override
    public int m_6175_(int level) {
        // Costo massimo infusione
        return safeMaxCost();
    }

    /**
     * Any ArmorItem qualifies, regardless of the ARMOR category given to the constructor.
     */
    @Override
    public boolean m_6081_(ItemStack stack) {
        // Consenti l'applicazione su qualsiasi armatura
        return stack.m_41720_() instanceof ArmorItem;
    }

    @Override
    public net.minecraft.network.chat.Component m_44700_(int level) {
        // Unlike Space, the name never gets a level suffix.
        net.minecraft.network.chat.MutableComponent name = net.minecraft.network.chat.Component.m_237115_(this.m_44704_());
        // Descrizione dettagliata dopo il nome
        net.minecraft.network.chat.MutableComponent tip = net.minecraft.network.chat.Component.m_237115_(this.m_44704_() + ".tooltip").m_130940_(net.minecraft.ChatFormatting.GRAY);
        // The name and the gray tooltip are joined with a space into one component: a tooltip
        // line does not break at a newline.
        return name.m_130946_(" ").m_7220_(tip);
    }
}

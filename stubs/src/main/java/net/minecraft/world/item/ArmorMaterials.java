// Stand-in for Minecraft's ArmorMaterials (host): iron only.
package net.minecraft.world.item;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

public enum ArmorMaterials implements ArmorMaterial {
    IRON;

    @Override public int m_266425_(ArmorItem.Type type) { return 15 * switch (type) { case HELMET -> 11; case CHESTPLATE -> 16; case LEGGINGS -> 15; case BOOTS -> 13; }; }
    @Override public int m_7366_(ArmorItem.Type type) { return switch (type) { case HELMET, BOOTS -> 2; case CHESTPLATE -> 6; case LEGGINGS -> 5; }; }
    @Override public int m_6646_() { return 9; }
    /**
     * Gives the item.armor.equip_netherite sound, unlike Minecraft, whose iron material uses the
     * iron equip sound.
     */
    @Override public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
    @Override public Ingredient m_6230_() { return Ingredient.of(Items.IRON_INGOT); }
    @Override public String m_6082_() { return "iron"; }
    @Override public float m_6651_() { return 0; }
    @Override public float m_6649_() { return 0; }
}

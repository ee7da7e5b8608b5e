/*
 * Defines one shared armor material, CHRONO, whose per-slot numbers come from switches over
 * ArmorItem.Type and whose other properties are fixed constants. Its Ingredient is built from the
 * timewarp:scarlet_ingot item tag. Every armor piece in TimeWarpItems uses this single instance.
 */
package com.valdano.timewarp.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.Ingredient;

public class TimeWarpArmorMaterials implements ArmorMaterial {

    public static final ArmorMaterial CHRONO = new TimeWarpArmorMaterials();

    @Override
    public int m_266425_(ArmorItem.Type slot) {
        int base = switch (slot) {
            case BOOTS -> 13;
            case LEGGINGS -> 15;
            case CHESTPLATE -> 16;
            case HELMET -> 11;
        };
        // The per-slot base is multiplied by 25: CHESTPLATE gives 16 * 25 = 400, HELMET 11 * 25 =
        // 275 and BOOTS 13 * 25 = 325.
        return base * 25;
    }

    @Override
    public int m_7366_(ArmorItem.Type slot) {
        return switch (slot) {
            case BOOTS -> 4;
            case LEGGINGS -> 7;
            case CHESTPLATE -> 8;
            case HELMET -> 4;
        };
    }

    @Override
    public int m_6646_() {
        return 30;
    }

    @Override
    public SoundEvent m_7344_() {
        return SoundEvents.f_11679_;
    }

    @Override
    public Ingredient m_6230_() {
        TagKey<Item> tag = TagKey.m_203882_(
            Registries.f_256913_,
            new ResourceLocation("timewarp", "scarlet_ingot")
        );
        // Any item carrying the tag matches, so the tag's contents decide what qualifies, and an
        // empty tag matches nothing.
        return Ingredient.m_204132_(tag);
    }

    @Override
    public String m_6082_() {
        return "timewarp:scarlet_robe";
    }

    @Override
    public float m_6651_() {
        return 5.0F;
    }

    @Override
    public float m_6649_() {
        return 0.3F;
    }
}

/*
 * Registers the timewarp items through one deferred register. These are four Scarlet armor pieces
 * on the shared CHRONO material, an ingot, a netherite-tier blade, a template and a corrupted
 * blade. Each entry is created lazily by its supplier when the register fires, so get() on any of
 * them works only after registration. Most entries call m_41486_ and set a Rarity, and
 * TimeWarpTabs reads several of them back to fill its creative tab.
 */
package com.valdano.timewarp.init;

import com.valdano.timewarp.item.CorruptedMythicBladeItem;
import com.valdano.timewarp.item.ScarletBladeItem;
import com.valdano.timewarp.item.ScarletIngotItem;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TimeWarpItems {

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "timewarp");

    // ———————————————————————————
    // ARMOR SET (Scarlet)
    // ———————————————————————————
    public static final RegistryObject<Item> SCARLET_HELMET =
            ITEMS.register("scarlet_helmet", () -> new ArmorItem(
                    TimeWarpArmorMaterials.CHRONO,
                    ArmorItem.Type.HELMET,
                    new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)
            ));

    /**
     * Only ArmorItem.Type differs from the helmet, and it selects the per-slot values in
     * TimeWarpArmorMaterials: CHESTPLATE gives 8 from m_7366_ and 16 * 25 = 400 from m_266425_.
     */
    public static final RegistryObject<Item> SCARLET_CHESTPLATE =
            ITEMS.register("scarlet_chestplate", () -> new ArmorItem(
                    TimeWarpArmorMaterials.CHRONO,
                    ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)
            ));

    public static final RegistryObject<Item> SCARLET_LEGGINGS =
            ITEMS.register("scarlet_leggings", () -> new ArmorItem(
                    TimeWarpArmorMaterials.CHRONO,
                    ArmorItem.Type.LEGGINGS,
                    new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)
            ));

    /**
     * BOOTS selects 4 from m_7366_ and 13 * 25 = 325 from m_266425_.
     */
    public static final RegistryObject<Item> SCARLET_BOOTS =
            ITEMS.register("scarlet_boots", () -> new ArmorItem(
                    TimeWarpArmorMaterials.CHRONO,
                    ArmorItem.Type.BOOTS,
                    new Item.Properties().m_41486_().m_41497_(Rarity.EPIC)
            ));

    // ———————————————————————————
    // CRAFTING MATERIAL & TEMPLATE
    // ———————————————————————————
    public static final RegistryObject<Item> SCARLET_INGOT =
            ITEMS.register("scarlet_ingot", () ->
                    new ScarletIngotItem(new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));

    /**
     * The blade takes Tiers.NETHERITE as its tier, plus the same m_41486_ and EPIC rarity as the
     * armor.
     */
    public static final RegistryObject<Item> SCARLET_BLADE =
            ITEMS.register("scarlet_blade", () ->
                    new ScarletBladeItem(Tiers.NETHERITE, new Item.Properties().m_41486_().m_41497_(Rarity.EPIC))
            );

    /**
     * The template is a plain Item with RARE rarity only, and unlike the other entries it does not
     * call m_41486_.
     */
    public static final RegistryObject<Item> SCARLET_TEMPLATE =
        ITEMS.register("scarlet_template", () ->
            new Item(new Item.Properties().m_41497_(Rarity.RARE))
        );

    /**
     * No properties are passed here, so whatever the blade uses comes from
     * CorruptedMythicBladeItem's no-argument constructor.
     */
    public static final RegistryObject<Item> CORRUPTED_MYTHIC_BLADE = ITEMS.register("corrupted_mythic_blade", CorruptedMythicBladeItem::new);
}

/*
 * Checks registered content on the shared server. It covers both enchantments' rules and tooltips,
 * and the Scarlet armor material, item lifetimes and creative tab. It also covers the corrupted
 * blade's particle burst and the Nostalgia Blind effect with its client overlay. Most checks
 * compare against fixed numbers, so a value changed in the mod must change here as well.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.valdano.timewarp.init.TimeWarpArmorMaterials;
import com.valdano.timewarp.init.TimeWarpEffects;
import com.valdano.timewarp.init.TimeWarpEnchantments;
import com.valdano.timewarp.init.TimeWarpItems;
import com.valdano.timewarp.init.TimeWarpTabs;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Enchantment rules, items, the Nostalgia Blind effect and overlay. */
class ItemsTest {
    @BeforeAll
    static void boot() { Game.server(); }

    @Test
    void enchantmentsAnswerTheTableAndTheAnvil() {
        Enchantment warp = TimeWarpEnchantments.TIME_WARP.get(), space = TimeWarpEnchantments.SPACE.get();
        assertSame(warp, ForgeRegistries.ENCHANTMENTS.getValue(new net.minecraft.resources.ResourceLocation("timewarp", "time_warp")));
        assertEquals(Enchantment.Rarity.VERY_RARE, warp.getRarity());
        assertEquals(Enchantment.Rarity.VERY_RARE, space.getRarity());
        // Time Warp gives 80 and 150 at both level 1 and level 3, so its two costs do not grow
        // with level. Space goes from 30 to 45 and from 70 to 85, adding 15 per level.
        assertEquals(List.of(80, 150, 80, 150), List.of(warp.m_6183_(1), warp.m_6175_(1), warp.m_6183_(3), warp.m_6175_(3)));
        assertEquals(List.of(30, 70, 45, 85), List.of(space.m_6183_(1), space.m_6175_(1), space.m_6183_(2), space.m_6175_(2)));
        // Both enchantments must accept vanilla and Scarlet armor, refuse a sword and be allowed
        // on books.
        for (Enchantment e : List.of(warp, space)) {
            assertTrue(e.m_6081_(new ItemStack(Items.IRON_BOOTS)) && e.m_6081_(new ItemStack(TimeWarpItems.SCARLET_HELMET.get())));
            assertFalse(e.m_6081_(new ItemStack(Items.DIAMOND_SWORD)));
            assertTrue(e.isAllowedOnBooks());
            assertFalse(e.m_6591_());
        }
        assertEquals(2, space.m_6586_());
        // Space cannot be combined with itself but can sit next to Time Warp.
        assertFalse(space.isCompatibleWith(space));
        assertTrue(space.isCompatibleWith(warp));

        // The full name is the name and level followed by a description, and the last sibling,
        // holding that description, must be styled gray.
        MutableComponent name = (MutableComponent) space.m_44700_(2);
        assertEquals("Space II Softens falls and lets the recall key take you home.", name.getString());
        MutableComponent tip = (MutableComponent) name.getSiblings().get(name.getSiblings().size() - 1);
        assertEquals(net.minecraft.ChatFormatting.GRAY, tip.getStyle());
        assertEquals("Time Warp With a full armor set, a lethal hit sends you back in time.", warp.m_44700_(1).getString());
    }

    @Test
    void itemsKeepTheirMaterialLifespanAndTabOrder() {
        ArmorItem chest = (ArmorItem) TimeWarpItems.SCARLET_CHESTPLATE.get();
        assertSame(TimeWarpArmorMaterials.CHRONO, chest.m_40401_());
        // The 400 matches the chestplate entry in the per-type list just below.
        assertEquals(400, new ItemStack(chest).m_41776_());
        assertEquals(List.of(325, 375, 400, 275), List.of(ArmorItem.Type.BOOTS, ArmorItem.Type.LEGGINGS, ArmorItem.Type.CHESTPLATE, ArmorItem.Type.HELMET)
                .stream().map(TimeWarpArmorMaterials.CHRONO::m_266425_).toList());
        // Summing the per-type values over all four armor types must give 23.
        assertEquals(23, List.of(ArmorItem.Type.values()).stream().mapToInt(TimeWarpArmorMaterials.CHRONO::m_7366_).sum());
        assertEquals(5.0F, TimeWarpArmorMaterials.CHRONO.m_6651_());
        assertEquals(0.3F, TimeWarpArmorMaterials.CHRONO.m_6649_());
        assertEquals(30, TimeWarpArmorMaterials.CHRONO.m_6646_());
        assertTrue(TimeWarpArmorMaterials.CHRONO.m_6230_().test(new ItemStack(TimeWarpItems.SCARLET_INGOT.get())), "repair tag");
        assertFalse(TimeWarpArmorMaterials.CHRONO.m_6230_().test(new ItemStack(Items.IRON_INGOT)));

        var level = Game.server().m_129783_();
        // Three item entities share one spot. After 6001 ticks, one past the usual 6000-tick
        // despawn, only the template is gone, so the ingot and blade must have longer lifespans.
        ItemEntity ingot = new ItemEntity(level, 0, 70, 0, new ItemStack(TimeWarpItems.SCARLET_INGOT.get()));
        ItemEntity blade = new ItemEntity(level, 0, 70, 0, new ItemStack(TimeWarpItems.SCARLET_BLADE.get()));
        ItemEntity plain = new ItemEntity(level, 0, 70, 0, new ItemStack(TimeWarpItems.SCARLET_TEMPLATE.get()));
        List.of(ingot, blade, plain).forEach(level::addFreshEntity);
        Game.tick(6001);
        assertTrue(plain.isRemoved());
        assertFalse(ingot.isRemoved() || blade.isRemoved());

        // The tab's display items must appear in exactly this order.
        assertEquals(List.of(TimeWarpItems.SCARLET_INGOT.get(), TimeWarpItems.SCARLET_TEMPLATE.get(), TimeWarpItems.SCARLET_HELMET.get(),
                TimeWarpItems.SCARLET_CHESTPLATE.get(), TimeWarpItems.SCARLET_LEGGINGS.get(), TimeWarpItems.SCARLET_BOOTS.get(), TimeWarpItems.SCARLET_BLADE.get()),
                TimeWarpTabs.TIMEWARP_TAB.get().getDisplayItems().stream().map(ItemStack::m_41720_).toList());
        assertEquals("Time Warp", TimeWarpTabs.TIMEWARP_TAB.get().getDisplayName().getString());
    }

    @Test
    void corruptedBladeHitSendsParticles() {
        ServerPlayer p = Game.join();
        Monster mob = new Monster(EntityType.ZOMBIE, p.m_9236_()) {};
        // Particles are cleared first, so the count of 30 comes only from this one attack with the
        // blade in the main hand.
        p.m_9236_().particles.clear();
        p.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(TimeWarpItems.CORRUPTED_MYTHIC_BLADE.get()));
        p.attack(mob);
        assertEquals(30, p.m_9236_().particles.stream().filter(x -> x.type() == ParticleTypes.f_123745_).count());
    }

    @Test
    void nostalgiaBlindOverlayOnlyWhileAffected() {
        var effect = TimeWarpEffects.NOSTALGIA_BLIND.get();
        assertEquals(MobEffectCategory.HARMFUL, effect.getCategory());
        assertEquals(0x553322, effect.getColor());
        assertTrue(effect.m_6584_(1, 0));
        assertEquals("Nostalgia Blind", net.minecraft.network.chat.Component.m_237115_(effect.getDescriptionId()).getString());

        ServerPlayer p = Game.join();
        // After one tick without the effect, the overlay must have no fills, which shows it draws
        // only while the effect is active.
        Game.tick(1);
        assertTrue(Minecraft.m_91087_().renderOverlay().fills.isEmpty());
        p.m_7292_(new MobEffectInstance(effect, 100, 0));
        Game.tick(1);
        var fills = Minecraft.m_91087_().renderOverlay().fills;
        // With the effect active, the first fill is orange and the last is red, with 12 stripes
        // between them, for 14 fills in all.
        assertEquals(0xCCFF6600, fills.get(0).color());
        assertEquals(0x55FF0000, fills.get(fills.size() - 1).color());
        assertEquals(2 + 12, fills.size(), "orange, 12 stripes over 240 rows, red");
    }
}

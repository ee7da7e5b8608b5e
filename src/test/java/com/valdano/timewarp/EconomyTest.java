/*
 * Checks the mod's hooks into villager trades, the anvil, chest loot and furnaces on the shared
 * server. Tests that change a TimeWarpConfig value put it back in finally, and reload trades where
 * needed. Config and game state are static and outlive each test.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.valdano.timewarp.init.TimeWarpEnchantments;
import com.valdano.timewarp.init.TimeWarpItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.AnvilUpdateEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Librarian trade, anvil warning, loot, furnace fuel control. */
class EconomyTest {
    @BeforeAll
    static void boot() { Game.server(); }

    @Test
    void librarianSellsTheBookForEmeralds() {
        // The level-3 librarian list must hold exactly one offer, costing 40 of the checked item
        // and giving a book with Time Warp I. The farmer's level-3 list stays empty.
        var listings = VillagerTrades.TRADES.get(VillagerProfession.f_35594_).get(3);
        assertEquals(1, listings.size());
        var offer = listings.get(0).getOffer(null, Game.server().m_129783_().f_46441_);
        assertSame(Items.f_42616_, offer.getCostA().m_41720_());
        assertEquals(40, offer.getCostA().m_41613_());
        assertEquals(1, EnchantmentHelper.m_44831_(offer.getResult()).get(TimeWarpEnchantments.TIME_WARP.get()));
        assertTrue(VillagerTrades.TRADES.get(VillagerProfession.FARMER).get(3).isEmpty());

        TimeWarpConfig.ENCHANT_VILLAGER_TRADE_ENABLED.set(false);
        try {
            // Trades are only rebuilt by VillagerTrades.load, so the disabled config shows only
            // after a reload. The finally block reloads again with the trade back on.
            VillagerTrades.load();
            assertTrue(VillagerTrades.TRADES.get(VillagerProfession.f_35594_).get(3).isEmpty());
        } finally {
            TimeWarpConfig.ENCHANT_VILLAGER_TRADE_ENABLED.set(true);
            VillagerTrades.load();
        }
    }

    @Test
    void anvilWarnsAboutTimeWarpOnNonArmor() {
        ServerPlayer p = Game.join();
        ItemStack book = Game.enchanted(Items.f_42690_, TimeWarpEnchantments.TIME_WARP.get(), 1);
        // A sword with the Time Warp book must get an empty output and the warning text. An iron
        // helmet must send nothing, which is why messages are cleared in between.
        AnvilUpdateEvent sword = new AnvilUpdateEvent(new ItemStack(Items.DIAMOND_SWORD), book, p);
        MinecraftForge.EVENT_BUS.post(sword);
        assertEquals("Time Warp can only be applied to armor.", Game.lastMessage(p));
        assertTrue(sword.getOutput().m_41619_());
        p.messages.clear();
        MinecraftForge.EVENT_BUS.post(new AnvilUpdateEvent(new ItemStack(Items.IRON_HELMET), book, p));
        assertTrue(p.messages.isEmpty());
    }

    @Test
    void lootTablesGetTheirModifiers() {
        ResourceLocation city = new ResourceLocation("chests/ancient_city"), bastion = new ResourceLocation("chests/bastion_treasure"),
                library = new ResourceLocation("chests/stronghold_library");
        // items feeds a fixed roll, so each pair of checks pins a threshold. The city gives the
        // ingot at 0.09 but not at 0.1, and the bastion gives the template at 0.14 but not at
        // 0.15.
        assertEquals(List.of(TimeWarpItems.SCARLET_INGOT.get()), items(city, 0.09));
        assertEquals(List.of(), items(city, 0.1));
        assertEquals(List.of(TimeWarpItems.SCARLET_TEMPLATE.get()), items(bastion, 0.14));
        assertEquals(List.of(), items(bastion, 0.15));
        assertEquals(List.of(), items(library, 0.0), "book chance 0 by default");
        assertEquals(List.of(), items(new ResourceLocation("chests/simple_dungeon"), 0.0));
        // With the book chance set to 0.5, a roll of 0.4 yields the book and 0.5 does not, so the
        // comparison is strict.
        TimeWarpConfig.ENCHANT_BOOK_LOOT_CHANCE.set(0.5);
        try {
            assertEquals(List.of(Items.f_42690_), items(library, 0.4));
            assertEquals(List.of(), items(library, 0.5));
        } finally {
            TimeWarpConfig.ENCHANT_BOOK_LOOT_CHANCE.set(0.0);
        }
    }

    /**
     * Rolls the table's modifiers with a supplier that returns the same roll every time, and maps
     * the result to item types.
     */
    private static List<Object> items(ResourceLocation table, double roll) {
        return LootModifierManager.roll(table, () -> roll).stream().map(s -> (Object) s.m_41720_()).toList();
    }

    @Test
    void guardedInputRefusesOtherFuels() {
        AbstractFurnaceBlockEntity furnace = new AbstractFurnaceBlockEntity();
        // With the guarded item in slot 0, coal gets a burn time of 0 and only one other fuel is
        // accepted, at 2400. With iron in slot 0, coal gets 1600.
        furnace.m_6836_(0, new ItemStack(Items.f_42418_));
        assertEquals(0, furnace.getBurnDuration(new ItemStack(Items.COAL)));
        assertEquals(2400, furnace.getBurnDuration(new ItemStack(Items.f_42585_)));
        furnace.m_6836_(0, new ItemStack(Items.IRON_INGOT));
        assertEquals(1600, furnace.getBurnDuration(new ItemStack(Items.COAL)));

        ServerPlayer p = Game.join();
        AbstractFurnaceMenu menu = new AbstractFurnaceMenu(furnace);
        p.openMenu(menu);
        // Through the menu, coal stays in the fuel slot beside an ordinary input. Once the guarded
        // input is placed, the fuel slot is emptied and a red message is sent, while the accepted
        // fuel stays put.
        menu.m_38853_(1).m_5852_(new ItemStack(Items.COAL));
        menu.m_38946_();
        assertSame(Items.COAL, menu.m_38853_(1).m_7993_().m_41720_(), "other inputs burn anything");
        menu.m_38853_(0).m_5852_(new ItemStack(Items.f_42418_));
        menu.m_38946_();
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_());
        assertEquals(ChatFormatting.RED, ((MutableComponent) p.messages.get(p.messages.size() - 1).text()).getStyle());
        menu.m_38853_(1).m_5852_(new ItemStack(Items.f_42585_));
        menu.m_38946_();
        assertSame(Items.f_42585_, menu.m_38853_(1).m_7993_().m_41720_());
    }
}

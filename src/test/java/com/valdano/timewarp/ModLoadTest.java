/*
 * Boots the mod in the test host and checks what construction leaves behind: the mod id and
 * instance, log lines about optional mods, each registry's entries in the mod's namespace, the
 * COMMON config defaults and the event subscriber classes. The ids helper reduces a Forge registry
 * to the keys that start with "timewarp:", so one list equality checks both which entries exist
 * and their order.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.valdano.timewarp.client.ClientEvents;
import com.valdano.timewarp.client.RecallAnimationHandler;
import com.valdano.timewarp.enchantment.SpaceEnchantmentEvents;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;

/** The host constructs the mod; registries, config and subscribers are in place. */
class ModLoadTest {
    private static List<String> ids(net.minecraftforge.registries.IForgeRegistry<?> registry) {
        // The keys keep the order in which getValues yields them, and the List.of comparisons
        // below check that order as well as the contents.
        return ((ForgeRegistry<?>) registry).getValues().stream().map(v -> ((ForgeRegistry<Object>) registry).getKey(v).toString())
                .filter(id -> id.startsWith("timewarp:")).toList();
    }

    @Test
    void modLoadsAndRegistersEverything() {
        assertEquals("timewarp", Game.GAME.modId);
        assertInstanceOf(TimeWarp.class, Game.GAME.mod);
        // These two log lines show that optional-mod detection ran: one mod is absent, and the
        // gravestone mod's class is on the test class path.
        assertTrue(Game.LOG.stream().anyMatch(l -> l.contains("GeckoLib not detected")));
        assertTrue(Game.LOG.stream().anyMatch(l -> l.contains("Gravestone mod detected")));
        assertFalse(TimeWarp.isOptifinePresent());

        assertEquals(List.of("timewarp:scarlet_helmet", "timewarp:scarlet_chestplate", "timewarp:scarlet_leggings", "timewarp:scarlet_boots",
                "timewarp:scarlet_ingot", "timewarp:scarlet_blade", "timewarp:scarlet_template", "timewarp:corrupted_mythic_blade"), ids(ForgeRegistries.ITEMS));
        assertEquals(List.of("timewarp:scarlet_ore"), ids(ForgeRegistries.BLOCKS));
        assertEquals(List.of("timewarp:time_warp", "timewarp:space"), ids(ForgeRegistries.ENCHANTMENTS));
        assertEquals(List.of("timewarp:nostalgia_blind"), ids(ForgeRegistries.MOB_EFFECTS));
        // Loot modifier serializers are only checked for presence by id, not for order.
        var glm = ForgeRegistry.of(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        for (String id : List.of("add_time_warp_book", "add_scarlet_shard", "add_scarlet_template"))
            assertNotNull(glm.getValue(new ResourceLocation("timewarp", id)), id);
        assertNotNull(ForgeRegistry.of(Registries.f_279569_).getValue(new ResourceLocation("timewarp", "timewarp_tab")));

        assertEquals(10, TimeWarpConfig.REWIND_SECONDS.get(), "COMMON config loaded with its defaults");
        // containsAll allows other subscribers as well; only these seven must be registered.
        assertTrue(Game.GAME.subscribers.containsAll(List.of(TimeWarpEvents.class, SpaceEnchantEvents.class, SpaceEnchantmentEvents.class,
                FuelControlEvents.class, TimeWarpKeyBindings.class, ClientEvents.class, RecallAnimationHandler.class)));
    }
}

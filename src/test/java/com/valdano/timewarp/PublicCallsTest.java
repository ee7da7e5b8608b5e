/*
 * Exercises the static and capability calls that other code may use, against one server started
 * once before all tests: CooldownManager's global and per-world entries, the capability's rewind,
 * TimeWarpEnchantment's history queries and the network channel's packet order. Each player test
 * joins its own player, so history does not carry over between tests.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.valdano.timewarp.enchantment.TimeWarpEnchantment;
import com.valdano.timewarp.init.TimeWarpEnchantments;
import com.valdano.timewarp.network.AreaAbilityPacket;
import com.valdano.timewarp.network.RallentamentoKeyPacket;
import com.valdano.timewarp.network.TimeWarpNetwork;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The public calls other code may make. */
class PublicCallsTest {
    @BeforeAll
    static void boot() { Game.server(); }

    @Test
    void cooldownManagerKeepsGlobalAndPerWorldApart() {
        // Player a gets a global entry and a Nether entry for the same key, while b gets only a
        // global one, so the clears below can be checked for reaching across players.
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        CooldownManager.startCooldown(a, CooldownManager.RECALL, 10_000);
        CooldownManager.startCooldown(a, CooldownManager.RECALL, "nether", 20_000);
        CooldownManager.startCooldown(b, CooldownManager.RECALL, 10_000);
        assertTrue(CooldownManager.isOnCooldown(a, CooldownManager.RECALL));
        assertFalse(CooldownManager.isOnCooldown(a, CooldownManager.RECALL, "end"));
        // The Nether entry started with 20_000, so right after starting more than 10_000 remains,
        // which the 10_000 global entry could not give.
        assertTrue(CooldownManager.getRemainingCooldown(a, CooldownManager.RECALL, "nether") > 10_000);
        assertEquals(20_000, CooldownManager.getCooldownDuration(a, CooldownManager.RECALL, "nether"));

        // Clearing without a world removes only the global entry; the Nether entry survives until
        // clearAllCooldowns(a).
        CooldownManager.clearCooldown(a, CooldownManager.RECALL);
        assertFalse(CooldownManager.isOnCooldown(a, CooldownManager.RECALL));
        assertTrue(CooldownManager.isOnCooldown(a, CooldownManager.RECALL, "nether"));
        CooldownManager.clearAllCooldowns(a);
        assertFalse(CooldownManager.isOnCooldown(a, CooldownManager.RECALL, "nether"));
        assertTrue(CooldownManager.isOnCooldown(b, CooldownManager.RECALL), "another player's stays");

        // A negative duration is stored but counts as already expired: not on cooldown and 0
        // remaining, yet getCooldownDuration still returns -1 until cleanupExpiredCooldowns drops
        // the entry and it reads 0.
        CooldownManager.startCooldown(a, CooldownManager.AREA_ABILITY, -1);
        assertFalse(CooldownManager.isOnCooldown(a, CooldownManager.AREA_ABILITY));
        assertEquals(0, CooldownManager.getRemainingCooldown(a, CooldownManager.AREA_ABILITY));
        assertEquals(-1, CooldownManager.getCooldownDuration(a, CooldownManager.AREA_ABILITY), "kept until cleanup");
        CooldownManager.cleanupExpiredCooldowns();
        assertEquals(0, CooldownManager.getCooldownDuration(a, CooldownManager.AREA_ABILITY));
        assertTrue(CooldownManager.isOnCooldown(b, CooldownManager.RECALL));
        // The no-argument clearAllCooldowns wipes every player, so b's entry ends too.
        CooldownManager.clearAllCooldowns();
        assertFalse(CooldownManager.isOnCooldown(b, CooldownManager.RECALL));
    }

    @Test
    void capabilityRewindNeedsASampleFromThisWorld() {
        ServerPlayer p = Game.join();
        TimeWarpCap cap = p.getCapability(TimeWarpProvider.CAP).orElse(null);
        assertFalse(cap.tryRewind(p), "no history");
        Game.wear(p, Game.enchanted(Items.IRON_BOOTS, TimeWarpEnchantments.TIME_WARP.get(), 1),
                Game.enchanted(Items.IRON_LEGGINGS, TimeWarpEnchantments.TIME_WARP.get(), 1),
                Game.enchanted(Items.IRON_CHESTPLATE, TimeWarpEnchantments.TIME_WARP.get(), 1),
                Game.enchanted(Items.IRON_HELMET, TimeWarpEnchantments.TIME_WARP.get(), 1));
        // Five ticks give the capability samples, all taken in the overworld; once the player is
        // in the Nether they do not count, and the failed attempt starts no cooldown, so the end
        // stays 0.
        Game.tick(5);
        p.m_8999_(Game.server().createLevel(Level.NETHER), 0, 70, 0, 0, 0);
        assertFalse(cap.tryRewind(p), "samples from the overworld only");
        assertEquals(0, cap.getCooldownEnd());
        p.m_8999_(Game.server().m_129783_(), 0, 64, 0, 0, 0);
        // The player stays at (0, 64, 0) for 200 ticks, then 20 ticks at x 30; the sample 10 s
        // (200 ticks) before the rewind was taken while still at 0, so the rewind puts the player
        // back there.
        Game.tick(200);
        p.m_6034_(30, 64, 0);
        Game.tick(20);
        assertTrue(cap.tryRewind(p));
        assertEquals(0, p.m_20185_(), "back where it stood 10 s ago");
    }

    @Test
    void enchantmentApiReportsHistory() {
        ServerPlayer p = Game.join();
        assertEquals(-1, TimeWarpEnchantment.getLatestSavedAgeSeconds(p));
        assertEquals(-1, TimeWarpEnchantment.getLatestSavedTick(p));
        assertSame(TimeWarpEnchantments.TIME_WARP.get(), TimeWarpEnchantment.getTimeWarpEnchantment(p.m_9236_()).orElseThrow());
        Game.wearIron(p, TimeWarpEnchantments.TIME_WARP.get(), 2);
        // Index 3 of the armor list holds the helmet, which wearIron enchanted at level 2.
        assertEquals(2, TimeWarpEnchantment.getEnchantmentLevel(p.m_150109_().f_35975_.get(3), p.m_9236_()));
        Game.tick(20);
        long saved = TimeWarpEnchantment.getLatestSavedTick(p);
        Game.tick(60);
        assertEquals(saved + 60, p.m_9236_().m_46467_());
        // Sixty ticks after the latest sample, world time has moved on by 60 and the age reads 3:
        // 60 ticks at 20 per second.
        assertEquals(3, TimeWarpEnchantment.getLatestSavedAgeSeconds(p));
        TimeWarpEnchantment.clearHistoryForPlayer(p.m_20148_());
        assertEquals(0, TimeWarpEnchantment.getHistorySize(p));
    }

    @Test
    void networkRegisterAndSound() {
        TimeWarpNetwork.register();
        assertSame(RallentamentoKeyPacket.class, TimeWarp.NETWORK.byIndex.get(0).type());
        assertSame(AreaAbilityPacket.class, TimeWarp.NETWORK.byIndex.get(1).type());
        // register hands out packet ids in call order from 0, so after two packets the next id is
        // 2.
        assertEquals(2, TimeWarpNetwork.nextId());
        assertEquals(new ResourceLocation("timewarp", "nostalgia.loop"), TimeWarp.getNostalgiaLoopSound().location());
    }
}

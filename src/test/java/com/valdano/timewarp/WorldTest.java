/*
 * Starts servers and checks world-level behaviour: ore seeding around spawn at server start, the
 * /timewarp status, rewind and reset commands, and the swap of placed ore blocks for scarlet ore,
 * which drops an ingot when broken. Config values are changed only inside a test and set back
 * afterwards.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import com.valdano.timewarp.init.TimeWarpBlocks;
import com.valdano.timewarp.init.TimeWarpEnchantments;
import com.valdano.timewarp.init.TimeWarpItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Server start with seeding, the /timewarp commands, placed and broken blocks. */
class WorldTest {
    @Test
    void serverStartLogsSpawnAndSeedsOreAroundIt() {
        ServerLevel level = Game.GAME.startServer().m_129783_();
        Game.tick(1);
        assertTrue(Game.LOG.contains("[TimeWarp] Server started, spawn at [0, 64, 0]"));
        var seeded = level.setBlocks();
        // 17 × 17 columns × 256 heights gives 73,984 samples; the 4–6% window (about 2,959 to
        // 4,439 blocks) allows for randomness around a 5% rate.
        int samples = 17 * 17 * 256;
        assertTrue(seeded.size() > samples * 0.04 && seeded.size() < samples * 0.06, "about 5% of the samples: " + seeded.size());
        seeded.forEach((pos, state) -> {
            assertTrue(state.m_60713_(TimeWarpBlocks.SCARLET_ORE.get()));
            // Every seeded block is scarlet ore below y 64 and within 144 blocks of spawn on both
            // horizontal axes.
            assertTrue(pos.m_123342_() < 64 && Math.abs(pos.m_123341_()) < 144 && Math.abs(pos.m_123343_()) < 144, pos.toString());
        });

        TimeWarpConfig.AUTO_SEED_SPAWN.set(false);
        try {
            // With seeding turned off, a fresh start sets no blocks at all.
            assertTrue(Game.GAME.startServer().m_129783_().setBlocks().isEmpty());
        } finally {
            TimeWarpConfig.AUTO_SEED_SPAWN.set(true);
        }
    }

    @Test
    void commandsReportRewindAndReset() {
        ServerPlayer p = Game.join();
        Game.wearIron(p, TimeWarpEnchantments.TIME_WARP.get(), 1);
        // 240 ticks give two samples, the latest 20 ticks (1 s) old, as the status line shows.
        Game.tick(240);
        var commands = Game.server().getCommands();
        commands.performCommand(p.createCommandSourceStack(), "timewarp status");
        assertEquals("History samples: 2, latest sample age: 1s, cooldown: 0s", Game.lastMessage(p));

        // performCommand returns 0 while the rewind node's requirement of permission level 2
        // fails, and 1 once the level is raised.
        assertEquals(0, commands.performCommand(p.createCommandSourceStack(), "timewarp rewind"), "needs permission 2");
        p.permissionLevel = 2;
        assertEquals(1, commands.performCommand(p.createCommandSourceStack(), "timewarp rewind"));
        assertEquals("Rewind done.", Game.lastMessage(p));
        assertEquals(0, commands.performCommand(p.createCommandSourceStack(), "timewarp rewind"));
        assertEquals("Could not rewind.", Game.lastMessage(p));

        // A running CooldownManager entry shows that reset clears that store too, besides the
        // persistent-data keys, the capability end and the history.
        CooldownManager.startCooldown(p.m_20148_(), CooldownManager.RECALL, 30000);
        commands.performCommand(p.createCommandSourceStack(), "timewarp reset");
        assertEquals("Time Warp cooldowns, boss bar and history cleared.", Game.lastMessage(p));
        assertFalse(p.getPersistentData().m_128431_().stream().anyMatch(k -> k.startsWith("timewarp_cooldown_")));
        assertEquals(0, p.getCapability(TimeWarpProvider.CAP).orElse(null).getCooldownEnd());
        assertFalse(CooldownManager.isOnCooldown(p.m_20148_(), CooldownManager.RECALL));
        assertEquals(0, com.valdano.timewarp.enchantment.TimeWarpEnchantment.getHistorySize(p));
    }

    @Test
    void placedDiamondOresBecomeScarletOreAndBrokenOreDropsAnIngot() {
        ServerPlayer p = Game.join();
        ServerLevel level = Game.server().m_129783_();
        p.m_150110_().f_35937_ = true;
        // With the flag that the last assertion calls creative set, each of the three blocks
        // placed at the same spot is swapped for scarlet ore, whatever the chance setting.
        for (var block : new net.minecraft.world.level.block.Block[] { Blocks.f_50089_, Blocks.f_152474_, Blocks.f_50722_ }) {
            BlockPos pos = new BlockPos(300, 70, 300);
            level.placeBlock(p, pos, block.m_49966_());
            assertTrue(level.m_8055_(pos).m_60713_(TimeWarpBlocks.SCARLET_ORE.get()), block.toString());
        }
        p.m_150110_().f_35937_ = false;
        // Outside that mode the swap follows AUTO_REPLACE_PLACE_CHANCE. At 1.0 the first block
        // type is swapped but the other block is not, since it is not one of the swapped kinds; at
        // 0.0 nothing is swapped. The value 0.05 is put back afterwards.
        TimeWarpConfig.AUTO_REPLACE_PLACE_CHANCE.set(1.0);
        level.placeBlock(p, new BlockPos(301, 70, 300), Blocks.f_50089_.m_49966_());
        level.placeBlock(p, new BlockPos(302, 70, 300), Blocks.f_50069_.m_49966_());
        TimeWarpConfig.AUTO_REPLACE_PLACE_CHANCE.set(0.0);
        level.placeBlock(p, new BlockPos(303, 70, 300), Blocks.f_50089_.m_49966_());
        TimeWarpConfig.AUTO_REPLACE_PLACE_CHANCE.set(0.05);
        assertTrue(level.m_8055_(new BlockPos(301, 70, 300)).m_60713_(TimeWarpBlocks.SCARLET_ORE.get()));
        assertTrue(level.m_8055_(new BlockPos(302, 70, 300)).m_60713_(Blocks.f_50069_));
        assertTrue(level.m_8055_(new BlockPos(303, 70, 300)).m_60713_(Blocks.f_50089_));

        // Breaking the swapped ore outside creative drops exactly one scarlet ingot item entity.
        level.destroyBlock(p, new BlockPos(301, 70, 300));
        var drops = level.getEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().m_41720_() == TimeWarpItems.SCARLET_INGOT.get()).count();
        assertEquals(1, drops);
        p.m_150110_().f_35937_ = true;
        level.destroyBlock(p, new BlockPos(300, 70, 300));
        // Breaking the other ore with the flag set adds no item entities of any kind, so the count
        // stays at the earlier ingot count.
        assertEquals(drops, level.getEntities().stream().filter(e -> e instanceof ItemEntity).count(), "none in creative");
    }
}

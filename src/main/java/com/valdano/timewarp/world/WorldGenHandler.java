/*
 * On server start, if AUTO_SEED_SPAWN is on, this samples random positions in a square of chunks
 * centred on the spawn chunk. Each sampled stone or deepslate block becomes scarlet_ore with the
 * configured chance, and the count placed is logged at the end.
 */
package com.valdano.timewarp.world;

import com.valdano.timewarp.TimeWarp;
import com.valdano.timewarp.TimeWarpConfig;
import com.valdano.timewarp.init.TimeWarpBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Seeds scarlet_ore into the stone and deepslate around the overworld spawn when the server starts,
 * as the auto_seed_* config says.
 */
public class WorldGenHandler {

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        if (!TimeWarpConfig.AUTO_SEED_SPAWN.get())
            return;
        ServerLevel level = event.getServer().m_129783_();
        BlockPos spawn = level.m_220360_();
        int radius = TimeWarpConfig.AUTO_SEED_RADIUS.get();
        int samples = TimeWarpConfig.AUTO_SEED_SAMPLES.get();
        double chance = TimeWarpConfig.AUTO_SEED_CHANCE.get();
        BlockState ore = TimeWarpBlocks.SCARLET_ORE.get().m_49966_();
        RandomSource random = level.m_213780_();
        int minY = level.m_141937_();
        // Shifting right by 4 turns a block coordinate into a chunk coordinate and floors
        // negatives, so x = 31 gives chunk 1 and x = -1 gives chunk -1.
        int spawnChunkX = spawn.m_123341_() >> 4;
        int spawnChunkZ = spawn.m_123343_() >> 4;

        int placed = 0;
        // The loops cover (2 * radius + 1) squared chunks with samples tries each; radius 2 and
        // samples 10 give 25 chunks and 250 tries.
        for (int cx = spawnChunkX - radius; cx <= spawnChunkX + radius; cx++) {
            for (int cz = spawnChunkZ - radius; cz <= spawnChunkZ + radius; cz++) {
                for (int i = 0; i < samples; i++) {
                    // x and z are the chunk origin (c << 4) plus an offset bounded by 16, and y is
                    // minY plus an offset bounded by the spawn's y minus minY, keeping samples
                    // between the world bottom and spawn height.
                    BlockPos pos = new BlockPos((cx << 4) + random.m_188503_(16),
                            minY + random.m_188503_(spawn.m_123342_() - minY),
                            (cz << 4) + random.m_188503_(16));
                    BlockState state = level.m_8055_(pos);
                    if ((state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_152550_))
                            && random.m_188500_() < chance) {
                        // Only a sampled block that is already stone or deepslate and passes the
                        // chance roll is replaced and counted in placed.
                        level.m_7731_(pos, ore, 2);
                        placed++;
                    }
                }
            }
        }
        TimeWarp.LOGGER.info("[TimeWarp] Seeded {} scarlet_ore blocks within {} chunks of spawn", placed, radius);
    }
}

package com.valdano.timewarp.init;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class TimeWarpBlocks {
    /**
     * Deferred register for timewarp blocks, with no entries declared here.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "timewarp");
}

/*
 * Holds the deferred block register for the timewarp namespace and one ore block built from
 * Blocks.f_50089_ through BlockBehaviour.Properties.m_60926_.
 */
package com.valdano.timewarp.init;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class TimeWarpBlocks {
    /**
     * Deferred register for timewarp blocks: scarlet_ore, with the properties of diamond ore.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "timewarp");

    /**
     * The supplier runs only when the register fires, so the Block is created then, and calling
     * get() earlier fails.
     */
    public static final RegistryObject<Block> SCARLET_ORE =
            BLOCKS.register("scarlet_ore", () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50089_)));
}

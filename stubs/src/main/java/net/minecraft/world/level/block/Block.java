// Stand-in for Minecraft's Block (host).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) { super(properties); }

    public BlockState m_49966_() { return defaultState; }

    public Properties properties() { return properties; }

    /** Drops the stack as an item entity in the middle of the block. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // No random offset, pickup delay or empty-stack check; the game scatters the drop within
        // the block.
        level.addFreshEntity(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    @Override public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(this)); }
}

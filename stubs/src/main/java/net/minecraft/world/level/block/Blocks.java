// Stand-in for Minecraft's Blocks (host): the vanilla blocks the mod and the terrain use, registered under minecraft:.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistry;

public class Blocks {
    public static final Block f_50016_ = register("air", Properties.m_284310_());
    public static final Block f_50069_ = register("stone", Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F));
    public static final Block f_152550_ = register("deepslate", Properties.m_284310_().m_60999_().m_60913_(3.0F, 6.0F));
    public static final Block f_50089_ = register("diamond_ore", Properties.m_284310_().m_60999_().m_60913_(3.0F, 3.0F));
    public static final Block f_152474_ = register("deepslate_diamond_ore", Properties.m_284310_().m_60999_().m_60913_(4.5F, 3.0F));
    public static final Block f_50722_ = register("ancient_debris", Properties.m_284310_().m_60999_().m_60913_(30.0F, 1200.0F));

    private static Block register(String name, Properties properties) {
        // Every block is a plain Block; in the game deepslate is a pillar block and diamond ores
        // drop experience.
        Block block = new Block(properties);
        ForgeRegistry.of(Registries.BLOCK).register(new ResourceLocation(name), block);
        return block;
    }
}

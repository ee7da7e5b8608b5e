package com.valdano.timewarp.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Scarlet Ingot - Will never despawn when dropped
 */
public class ScarletIngotItem extends Item {
    
    public ScarletIngotItem(Properties properties) {
        super(properties);
    }
    
    @Override
    public int getEntityLifespan(ItemStack itemStack, Level level) {
        // Return a very high value so it essentially never despawns
        return Integer.MAX_VALUE;
    }
}

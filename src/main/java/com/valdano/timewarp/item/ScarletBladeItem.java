package com.valdano.timewarp.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

/**
 * Scarlet Blade - Never despawns when dropped in the world
 */
public class ScarletBladeItem extends SwordItem {
    
    public ScarletBladeItem(Tier tier, Item.Properties properties) {
        super(tier, 3, -2.4f, properties);
    }
    
    @Override
    public int getEntityLifespan(ItemStack itemStack, Level level) {
        // Return a very high value so it essentially never despawns
        return Integer.MAX_VALUE;
    }
    
    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        if (entity != null) {
            // Keep extending the lifespan to prevent despawning
            if (entity.lifespan < Integer.MAX_VALUE - 100) {
                entity.lifespan += 10; // Add time to prevent despawn
            }
        }
        return false; // Continue the normal item entity update
    }
}

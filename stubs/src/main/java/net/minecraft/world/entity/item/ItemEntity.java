// Stand-in for Minecraft's ItemEntity (host): ages each tick and vanishes at its lifespan.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public int lifespan;
    private int age;
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.ITEM, level);
        this.item = item;
        this.lifespan = item.m_41720_().getEntityLifespan(item, level);
        m_6034_(x, y, z);
    }

    public ItemStack getItem() { return item; }

    @Override
    public void tick() {
        super.tick();
        age++;
        if (item.m_41720_().onEntityItemUpdate(item, this)) return;
        // No ItemExpireEvent is posted first, so nothing can extend the lifespan as Forge allows.
        if (age >= lifespan) discard();
    }
}

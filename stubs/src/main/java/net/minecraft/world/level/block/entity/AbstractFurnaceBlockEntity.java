// Stand-in for Minecraft's AbstractFurnaceBlockEntity (host): input, fuel and result slots; fuel burn time through FurnaceFuelBurnTimeEvent.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.furnace.FurnaceFuelBurnTimeEvent;

public class AbstractFurnaceBlockEntity implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(3, ItemStack.f_41583_);

    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
    @Override public int getContainerSize() { return 3; }

    /** Ticks one fuel item burns: coal 1600, blaze rod 2400, else 0, as the event leaves it. */
    public int getBurnDuration(ItemStack fuel) {
        int base = fuel.m_41720_() == Items.COAL ? 1600 : fuel.m_41720_() == Items.f_42585_ ? 2400 : 0;
        FurnaceFuelBurnTimeEvent event = new FurnaceFuelBurnTimeEvent(fuel, base, this);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getBurnTime();
    }
}

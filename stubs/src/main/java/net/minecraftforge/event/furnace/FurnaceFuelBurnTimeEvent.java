// Stand-in for Forge's FurnaceFuelBurnTimeEvent (host): a fuel's burn time, and the furnace asking.
package net.minecraftforge.event.furnace;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class FurnaceFuelBurnTimeEvent extends Event {
    private final ItemStack itemStack;
    private final Object tile;
    private int burnTime;

    public FurnaceFuelBurnTimeEvent(ItemStack itemStack, int burnTime, Object tile) {
        this.itemStack = itemStack;
        this.burnTime = burnTime;
        this.tile = tile;
    }

    public ItemStack getItemStack() { return itemStack; }
    public Object getTile() { return tile; }
    public int getBurnTime() { return burnTime; }
    /**
     * Stores the value without cancelling the event; Forge's setter also cancels it.
     */
    public void setBurnTime(int burnTime) { this.burnTime = burnTime; }
}

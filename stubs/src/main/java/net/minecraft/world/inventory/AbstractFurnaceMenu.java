// Stand-in for Minecraft's AbstractFurnaceMenu (host): slot 0 input, 1 fuel, 2 result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public class AbstractFurnaceMenu extends AbstractContainerMenu {
    public AbstractFurnaceMenu(Container furnace) {
        for (int i = 0; i < 3; i++) addSlot(new Slot(furnace, i));
    }
}

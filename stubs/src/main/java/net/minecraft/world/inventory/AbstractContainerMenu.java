// Stand-in for Minecraft's AbstractContainerMenu (host): slots, listeners told of changed slots on broadcast.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    private final List<Slot> slots = new ArrayList<>();
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private final List<ContainerListener> listeners = new ArrayList<>();

    protected void addSlot(Slot slot) {
        slots.add(slot);
        lastSlots.add(ItemStack.f_41583_);
    }

    public Slot m_38853_(int index) { return slots.get(index); }

    public void m_38893_(ContainerListener listener) {
        listeners.add(listener);
        m_38946_();
    }

    /** Each slot whose stack changed since the last broadcast is noted, then its listeners are told. */
    public void m_38946_() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).m_7993_();
            ItemStack last = lastSlots.get(i);
            if (now.m_41720_() == last.m_41720_() && now.m_41613_() == last.m_41613_()) continue;
            lastSlots.set(i, now.m_41777_());
            for (ContainerListener l : List.copyOf(listeners)) l.m_7934_(this, i, now);
        }
    }
}

/*
 * Holds one TimeWarpCap per provider and exposes it only under CAP. NBT saving and loading go
 * straight to the cap, so the cap's own serializeNBT and deserializeNBT set the stored format.
 */
package com.valdano.timewarp;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Capability provider attached to every player: one TimeWarpCap, saved and loaded through the
 * cap's own NBT.
 */
public class TimeWarpProvider implements ICapabilitySerializable<CompoundTag> {
    public static final Capability<TimeWarpCap> CAP = TimeWarpCap.CAP;

    private final TimeWarpCap cap = new TimeWarpCap();
    /**
     * Each matching capability query gets this same LazyOptional, so every caller sees this
     * provider's single cap instance.
     */
    private final LazyOptional<TimeWarpCap> optional = LazyOptional.of(() -> cap);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        return CAP.orEmpty(capability, optional);
    }

    @Override
    public CompoundTag serializeNBT() {
        return cap.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        cap.deserializeNBT(nbt);
    }
}

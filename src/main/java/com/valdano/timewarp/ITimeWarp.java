package com.valdano.timewarp;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/**
 * Implementations must restore their state from what serializeNBT writes, via deserializeNBT.
 */
public interface ITimeWarp {
	void tick(ServerPlayer player);
	void rewind(ServerPlayer player);
	/**
	 * Returns true if the player is currently wearing a full set of
	 * time-warp armor.
	 */
	boolean hasFullTimeWarpArmor(ServerPlayer player);

	// Serialization
	CompoundTag serializeNBT();
	void deserializeNBT(CompoundTag nbt);
}

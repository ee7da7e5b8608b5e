/*
 * Keeps one map per level from player UUID to the game tick at which that player's cooldown ends,
 * saved in the level's data storage as timewarp_cooldowns. The get method fetches or creates the
 * instance, load rebuilds the map from a Cooldowns compound keyed by UUID strings, and m_7176_
 * writes it back the same way.
 */
package com.valdano.timewarp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Simple world-level saved data to persist player cooldown end ticks.
 *
 * It stores absolute end ticks per player UUID.
 */
public class TimeWarpSavedData extends SavedData {
    private final Map<UUID, Long> cooldownEnds = new HashMap<>();

    public static TimeWarpSavedData get(ServerLevel level) {
        // Returns the instance the level's storage has cached, otherwise reads it with load from
        // the saved file, otherwise creates an empty one.
        return level.m_8895_().m_164861_(TimeWarpSavedData::load, TimeWarpSavedData::new, "timewarp_cooldowns");
    }

    public static TimeWarpSavedData load(CompoundTag tag) {
        TimeWarpSavedData data = new TimeWarpSavedData();
        if (tag.m_128441_("Cooldowns")) {
            CompoundTag map = tag.m_128469_("Cooldowns");
            for (String key : map.m_128431_()) {
                // A key that is not a valid UUID string makes UUID.fromString throw, so that one
                // entry is dropped and loading goes on.
                try {
                    UUID id = UUID.fromString(key);
                    long end = map.m_128454_(key);
                    data.cooldownEnds.put(id, end);
                } catch (Exception ignored) {
                    // skip malformed entries
                }
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag map = new CompoundTag();
        for (Map.Entry<UUID, Long> e : cooldownEnds.entrySet()) {
            map.m_128356_(e.getKey().toString(), e.getValue());
        }
        tag.m_128365_("Cooldowns", map);
        return tag;
    }

    public void putCooldown(UUID id, long endTick) {
        cooldownEnds.put(id, endTick);
        // Marks the data as changed so the next world save writes the map.
        m_77762_();
    }

    public long getCooldown(UUID id) {
        // A player with no entry yields 0, which as an end tick is never ahead of the game time.
        return cooldownEnds.getOrDefault(id, 0L);
    }

    public void removeCooldown(UUID id) {
        // Only a removal that found an entry marks the data as changed, so clearing an absent
        // player causes no extra save.
        if (cooldownEnds.remove(id) != null) m_77762_();
    }
}

package com.valdano.timewarp;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Centralized cooldown system for Time Warp abilities.
 * Tracks cooldowns by player UUID and ability type.
 */
public class CooldownManager {
    
    /**
     * COOLDOWNS holds end times in wall-clock milliseconds and COOLDOWN_DURATIONS holds the length
     * that was set. Every put and remove touches both maps with the same key.
     */
    private static final Map<String, Long> COOLDOWNS = new ConcurrentHashMap<>();
    private static final Map<String, Long> COOLDOWN_DURATIONS = new ConcurrentHashMap<>();
    
    // Cooldown types
    public static final String TIME_WARP = "timewarp";
    public static final String RECALL = "recall";
    public static final String AREA_ABILITY = "area_ability";
    
    /**
     * Gets the cooldown key for a player and ability type.
     */
    private static String getKey(UUID playerId, String type) {
        // The key is "type_uuid", e.g. "recall_<uuid>". It never equals the world form below, so a
        // global and a per-world cooldown of the same type never see each other.
        return type + "_" + playerId.toString();
    }
    
    /**
     * Gets the cooldown key for a player, ability type, and world.
     */
    private static String getKey(UUID playerId, String type, String worldKey) {
        // The world form appends "_worldKey", so each world keeps its own timer for the same type.
        return type + "_" + playerId.toString() + "_" + worldKey;
    }
    
    /**
     * Checks if the player is on cooldown for the given ability.
     */
    public static boolean isOnCooldown(UUID playerId, String type) {
        String key = getKey(playerId, type);
        Long endTime = COOLDOWNS.get(key);
        if (endTime == null) {
            return false;
        }
        // The end time is exclusive: at exactly endTime the ability is free again. Expired entries
        // stay in the map until cleanup.
        return System.currentTimeMillis() < endTime;
    }
    
    /**
     * Checks if the player is on cooldown for the given ability in a specific world.
     */
    public static boolean isOnCooldown(UUID playerId, String type, String worldKey) {
        String key = getKey(playerId, type, worldKey);
        Long endTime = COOLDOWNS.get(key);
        if (endTime == null) {
            return false;
        }
        return System.currentTimeMillis() < endTime;
    }
    
    /**
     * Gets remaining cooldown time in milliseconds.
     */
    public static long getRemainingCooldown(UUID playerId, String type) {
        String key = getKey(playerId, type);
        Long endTime = COOLDOWNS.get(key);
        if (endTime == null) {
            return 0;
        }
        // Example: a cooldown started at 1000 with 5000 ms ends at 6000. At 4000 this returns
        // 2000, and from 6000 on it returns 0.
        long remaining = endTime - System.currentTimeMillis();
        return Math.max(0, remaining);
    }
    
    /**
     * Gets remaining cooldown time in milliseconds for a specific world.
     */
    public static long getRemainingCooldown(UUID playerId, String type, String worldKey) {
        String key = getKey(playerId, type, worldKey);
        Long endTime = COOLDOWNS.get(key);
        if (endTime == null) {
            return 0;
        }
        long remaining = endTime - System.currentTimeMillis();
        return Math.max(0, remaining);
    }
    
    /**
     * Starts a cooldown for the given ability.
     * @param playerId player UUID
     * @param type ability type
     * @param durationMs cooldown duration in milliseconds
     */
    public static void startCooldown(UUID playerId, String type, long durationMs) {
        String key = getKey(playerId, type);
        // Restarting overwrites the earlier end time and duration, even if the old cooldown had
        // not expired. A negative duration gives an end time already past.
        long endTime = System.currentTimeMillis() + durationMs;
        COOLDOWNS.put(key, endTime);
        COOLDOWN_DURATIONS.put(key, durationMs);
    }
    
    /**
     * Starts a cooldown for the given ability in a specific world.
     * @param playerId player UUID
     * @param type ability type
     * @param worldKey world key string
     * @param durationMs cooldown duration in milliseconds
     */
    public static void startCooldown(UUID playerId, String type, String worldKey, long durationMs) {
        String key = getKey(playerId, type, worldKey);
        long endTime = System.currentTimeMillis() + durationMs;
        COOLDOWNS.put(key, endTime);
        COOLDOWN_DURATIONS.put(key, durationMs);
    }
    
    /**
     * Clears cooldown for the given ability.
     */
    public static void clearCooldown(UUID playerId, String type) {
        String key = getKey(playerId, type);
        COOLDOWNS.remove(key);
        COOLDOWN_DURATIONS.remove(key);
    }
    
    /**
     * Clears cooldown for the given ability in a specific world.
     */
    public static void clearCooldown(UUID playerId, String type, String worldKey) {
        String key = getKey(playerId, type, worldKey);
        COOLDOWNS.remove(key);
        COOLDOWN_DURATIONS.remove(key);
    }
    
    /**
     * Clears all cooldowns for a player.
     */
    public static void clearAllCooldowns(UUID playerId) {
        // This matches any key containing the UUID string, so both the global and the per-world
        // forms are removed. ConcurrentHashMap allows removal through its iterator.
        Iterator<Map.Entry<String, Long>> it = COOLDOWNS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getKey().contains(playerId.toString())) {
                it.remove();
                COOLDOWN_DURATIONS.remove(entry.getKey());
            }
        }
    }
    
    /**
     * Clears all cooldowns of all players.
     */
    public static void clearAllCooldowns() {
        COOLDOWNS.clear();
        COOLDOWN_DURATIONS.clear();
    }
    
    /**
     * Cleans up expired cooldowns from memory.
     */
    public static void cleanupExpiredCooldowns() {
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Long>> it = COOLDOWNS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Long> entry = it.next();
            // The test is strictly earlier than now. An entry ending exactly now is kept until the
            // next pass, though isOnCooldown already reports it expired.
            if (entry.getValue() < now) {
                it.remove();
                COOLDOWN_DURATIONS.remove(entry.getKey());
            }
        }
    }
    
    /**
     * Gets the total cooldown duration for an ability.
     */
    public static long getCooldownDuration(UUID playerId, String type) {
        // This is the length last started, not the time left. It stays readable after expiry until
        // the entry is cleared or cleaned up, and is 0 when no entry exists.
        String key = getKey(playerId, type);
        Long duration = COOLDOWN_DURATIONS.get(key);
        return duration != null ? duration : 0;
    }
    
    /**
     * Gets the total cooldown duration for an ability in a specific world.
     */
    public static long getCooldownDuration(UUID playerId, String type, String worldKey) {
        String key = getKey(playerId, type, worldKey);
        Long duration = COOLDOWN_DURATIONS.get(key);
        return duration != null ? duration : 0;
    }
}

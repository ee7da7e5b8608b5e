/*
 * Declares the mod's general settings as a ForgeConfigSpec built once in a static initializer.
 * Each public static field is a handle returned by the builder, and the keys appear in the config
 * in the order they are defined, all inside a single "general" section. GENERAL_SPEC is built only
 * after every define and the closing pop, so a new option must be defined between push and pop to
 * become part of the spec. Numeric options carry explicit ranges, while booleans and the rarity
 * enums do not.
 */
package com.valdano.timewarp;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

// Config section for Time Warp mod
@Mod.EventBusSubscriber(modid = "timewarp", bus = Mod.EventBusSubscriber.Bus.MOD)
public class TimeWarpConfig {
    /**
     * Assigned last in the static block, after every option has been defined on the builder.
     */
    public static final ForgeConfigSpec GENERAL_SPEC;
    
    public static ForgeConfigSpec.IntValue REWIND_SECONDS;
    public static ForgeConfigSpec.IntValue COOLDOWN_MINUTES;
    public static ForgeConfigSpec.IntValue XP_COST;
    /**
     * Range 50-200 with default 100, so the value cannot go below 50.
     */
    public static ForgeConfigSpec.IntValue DROP_REMOVE_RADIUS;
    public static ForgeConfigSpec.EnumValue<Enchantment.Rarity> ENCHANT_RARITY;
    // Configurable rarity specifically for the Space enchantment (can be separate from Time Warp)
    public static ForgeConfigSpec.EnumValue<Enchantment.Rarity> SPACE_ENCHANT_RARITY;
    /**
     * Minimum and maximum cost share the 0-1000 range with defaults 80 and 150; the two are
     * defined independently of each other.
     */
    public static ForgeConfigSpec.IntValue ENCHANT_MIN_COST;
    public static ForgeConfigSpec.IntValue ENCHANT_MAX_COST;
    /**
     * Defaults to 0.0, which the option's own description treats as turning loot books off.
     */
    public static ForgeConfigSpec.DoubleValue ENCHANT_BOOK_LOOT_CHANCE;
    public static ForgeConfigSpec.BooleanValue ENCHANT_VILLAGER_TRADE_ENABLED;
    /**
     * Between 1 and 64 emeralds, default 40.
     */
    public static ForgeConfigSpec.IntValue ENCHANT_VILLAGER_EMERALD_COST;

    public static ForgeConfigSpec.BooleanValue AUTO_SEED_SPAWN;
    public static ForgeConfigSpec.IntValue AUTO_SEED_RADIUS;
    public static ForgeConfigSpec.IntValue AUTO_SEED_SAMPLES;
    /**
     * Both chance options take 0.0 to 1.0; the default 0.05 means 1 in 20.
     */
    public static ForgeConfigSpec.DoubleValue AUTO_SEED_CHANCE;
    public static ForgeConfigSpec.BooleanValue AUTO_REPLACE_ON_CREATIVE_PLACE;
    public static ForgeConfigSpec.BooleanValue AUTO_REPLACE_ON_PLACE;
    public static ForgeConfigSpec.DoubleValue AUTO_REPLACE_PLACE_CHANCE;
    public static ForgeConfigSpec.BooleanValue AUTO_REWIND_ON_FATAL;
    /**
     * Off by default, leaving auto-rewind on even when a gravestone mod is present.
     */
    public static ForgeConfigSpec.BooleanValue DISABLE_AUTO_REWIND_WITH_GRAVESTONE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every define until the pop below lands in the general section; push and pop must stay
        // paired before build is called.
        builder.push("general");
        
        REWIND_SECONDS = builder
            .comment("Rewind time in seconds")
            .defineInRange("rewind_seconds", 10, 1, 60);

        // Default 5 minutes within 1-60; at 20 ticks per second the default equals 6000 ticks.
        COOLDOWN_MINUTES = builder
            .comment("Cooldown in minutes")
            .defineInRange("cooldown_minutes", 5, 1, 60);

        XP_COST = builder
            .comment("XP levels consumed per rewind")
            .defineInRange("xp_cost", 0, 0, 100);

        DROP_REMOVE_RADIUS = builder
            .comment("Radius to remove dropped items on rewind")
            .defineInRange("drop_remove_radius", 100, 50, 200);

        AUTO_SEED_SPAWN = builder
            .comment("Automatically seed scarlet_ore around spawn at server start")
            .define("auto_seed_spawn", true);

        AUTO_SEED_RADIUS = builder
            .comment("Chunk radius around spawn to auto-seed")
            .defineInRange("auto_seed_radius_chunks", 8, 1, 64);

        AUTO_SEED_SAMPLES = builder
            .comment("Number of samples per chunk when auto-seeding spawn area")
            .defineInRange("auto_seed_samples_per_chunk", 256, 16, 4096);

        AUTO_SEED_CHANCE = builder
            .comment("Replacement chance (0.0 - 1.0) used during auto-seed")
            .defineInRange("auto_seed_chance", 0.05, 0.0, 1.0);

        AUTO_REPLACE_ON_CREATIVE_PLACE = builder
            .comment("Replace diamond-type blocks placed by creative players with scarlet_ore")
            .define("auto_replace_on_creative_place", true);

        AUTO_REPLACE_ON_PLACE = builder
            .comment("When true, diamond/ds/ancient blocks placed by any player may be converted to scarlet_ore")
            .define("auto_replace_on_place", true);

        AUTO_REPLACE_PLACE_CHANCE = builder
            .comment("Chance (0.0 - 1.0) that a placement is converted to scarlet_ore")
            .defineInRange("auto_replace_place_chance", 0.05, 0.0, 1.0);

        AUTO_REWIND_ON_FATAL = builder
            .comment("Automatically attempt to rewind when a player receives a lethal hit")
            .define("auto_rewind_on_fatal", true);

        DISABLE_AUTO_REWIND_WITH_GRAVESTONE = builder
            .comment("Disable auto-rewind when a gravestone mod is detected to prevent conflicts (default: false to keep auto-rewind enabled)")
            .define("disable_auto_rewind_with_gravestone", false);

        // Enchantment-specific options
        ENCHANT_RARITY = builder
            .comment("Rarity of the Time Warp enchantment")
            .defineEnum("enchant_rarity", Enchantment.Rarity.VERY_RARE);

        SPACE_ENCHANT_RARITY = builder
            .comment("Rarity of the Space enchantment")
            .defineEnum("space_enchant_rarity", Enchantment.Rarity.VERY_RARE);

        ENCHANT_MIN_COST = builder
            .comment("Minimum XP cost displayed for the enchantment")
            .defineInRange("enchant_min_cost", 80, 0, 1000);

        ENCHANT_MAX_COST = builder
            .comment("Maximum XP cost displayed for the enchantment")
            .defineInRange("enchant_max_cost", 150, 0, 1000);

        ENCHANT_BOOK_LOOT_CHANCE = builder
            .comment("Chance that a Time Warp enchanted book will appear in a loot chest. Set to 0 to disable (villager trade only). ")
            .defineInRange("enchant_book_loot_chance", 0.0, 0.0, 1.0);

        ENCHANT_VILLAGER_TRADE_ENABLED = builder
            .comment("Enable librarian villagers to trade a Time Warp enchanted book")
            .define("enchant_villager_trade_enabled", true);

        ENCHANT_VILLAGER_EMERALD_COST = builder
            .comment("Emerald cost for the Time Warp enchanted book trade")
            .defineInRange("enchant_villager_emerald_cost", 40, 1, 64);

        builder.pop();
        GENERAL_SPEC = builder.build();
    }
}

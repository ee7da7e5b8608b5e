/*
 * Boots one game through the launcher when the class first loads and gives every test the same
 * server, ticking and logins. The static block attaches a log appender to the root logger before
 * the launcher loads, so LOG also captures startup output. The helpers build enchanted stacks,
 * dress players in armor and read the messages they receive.
 */
package com.valdano.timewarp;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import com.valdano.timewarp.init.TimeWarpEnchantments;
import com.valdano.timewarp.init.TimeWarpItems;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.fml.Launcher;

/** The game as the launcher runs it, shared by the tests, and what they equip players with. */
public final class Game {
    /** Every line logged since the tests began. */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();
    public static final Launcher GAME;
    /**
     * This counter drives join's names, so successive joins log in as Tester1, Tester2 and so on.
     */
    private static int players;

    static {
        // Adds each event's formatted message to LOG. Because the list is copy-on-write, tests can
        // read it while other threads append.
        Appender appender = new AbstractAppender("tests", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) { LOG.add(event.getMessage().getFormattedMessage()); }
        };
        appender.start();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // The appender goes onto the root logger's configuration, and updateLoggers makes the
        // existing loggers pick it up.
        context.getConfiguration().getRootLogger().addAppender(appender, null, null);
        context.updateLoggers();
        // Loading and starting come after the appender is attached, so their log lines land in LOG
        // too.
        GAME = Launcher.load();
        GAME.startServer();
    }

    private Game() {}

    public static MinecraftServer server() { return GAME.server; }

    /** A new player, logged in on the server and as the client's player. */
    public static ServerPlayer join() { return GAME.login("Tester" + (++players)); }

    public static void tick(int ticks) { GAME.tick(ticks); }

    public static ItemStack enchanted(Item item, Enchantment enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        EnchantmentHelper.m_44865_(Map.of(enchantment, level), stack);
        return stack;
    }

    /** Feet, legs, chest, head, as Inventory.armor holds them. */
    public static void wear(Player player, ItemStack... armor) {
        // Needs at least four stacks. Argument i goes to armor slot i, so the order must be feet
        // first.
        for (int i = 0; i < 4; i++) player.m_150109_().f_35975_.set(i, armor[i]);
    }

    /** Full Scarlet set, the helmet enchanted with Time Warp I. */
    public static void wearScarlet(Player player) {
        wear(player, new ItemStack(TimeWarpItems.SCARLET_BOOTS.get()), new ItemStack(TimeWarpItems.SCARLET_LEGGINGS.get()),
                new ItemStack(TimeWarpItems.SCARLET_CHESTPLATE.get()),
                enchanted(TimeWarpItems.SCARLET_HELMET.get(), TimeWarpEnchantments.TIME_WARP.get(), 1));
    }

    /** Full iron set, the helmet enchanted with the given enchantment. */
    public static void wearIron(Player player, Enchantment enchantment, int level) {
        wear(player, new ItemStack(Items.IRON_BOOTS), new ItemStack(Items.IRON_LEGGINGS), new ItemStack(Items.IRON_CHESTPLATE),
                enchanted(Items.IRON_HELMET, enchantment, level));
    }

    public static String lastMessage(Player player) {
        // Returns an empty string when no message has arrived yet, otherwise the newest message's
        // text.
        return player.messages.isEmpty() ? "" : player.messages.get(player.messages.size() - 1).text().getString();
    }

    public static boolean said(Player player, String key) {
        // Matches on the translation key rather than the rendered text, and only for messages that
        // are MutableComponents.
        return player.messages.stream().map(Player.Message::text).anyMatch(c -> c instanceof net.minecraft.network.chat.MutableComponent m && key.equals(m.getKey()));
    }

}

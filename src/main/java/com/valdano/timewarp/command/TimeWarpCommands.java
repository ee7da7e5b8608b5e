/*
 * Registers a timewarp command tree with three subcommands. Each one resolves its source to a
 * server player and then reads, forces or undoes Time Warp state through static helpers on
 * TimeWarpEnchantment. status only reads the history size, the age of the latest sample and the
 * remaining cooldown. rewind calls tryRewind and reports the outcome. reset clears the boss bar,
 * the history and the cooldowns, along with the capability's own cooldown end.
 */
package com.valdano.timewarp.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.valdano.timewarp.CooldownManager;
import com.valdano.timewarp.TimeWarpProvider;
import com.valdano.timewarp.enchantment.TimeWarpEnchantment;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * /timewarp status | rewind | reset, run by a player. rewind and reset need permission level 2.
 */
public class TimeWarpCommands {

    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("timewarp")
                .then(Commands.m_82127_("status")
                        .executes(ctx -> status(ctx.getSource())))
                .then(Commands.m_82127_("rewind")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> rewind(ctx.getSource())))
                .then(Commands.m_82127_("reset")
                        .requires(source -> source.m_6761_(2))
                        .executes(ctx -> reset(ctx.getSource()))));
    }

    private static int status(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        int samples = TimeWarpEnchantment.getHistorySize(player);
        long age = TimeWarpEnchantment.getLatestSavedAgeSeconds(player);
        // The cooldown comes back in ticks, and dividing by 20 gives whole seconds, truncated, so
        // 39 remaining ticks report as 1.
        long cooldown = TimeWarpEnchantment.getCooldownRemainingTicks(player) / 20;
        source.m_288197_(() -> Component.m_237110_("timewarp.command.status", samples, age, cooldown), false);
        return 1;
    }

    private static int rewind(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (TimeWarpEnchantment.tryRewind(player, player.m_269291_().m_269264_())) {
            source.m_288197_(() -> Component.m_237115_("timewarp.command.rewind.success"), false);
            return 1;
        }
        source.m_81352_(Component.m_237115_("timewarp.command.rewind.failed"));
        // Brigadier treats a return of 0 as a command that did nothing and 1 as one success.
        return 0;
    }

    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        TimeWarpEnchantment.removeBossBarForPlayer(player);
        TimeWarpEnchantment.clearHistoryForPlayer(player.m_20148_());
        CooldownManager.clearAllCooldowns(player.m_20148_());
        // The per-player capability keeps its own cooldown end and boss bar apart from the
        // UUID-keyed history and cooldown stores, so it is cleared as well. If the player has no
        // capability, ifPresent skips this step without any message.
        player.getCapability(TimeWarpProvider.CAP).ifPresent(cap -> {
            cap.setCooldownEnd(0);
            cap.clearBossBar(player);
        });
        source.m_288197_(() -> Component.m_237115_("timewarp.command.reset"), false);
        return 1;
    }
}

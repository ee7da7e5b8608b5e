// Stand-in for Minecraft's MinecraftServer (host): levels, players, queued work, commands and the tick.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.WorldData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final WorldData worldData;
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(String levelName) {
        worldData = new WorldData(levelName);
        createLevel(Level.f_46428_);
    }

    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public WorldData m_129910_() { return worldData; }
    public Commands getCommands() { return commands; }

    /** Queued work runs at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        // Every task waits for a tick here, and only those queued before the tick began run in it,
        // whereas Minecraft's execute runs a task at once when called on the server thread.
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        levels.values().forEach(ServerLevel::tick);
        for (ServerPlayer p : List.copyOf(playerList.players)) if (p.m_6084_()) p.tick();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}

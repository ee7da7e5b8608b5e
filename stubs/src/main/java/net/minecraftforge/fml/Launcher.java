// Stand-in for the Forge loader and the game's start (host): loads the mod named in META-INF/mods.toml, runs an
// integrated server with one overworld and a client, logs players in and out, and ticks the game.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Launcher {
    private static final Logger LOGGER = LogManager.getLogger("Launcher");
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(Registries.BLOCK, Registries.f_256913_,
            Registries.ENTITY_TYPE, Registries.f_256762_, Registries.MOB_EFFECT, Registries.LOOT_MODIFIER_SERIALIZERS, Registries.f_279569_);
    private static Launcher loaded;

    public final String modId;
    public final Object mod;
    public final List<Class<?>> subscribers = new ArrayList<>();
    public MinecraftServer server;

    /** The mod is loaded once per run; later calls return the same game. */
    public static synchronized Launcher load() {
        if (loaded == null) loaded = new Launcher();
        return loaded;
    }

    @SuppressWarnings("unchecked")
    private Launcher() {
        try {
            URL toml = Launcher.class.getClassLoader().getResource("META-INF/mods.toml");
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only the first modId in mods.toml is read, by pattern match; Forge parses the TOML
            // and loads every mod it lists.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
            if (!m.find()) throw new IllegalStateException("No modId in mods.toml");
            modId = m.group(1);
            Path root = Path.of(toml.toURI()).getParent().getParent();
            Class<?> modClass = null;
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            for (Class<?> c : scan(root)) {
                Mod modAnn = c.getAnnotation(Mod.class);
                if (modAnn != null && modAnn.value().equals(modId)) modClass = c;
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                // A subscriber counts only if its modid equals this mod's id, and its Dist list is
                // ignored; Forge uses the mod's own id when modid is not given and skips
                // subscribers not meant for the running side.
                if (sub != null && sub.modid().equals(modId)) subscribers.add(c);
            }
            if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class");
            LOGGER.info("Loading mod {} ({})", modId, modClass.getName());
            mod = modClass.getConstructor().newInstance();
            for (Class<?> c : subscribers)
                (c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            for (ModConfig config : ModLoadingContext.get().configs)
                if (config.type() == ModConfig.Type.COMMON) config.spec().load(readConfig(Path.of("config", modId + "-common.toml")));
            // RegisterEvent is posted only for the registries in REGISTRY_ORDER, in list order,
            // and every setup event below runs synchronously on this thread, where Forge runs
            // common setup on worker threads.
            for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
                modBus.post(new RegisterEvent(key));
                ForgeRegistry<?> registry = ForgeRegistry.of(key);
                registry.getValues().stream().map(v -> ((ForgeRegistry<Object>) registry).getKey(v))
                        .filter(id -> id.getNamespace().equals(modId))
                        .forEach(id -> LOGGER.info("Registered {} {}", key.location().getPath(), id));
            }
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
            modBus.post(new RegisterClientReloadListenersEvent());
            modBus.post(new FMLClientSetupEvent());
        } catch (ReflectiveOperationException | IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    private static List<Class<?>> scan(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace('/', '.').replace('\\', '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Launcher.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // not loadable here: not a subscriber
                }
            }
        }
        return classes;
    }

    /** "key = value" lines under "[section]" headers, by "section.key"; no file gives the defaults. */
    private static Map<String, String> readConfig(Path file) throws IOException {
        Map<String, String> entries = new HashMap<>();
        if (!Files.exists(file)) return entries;
        String section = "";
        for (String line : Files.readAllLines(file)) {
            line = line.strip();
            if (line.startsWith("[")) section = line.substring(1, line.indexOf(']')) + ".";
            else if (line.contains("=") && !line.startsWith("#"))
                entries.put(section + line.substring(0, line.indexOf('=')).strip(), line.substring(line.indexOf('=') + 1).strip());
        }
        return entries;
    }

    /** A new server with an overworld: loot modifiers and trades loaded, commands registered, then ServerStartedEvent. */
    public MinecraftServer startServer() {
        server = new MinecraftServer("world");
        ServerLifecycleHooks.setCurrentServer(server);
        LootModifierManager.load();
        VillagerTrades.load();
        // Only RegisterCommandsEvent and ServerStartedEvent are posted here; Forge also posts
        // ServerAboutToStartEvent and ServerStartingEvent.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        LOGGER.info("Starting integrated server");
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** Logs a player in at world spawn, with what the server kept of them, on the server and as the client's player (the client leaves its last world). */
    public ServerPlayer login(String name) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(level, name);
        player.setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        BlockPos spawn = level.m_220360_();
        player.m_6034_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5);
        // What a player keeps between logins is held in the player list's saved map by UUID and
        // holds only ForgeData and ForgeCaps, where the game writes the whole player to a player
        // file.
        CompoundTag saved = server.m_6846_().saved.remove(player.m_20148_());
        if (saved != null) {
            player.getPersistentData().merge(saved.m_128469_("ForgeData"));
            player.loadCapabilities(saved.m_128469_("ForgeCaps"));
        }
        level.addFreshEntity(player);
        server.m_6846_().players.add(player);
        LOGGER.info("{} joined the game", name);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.f_91073_ = new ClientLevel(level.m_46472_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        mc.f_91073_.addFreshEntity(mc.f_91074_);
        mc.f_91074_.syncFrom(player);
        return player;
    }

    /** Logs a player out: the client leaves, then the server saves what the player file keeps. */
    public void logout(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_())) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            mc.f_91074_ = null;
            mc.f_91073_ = null;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("ForgeData", player.getPersistentData().copy());
        saved.m_128365_("ForgeCaps", player.saveCapabilities());
        server.m_6846_().saved.put(player.m_20148_(), saved);
        server.m_6846_().players.remove(player);
        player.m_9236_().removeEntity(player);
        LOGGER.info("{} left the game", player.m_7755_().getString());
    }

    /** Game ticks: the server's, then the client's (the server player's state copied, animations ticked). */
    public void tick(int ticks) {
        Minecraft mc = Minecraft.m_91087_();
        // Server and client tick in lockstep on one thread, one tick each per pass, and the client
        // copies the server player's state directly instead of receiving packets.
        for (int i = 0; i < ticks; i++) {
            server.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            ServerPlayer sp = mc.f_91074_ == null ? null : server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
            if (sp != null) {
                if (mc.f_91073_.m_46472_() != sp.m_9236_().m_46472_()) {
                    mc.f_91073_ = new ClientLevel(sp.m_9236_().m_46472_());
                    mc.f_91074_.setLevel(mc.f_91073_);
                }
                mc.f_91073_.setGameTime(sp.m_9236_().m_46467_());
                mc.f_91074_.syncFrom(sp);
                mc.f_91074_.getAnimationStack().tick();
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** Saves every level's data and stops the server. */
    public void stop() {
        // No ServerStoppingEvent or ServerStoppedEvent is posted, unlike Forge.
        server.getAllLevels().forEach(l -> l.m_8895_().save());
        ServerLifecycleHooks.setCurrentServer(null);
        LOGGER.info("Stopping server");
    }

    public static void main(String[] args) {
        int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 200;
        Launcher game = load();
        game.startServer();
        ServerPlayer player = game.login("Dev");
        game.tick(ticks);
        game.logout(player);
        game.stop();
    }
}

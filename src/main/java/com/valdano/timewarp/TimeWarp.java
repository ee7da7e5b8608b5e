/*
 * Serves as the mod entry point. The constructor probes for optional libraries by class name,
 * registers the deferred registries, the common config, the setup listener and the game-bus
 * handlers, and common setup adds two packet types to the network channel. At runtime two handlers
 * do the work. The hurt handler asks TimeWarpEnchantment to rewind a player whose hit would bring
 * m_21223_() to zero or below, and cancels the hit on success. The tick handler, every 20th count,
 * applies set buffs, saves player state and updates boss bars. The three detection flags are
 * static and written only in the constructor, so their getters report false until it has run.
 */
package com.valdano.timewarp;

import com.valdano.timewarp.command.TimeWarpCommands;
import com.valdano.timewarp.enchantment.TimeWarpEnchantment;
import com.valdano.timewarp.init.TimeWarpArmorMaterials;
import com.valdano.timewarp.init.TimeWarpBlocks;
import com.valdano.timewarp.init.TimeWarpEffects;
import com.valdano.timewarp.init.TimeWarpEnchantments;
import com.valdano.timewarp.init.TimeWarpEntities;
import com.valdano.timewarp.init.TimeWarpItems;
import com.valdano.timewarp.init.TimeWarpTabs;
import com.valdano.timewarp.network.AreaAbilityPacket;
import com.valdano.timewarp.network.RallentamentoKeyPacket;
import com.valdano.timewarp.world.BreakEventHandler;
import com.valdano.timewarp.world.WorldGenHandler;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("timewarp")
public class TimeWarp {
    public static final String MODID = "timewarp";

    public static final Logger LOGGER = LogManager.getLogger();
    /**
     * Defaults to false and is only assigned in the constructor, like the two flags below.
     */
    private static boolean geckolibAvailable = false;
    private static boolean optifinePresent = false;
    private static boolean gravestoneModPresent = false;

    /**
     * Controlla se GeckoLib è disponibile.
     */
    public static boolean isGeckolibAvailable() {
        return geckolibAvailable;
    }

    /**
     * Controlla se OptiFine è presente (per compatibilità e mitigazioni).
     */
    public static boolean isOptifinePresent() {
        return optifinePresent;
    }

    /**
     * Controlla se è presente una versione nota del mod di gravestone.
     */
    public static boolean isGravestoneModPresent() {
        return gravestoneModPresent;
    }

    /**
     * Controlla se GeckoLib è presente nel classpath e inizializza correttamente.
     */
    private static boolean checkGeckolibAvailable() {
        try {
            // Class.forName with one argument loads and initializes the class, then initialize is
            // invoked reflectively with a null receiver, which requires it to be static.
            Class<?> clazz = Class.forName("software.bernie.geckolib.GeckoLib");
            // Prova a invocare initialize() per verificare che funzioni
            clazz.getMethod("initialize").invoke(null);
            // Any failure other than a missing class, such as an absent initialize method or an
            // exception thrown inside it, falls to the Throwable branch, is logged, and counts as
            // unavailable.
            return true;
        } catch (ClassNotFoundException ignored) {
            // GeckoLib non è presente
            return false;
        } catch (Throwable t) {
            // Problemi con l'inizializzazione di GeckoLib
            LOGGER.warn("[TimeWarp] GeckoLib is present but failed to initialize", t);
            return false;
        }
    }

    /**
     * Builds a new SoundEvent on every call for the location timewarp:nostalgia.loop.
     */
    public static final SoundEvent getNostalgiaLoopSound() {
        return SoundEvent.m_262824_(
                new ResourceLocation(MODID, "nostalgia.loop"));
    }

    /**
     * Controlla se OptiFine è presente tramite classe rilevamento di OptiFine.
     */
    private static boolean checkOptifinePresent() {
        try {
            // Only loadability is tested; nothing in the class is called.
            Class.forName("net.optifine.Config");
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

    private static boolean checkGravestoneModPresent() {
        String[] gravestoneClasses = {
            "net.blay09.mods.gravestone.GravestoneMod",
            "com.cleverpumpkintech.gravestone.GravestoneMod",
            "me.djtheredstoned.dev.gravestone.GravestoneMod",
            "com.mrbysco.gravestone.GravestoneMod"
        };

        // Returns true on the first name that loads, so the order only affects which classes get
        // loaded; false only when all four fail.
        for (String clazz : gravestoneClasses) {
            try {
                Class.forName(clazz);
                return true;
            } catch (ClassNotFoundException ignored) {
                // prova la prossima
            }
        }
        return false;
    }

    // ====== Networking ======
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both acceptance predicates compare the peer's version string to "1", so a client or server
     * announcing any other string is refused on this channel.
     */
    public static final SimpleChannel NETWORK = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    public TimeWarp() {
        // Rileva OptiFine prima di tentare di inizializzare GeckoLib
        optifinePresent = checkOptifinePresent();
        gravestoneModPresent = checkGravestoneModPresent();

        // When OptiFine is found GeckoLib is not probed at all, so its initialize() never runs and
        // the flag stays false.
        if (optifinePresent) {
            LOGGER.warn("[TimeWarp] OptiFine detected. TimeWarp animations will be disabled to prevent crashes.");
            geckolibAvailable = false;
        } else {
            // Rileva GeckoLib
            geckolibAvailable = checkGeckolibAvailable();

            if (geckolibAvailable) {
                LOGGER.info("[TimeWarp] GeckoLib detected - TimeWarp recall animation system initialized");
            } else {
                LOGGER.warn("[TimeWarp] GeckoLib not detected - TimeWarp mod will work without animations. " +
                           "GeckoLib integration disabled.");
            }
        }

        if (gravestoneModPresent) {
            LOGGER.info("[TimeWarp] Gravestone mod detected. Auto-rewind behavior may be adjusted for compatibility.");
        }

        // The mod bus carries the registries and the lifecycle listener; runtime game events go
        // through MinecraftForge.EVENT_BUS below.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Registri standard
        TimeWarpItems.ITEMS.register(modBus);
        TimeWarpBlocks.BLOCKS.register(modBus);
        TimeWarpEntities.ENTITIES.register(modBus);
        TimeWarpEnchantments.ENCHANTMENTS.register(modBus);
        TimeWarpEffects.EFFECTS.register(modBus);
        TimeWarpLootModifiers.GLM.register(modBus);
        TimeWarpTabs.TABS.register(modBus);

        // Config
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, TimeWarpConfig.GENERAL_SPEC);

        // Lifecycle
        modBus.addListener(this::commonSetup);

        // Event handlers
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new WorldGenHandler());
        // Passing a Class registers only its static @SubscribeEvent methods, whereas passing an
        // instance, as with this and WorldGenHandler, picks up instance methods such as
        // onLivingHurt and onPlayerTick.
        MinecraftForge.EVENT_BUS.register(BreakEventHandler.class);
        MinecraftForge.EVENT_BUS.register(SpaceEnchantEvents.class);
        // addListener infers the event type from the method reference's parameter, so this and
        // onServerStarted need no annotation.
        MinecraftForge.EVENT_BUS.addListener(TimeWarpCommands::register);

        // Spawn
        MinecraftForge.EVENT_BUS.addListener(this::onServerStarted);
    }

    private void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        // The lambda is queued for the server thread; the catch keeps any exception inside it from
        // escaping the task and only logs it.
        server.execute(() -> {
            try {
                var overworld = server.m_129880_(Level.f_46428_);
                // If m_129880_ returns null for Level.f_46428_, nothing is logged.
                if (overworld == null)
                    return;

                var spawn = overworld.m_220360_();
                LOGGER.info("[TimeWarp] Server started, spawn at {}", spawn);
            } catch (Exception ex) {
                LOGGER.error("[TimeWarp] Error in onServerStarted", ex);
            }
        });
    }

    private void commonSetup(FMLCommonSetupEvent evt) {
        // Discriminators 0 and 1 must be the same on both sides; a further packet needs the next
        // unused index, and reordering these would mismatch peers.
        NETWORK.registerMessage(0, RallentamentoKeyPacket.class,
                RallentamentoKeyPacket::encode,
                RallentamentoKeyPacket::new,
                RallentamentoKeyPacket::handle);
        NETWORK.registerMessage(1, AreaAbilityPacket.class,
                AreaAbilityPacket::encode,
                AreaAbilityPacket::new,
                AreaAbilityPacket::handle);
    }

    @SubscribeEvent
    public void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player))
            return;
        // For example 6.0 minus a 4.0 hit leaves 2.0 and returns early, while 4.0 minus 4.0 leaves
        // 0.0 and continues.
        float hpNext = player.m_21223_() - event.getAmount();
        if (hpNext > 0.0F)
            return;

        // durante evento allow/cancel: controlla il set e che abbia *qualche*
        // enchantment
        if (!TimeWarpEnchantment.hasFullArmorSet(player))
            return;
        // Both checks must pass, the full set first and then at least one enchantment, before a
        // rewind is attempted.
        if (!TimeWarpEnchantment.hasAnyEnchant(player))
            return; // se non c’è nulla, nessuna capacità

        // durata: 10s normale, 20s se set FULL scarlet
        int desiredSeconds = TimeWarpEnchantment.isFullScarletSet(player) ? 20 : 10;

        // Only a true result cancels the event, which keeps the damage from being applied; a false
        // result lets the hit through.
        if (TimeWarpEnchantment.tryRewind(player, event.getSource(), desiredSeconds)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs only in the END phase, only when m_5776_() on the player's level is false, and only
        // when f_19797_ is a multiple of 20.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().m_5776_() || event.player.f_19797_ % 20 != 0)
            return;

        // 1) Buff
        Player p = event.player;
        // Starts true, so an empty f_35975_ list also counts as a full set; any stack whose item
        // is not an ArmorItem of material CHRONO clears it.
        boolean fullScarlet = true;
        for (ItemStack stack : p.m_150109_().f_35975_) {
            if (!(stack.m_41720_() instanceof ArmorItem ai)
                    || ai.m_40401_() != TimeWarpArmorMaterials.CHRONO) {
                fullScarlet = false;
                break;
            }
        }

        if (fullScarlet) {
            // Durations are in ticks, amplifier 0, both flags false; since this runs every 20
            // counts, 300 and 100 are reapplied long before they expire.
            p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0, false, false));
            if (p.m_6144_()) {
                // Targets every LivingEntity in the m_82400_(8) box around m_20191_() except p and
                // any Player; the 20-tick duration matches the run interval, so it lasts only
                // while m_6144_() stays true.
                p.m_9236_()
                        .m_45976_(LivingEntity.class, p.m_20191_().m_82400_(8))
                        .stream()
                        .filter(e -> e != p && !(e instanceof Player))
                        .forEach(e -> e.m_7292_(
                                new MobEffectInstance(MobEffects.f_19597_, 20, 1, false, false)));
                // The cast is needed because m_8767_ exists on ServerLevel; the particles are
                // placed one unit above m_20186_() with count 30, offsets 1 and speed 0.1.
                if (p.m_9236_() instanceof ServerLevel sl) {
                    sl.m_8767_(ParticleTypes.f_123789_,
                            p.m_20185_(), p.m_20186_() + 1, p.m_20189_(),
                            30, 1, 1, 1, 0.1);
                }
            }
        }

        // 2) Salvataggio stato giocatore
        TimeWarpEnchantment.savePlayerState(p);

        // 3) Aggiorna eventuali BossBar
        if (p.m_9236_() instanceof ServerLevel sl) {
            // savePlayerState above runs every qualifying pass regardless of armor, and
            // updateBossBars runs once per player per pass with that player's level, so several
            // players in a level trigger it several times.
            TimeWarpEnchantment.updateBossBars(sl);
        }
    }
}

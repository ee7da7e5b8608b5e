/*
 * Drives the client key bindings end to end on the shared game. Pressing J or Z on the client
 * sends a packet that the server handles on a later tick. The tests count packets in
 * TimeWarp.NETWORK.received and read the player's last message. Recall waits out a 60-tick
 * animation before sending and has its own client cooldown. Space recall goes to a respawn point
 * or world spawn, and the area key slows nearby creatures.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.lwjgl.glfw.GLFW;

import com.valdano.timewarp.init.TimeWarpEnchantments;
import com.valdano.timewarp.network.AreaAbilityPacket;
import com.valdano.timewarp.network.RallentamentoKeyPacket;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The recall (J) and area (Z) keys, their bindings and the animation setup. */
class KeysTest {
    @BeforeAll
    static void boot() { Game.server(); }

    /**
     * Counts the recall packets received so far. Other tests add to the same list, so each test
     * compares a before value with an after value.
     */
    private static int recallsReceived() {
        return (int) TimeWarp.NETWORK.received.stream().filter(m -> m instanceof RallentamentoKeyPacket).count();
    }

    /** J, then the 60-tick animation and the server tick that handles the packet. */
    private static void recall() {
        Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_J);
        Game.tick(62);
    }

    /** Z, then the server tick that handles the packet. */
    private static void areaKey() {
        Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_Z);
        Game.tick(1);
    }

    @Test
    void keysAnimationAndPacketsAreSetUp() {
        var keys = Minecraft.m_91087_().f_91066_.keyMappings;
        assertTrue(keys.contains(TimeWarpKeyBindings.RECALL) && keys.contains(TimeWarpKeyBindings.AREA_ABILITY));
        assertEquals(GLFW.GLFW_KEY_J, TimeWarpKeyBindings.RECALL.getKey());
        assertEquals(GLFW.GLFW_KEY_Z, TimeWarpKeyBindings.AREA_ABILITY.getKey());
        assertEquals("key.categories.timewarp", TimeWarpKeyBindings.AREA_ABILITY.getCategory());
        assertTrue(PlayerAnimationFactory.ANIMATION_DATA_FACTORY.factories().containsKey(new ResourceLocation("timewarp", "")));
        assertEquals(60, PlayerAnimationRegistry.getAnimation(new ResourceLocation("timewarp", "recall")).endTick());
        assertSame(RallentamentoKeyPacket.class, TimeWarp.NETWORK.byIndex.get(0).type());
        assertSame(AreaAbilityPacket.class, TimeWarp.NETWORK.byIndex.get(1).type());
        assertEquals(new ResourceLocation("timewarp", "main"), TimeWarp.NETWORK.getName());
    }

    @Test
    void recallReturnsToTheSnapshotAfterTheAnimation() {
        ServerPlayer p = Game.join();
        Game.wearIron(p, TimeWarpEnchantments.TIME_WARP.get(), 1);
        // The tick before the press lets the server take the snapshot the recall returns to.
        // Moving the player and lowering health and food afterwards then shows all three are
        // restored.
        Game.tick(1);
        int before = recallsReceived();
        Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_J);
        p.m_6034_(30, 64, 30);
        p.m_21153_(0.5F);
        p.m_36324_().m_38705_(3);
        // After 59 ticks no packet has been sent, and after 61 one has, with x 0.5, health 20 and
        // food 20 restored.
        Game.tick(59);
        assertEquals(before, recallsReceived(), "the 60-tick animation is still playing");
        Game.tick(2);
        assertEquals(before + 1, recallsReceived());
        assertEquals(0.5, p.m_20185_());
        assertEquals(20, p.m_21223_());
        assertEquals(20, p.m_36324_().m_38702_());

        // A second press only 70 ticks later sends nothing, because of the 600-tick client
        // cooldown. Once that passes, the server replies with its own recharging message, and the
        // pattern accepts 29 or 30 seconds.
        Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_J);
        Game.tick(70);
        assertEquals(before + 1, recallsReceived(), "600-tick client cooldown");
        Game.tick(600);
        recall();
        assertTrue(Game.lastMessage(p).matches("Recall is recharging: (29|30)s"), Game.lastMessage(p));
    }

    @Test
    void recallCancelledByMovingOrSentAtOnceWithoutAnimation() {
        ServerPlayer p = Game.join();
        Game.wearIron(p, TimeWarpEnchantments.TIME_WARP.get(), 1);
        Game.tick(1);
        int before = recallsReceived();
        Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_J);
        // Making the client player move during the animation cancels the recall, so no packet
        // arrives.
        Minecraft.m_91087_().f_91074_.f_20902_ = 1;
        Game.tick(70);
        assertEquals(before, recallsReceived());
        Minecraft.m_91087_().f_91074_.f_20902_ = 0;

        // Reloading animations from a resource manager that lists nothing leaves no recall
        // animation, so J sends at once. The finally block reloads the default manager so later
        // tests get the animation back.
        PlayerAnimationRegistry.resourceLoaderCallback(new ResourceManager() {
            @Override
            public Map<ResourceLocation, java.net.URL> listResources(String folder, java.util.function.Predicate<ResourceLocation> filter) { return Map.of(); }
        }, org.slf4j.LoggerFactory.getLogger("test"));
        try {
            Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_J);
            assertEquals(before + 1, recallsReceived());
        } finally {
            PlayerAnimationRegistry.resourceLoaderCallback(ResourceManager.INSTANCE, org.slf4j.LoggerFactory.getLogger("test"));
        }
        long areas = TimeWarp.NETWORK.received.stream().filter(m -> m instanceof AreaAbilityPacket).count();
        // With a screen open, Z must be ignored; clearing the screen afterwards lets later presses
        // through.
        Minecraft.m_91087_().f_91080_ = new net.minecraft.client.gui.screens.Screen();
        Minecraft.m_91087_().pressKey(GLFW.GLFW_KEY_Z);
        Minecraft.m_91087_().f_91080_ = null;
        assertEquals(areas, TimeWarp.NETWORK.received.stream().filter(m -> m instanceof AreaAbilityPacket).count(), "no key while a screen is open");
    }

    @Test
    void spaceRecallGoesToRespawnPointOrWorldSpawn() {
        ServerPlayer p = Game.join();
        Game.wearIron(p, TimeWarpEnchantments.SPACE.get(), 1);
        p.m_6034_(50, 64, 50);
        Game.tick(1);
        recall();
        assertEquals(0.5, p.m_20185_());
        // With no respawn point set, the player lands at world spawn, x 0.5, standing at y 65.
        assertEquals(65, p.m_20186_(), "world spawn, on top of the ground");

        ServerPlayer bed = Game.join();
        Game.wearIron(bed, TimeWarpEnchantments.SPACE.get(), 1);
        // With a respawn point at 100, 64, 100, recall lands at x 100.5, centred on the block.
        bed.setRespawnPosition(Level.f_46428_, new BlockPos(100, 64, 100), 0);
        Game.tick(1);
        recall();
        assertEquals(100.5, bed.m_20185_());

        ServerPlayer none = Game.join();
        Game.tick(1);
        // A player with neither enchantment gets only the refusal message.
        recall();
        assertEquals("You need armor enchanted with Time Warp or Space.", Game.lastMessage(none));
    }

    @Test
    void logoutResetsTheClientRecallState() {
        ServerPlayer p = Game.join();
        Game.wearIron(p, TimeWarpEnchantments.TIME_WARP.get(), 1);
        Game.tick(1);
        recall();
        // Logging back in under the same name must clear the client cooldown set by the first
        // recall, so a new recall sends right away.
        Game.GAME.logout(p);
        Game.GAME.login(p.m_7755_().getString());
        Game.tick(1);
        int before = recallsReceived();
        recall();
        assertEquals(before + 1, recallsReceived(), "no client cooldown carried over");
    }

    @Test
    void areaKeySlowsNearbyCreatures() {
        ServerPlayer p = Game.join();
        Game.wearIron(p, TimeWarpEnchantments.TIME_WARP.get(), 1);
        p.m_6034_(500, 64, 500);
        Monster near = new Monster(EntityType.ZOMBIE, p.m_9236_()) {};
        // near, 3 blocks away, must get slow amplifier 2 and far, 10 away, nothing, so the message
        // counts 1 creature.
        near.m_6034_(503, 64, 500);
        Monster far = new Monster(EntityType.ZOMBIE, p.m_9236_()) {};
        far.m_6034_(510, 64, 500);
        p.m_9236_().addFreshEntity(near);
        p.m_9236_().addFreshEntity(far);
        Game.tick(1);
        areaKey();
        assertEquals(2, near.getEffect(MobEffects.f_19597_).getAmplifier());
        assertFalse(far.m_21023_(MobEffects.f_19597_));
        assertEquals("Slowed 1 creatures.", Game.lastMessage(p));
        areaKey();
        assertTrue(Game.lastMessage(p).matches("Area slow is recharging: (29|30)s"), Game.lastMessage(p));

        ServerPlayer alone = Game.join();
        Game.wearIron(alone, TimeWarpEnchantments.TIME_WARP.get(), 1);
        // At -500, -500, far from the other test mobs, nothing is in range, so the no-creatures
        // message is expected.
        alone.m_6034_(-500, 64, -500);
        Game.tick(1);
        areaKey();
        assertEquals("No creatures nearby to slow.", Game.lastMessage(alone));

        ServerPlayer bare = Game.join();
        Game.tick(1);
        areaKey();
        assertEquals("You need armor enchanted with Time Warp or Space.", Game.lastMessage(bare));
    }
}

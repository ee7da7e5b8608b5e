/*
 * Drives the Time Warp rewind through lethal hits, posted death events, direct tryRewind calls and
 * logout/login. It checks what a rewind restores and what cooldown it leaves: a 6000-tick end kept
 * in a per-world persistent-data key, in the capability and in TimeWarpSavedData, and shown on a
 * boss bar. Most tests build on withHistory, so their expected positions and health come from its
 * two samples.
 */
package com.valdano.timewarp;

import static org.junit.jupiter.api.Assertions.*;

import com.valdano.timewarp.enchantment.TimeWarpEnchantment;
import com.valdano.timewarp.init.TimeWarpEnchantments;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

/** Rewind on a lethal hit, auto-rewind on death, the cooldown bar, logout and login. */
class RewindTest {
    private static final float LETHAL = 100;

    /** A Time Warp player with two history samples 10 s apart: at spawn with full health, then at (40, 70, 40) hurt. */
    private static ServerPlayer withHistory(boolean scarlet) {
        ServerPlayer p = Game.join();
        if (scarlet) Game.wearScarlet(p);
        else Game.wearIron(p, TimeWarpEnchantments.TIME_WARP.get(), 1);
        // The move and the health change come after the first wait, so they land only in the
        // second sample; later tests rely on the first sample still holding spawn and 20 health.
        Game.tick(20);
        p.m_6034_(40, 70, 40);
        p.m_21153_(8);
        Game.tick(200);
        return p;
    }

    private static long cooldownKeyEnd(ServerPlayer p) {
        // Reads the value under the player's overworld key, whose name carries the player's UUID
        // and the overworld id twice.
        return p.getPersistentData().m_128454_("timewarp_cooldown_" + p.m_20148_() + "_world_minecraft:overworld_minecraft:overworld");
    }

    @Test
    void lethalHitRewindsTenSecondsBack() {
        ServerPlayer p = withHistory(false);
        long now = p.m_9236_().m_46467_();
        // hurt returns false because the hit is cancelled, and the player goes back to the sample
        // 10 s earlier: spawn at (0.5, 64) with 20 health instead of the 8 it had.
        assertFalse(p.hurt(p.m_269291_().mobAttack(), LETHAL), "the hit is cancelled");
        assertEquals(0.5, p.m_20185_());
        assertEquals(64, p.m_20186_());
        assertEquals(20, p.m_21223_());
        // The iron helmet's 165 durability loses half, leaving 82, so its damage value reads 165 -
        // 82 = 83.
        assertEquals(83, p.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD).m_41773_(), "165 durability halved to 82");
        assertTrue(p.m_21023_(MobEffects.f_19606_) && p.m_21023_(MobEffects.f_19605_) && p.m_21023_(MobEffects.f_19617_));
        // 6000 ticks is 300 s, and the same end tick is written to the persistent-data key and to
        // the capability.
        assertEquals(now + 6000, cooldownKeyEnd(p));
        assertEquals(now + 6000, p.getCapability(TimeWarpProvider.CAP).orElse(null).getCooldownEnd());
    }

    @Test
    void fullScarletSetRewindsTwentySecondsBack() {
        ServerPlayer p = withHistory(true);
        // A third sample at (80, 70, 80) makes the sample 10 s back the hurt one at (40, 70, 40),
        // so landing at spawn shows that the full scarlet set reaches 20 s back, to the first
        // sample.
        p.m_6034_(80, 70, 80);
        Game.tick(200);
        p.hurt(p.m_269291_().mobAttack(), LETHAL);
        assertTrue(p.m_6084_());
        assertEquals(0.5, p.m_20185_(), "the sample 20 s back, at spawn");
        assertTrue(p.m_21023_(MobEffects.f_19611_));
    }

    @Test
    void hitLandsWithoutHistorySetOrDuringCooldown() {
        ServerPlayer fresh = Game.join();
        Game.wearIron(fresh, TimeWarpEnchantments.TIME_WARP.get(), 1);
        fresh.hurt(fresh.m_269291_().mobAttack(), LETHAL);
        assertFalse(fresh.m_6084_(), "no history");

        ServerPlayer partial = withHistory(false);
        // Emptying armor index 0, the boots, leaves only three pieces, and the hit then kills
        // despite the history.
        partial.m_150109_().f_35975_.set(0, ItemStack.f_41583_);
        partial.hurt(partial.m_269291_().mobAttack(), LETHAL);
        assertFalse(partial.m_6084_(), "boots missing");

        ServerPlayer cooling = withHistory(false);
        // The first lethal hit rewinds and starts the 6000-tick cooldown. 400 ticks later it is
        // still running, so the small hit simply lands (20 - 5 = 15) and the second lethal hit
        // kills.
        cooling.hurt(cooling.m_269291_().mobAttack(), LETHAL);
        Game.tick(400);
        cooling.hurt(cooling.m_269291_().mobAttack(), 5);
        assertEquals(15, cooling.m_21223_(), "a hit that is not lethal always lands");
        cooling.hurt(cooling.m_269291_().mobAttack(), LETHAL);
        assertFalse(cooling.m_6084_(), "on cooldown");
    }

    @Test
    void rewindRefusedInVoidOrOnFireAndKeptPerDimension() {
        ServerPlayer p = withHistory(false);
        p.m_6034_(0, -70, 0);
        // At y -70, below the world, tryRewind refuses; back at y 64 it refuses while the player
        // burns, unless fire resistance is active.
        assertFalse(TimeWarpEnchantment.tryRewind(p, p.m_269291_().m_269264_(), 10), "in the void");
        p.m_6034_(0, 64, 0);
        p.onFire = true;
        assertFalse(TimeWarpEnchantment.tryRewind(p, p.m_269291_().m_269264_(), 10), "burning");
        p.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0));
        assertTrue(TimeWarpEnchantment.tryRewind(p, p.m_269291_().m_269264_(), 10), "fire resistance");
        p.onFire = false;

        var nether = Game.server().createLevel(Level.NETHER);
        p.m_8999_(nether, 0, 70, 0, 0, 0);
        // The earlier rewind set the overworld's cooldown, so 0 ticks remain in the Nether.
        // History there starts over, with one sample after 20 ticks, and after 200 more a rewind
        // works and keeps the player in the Nether.
        assertEquals(0, TimeWarpEnchantment.getCooldownRemainingTicks(p), "the cooldown is the overworld's");
        Game.tick(20);
        assertEquals(1, TimeWarpEnchantment.getHistorySize(p), "history restarts in a new dimension");
        Game.tick(200);
        assertTrue(TimeWarpEnchantment.tryRewind(p, p.m_269291_().m_269264_(), 10));
        assertSame(nether, p.m_9236_());
        p.m_8999_(Game.server().m_129783_(), 0, 64, 0, 0, 0);
    }

    @Test
    void deathRewindsUnlessConfigOrGravestoneSaysNo() {
        ServerPlayer p = withHistory(false);
        // EVENT_BUS.post returns true when a subscriber cancelled the event; here the death is
        // cancelled and the player is restored to 20 health.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(p, p.m_269291_().m_269264_())), "death cancelled");
        assertEquals(20, p.m_21223_());

        ServerPlayer off = withHistory(false);
        // Config changes are undone in finally, so a failed assertion does not leave them in place
        // for later tests.
        TimeWarpConfig.AUTO_REWIND_ON_FATAL.set(false);
        try {
            assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(off, off.m_269291_().m_269264_())));
        } finally {
            TimeWarpConfig.AUTO_REWIND_ON_FATAL.set(true);
        }
        assertTrue(TimeWarp.isGravestoneModPresent(), "the tests' class path holds a gravestone mod class");
        TimeWarpConfig.DISABLE_AUTO_REWIND_WITH_GRAVESTONE.set(true);
        try {
            // The off player is reused because its death was not cancelled: it still has history
            // and no cooldown, so only the gravestone setting stops the rewind here.
            assertFalse(MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(off, off.m_269291_().m_269264_())));
        } finally {
            TimeWarpConfig.DISABLE_AUTO_REWIND_WITH_GRAVESTONE.set(false);
        }
    }

    @Test
    void deathOnCooldownForcesNextRespawnToWorldSpawn() {
        ServerPlayer p = withHistory(false);
        p.setRespawnPosition(Level.f_46428_, new BlockPos(100, 64, 100), 0);
        // The first lethal hit rewinds and starts the cooldown, and the second kills; respawn then
        // ignores the point set at (100, 64, 100) and uses world spawn at (0.5, 65).
        p.hurt(p.m_269291_().mobAttack(), LETHAL);
        p.hurt(p.m_269291_().mobAttack(), LETHAL);
        assertFalse(p.m_6084_());
        p.respawn();
        assertEquals(0.5, p.m_20185_());
        assertEquals(65, p.m_20186_());
    }

    @Test
    void cooldownBarCountsDownThenEnds() {
        ServerPlayer p = Game.join();
        var piece = Game.enchanted(Items.IRON_BOOTS, TimeWarpEnchantments.TIME_WARP.get(), 1);
        Game.wear(p, piece, Game.enchanted(Items.IRON_LEGGINGS, TimeWarpEnchantments.TIME_WARP.get(), 1),
                Game.enchanted(Items.IRON_CHESTPLATE, TimeWarpEnchantments.TIME_WARP.get(), 1),
                Game.enchanted(Items.IRON_HELMET, TimeWarpEnchantments.TIME_WARP.get(), 1));
        // No withHistory is used here: the capability keeps its own history every tick, so 40
        // ticks are enough for its tryRewind.
        Game.tick(40);
        assertTrue(p.m_9236_().particles.stream().anyMatch(x -> x.type() == net.minecraft.core.particles.ParticleTypes.f_123809_), "aura");
        TimeWarpCap cap = p.getCapability(TimeWarpProvider.CAP).orElse(null);
        assertTrue(cap.tryRewind(p), "the capability's own per-tick history");
        assertTrue(Game.said(p, "timewarp.message.cooldown_started"));
        p.f_8906_.sent.clear();
        Game.tick(20);
        var name = p.f_8906_.sent.stream().map(ClientboundBossEventPacket.class::cast)
                .filter(x -> x.operation() == ClientboundBossEventPacket.Operation.UPDATE_NAME).findFirst().orElseThrow();
        // Twenty ticks into the 6000-tick cooldown, 5980 ticks remain, shown as 4:59 (4:58 is also
        // accepted); progress is then 5980 / 6000 ≈ 0.997, just under 1.
        assertTrue(name.name().endsWith("4:59") || name.name().endsWith("4:58"), name.name());
        assertTrue(name.progress() < 1 && name.progress() > 0.99);
        // After the full 6000 ticks the cooldown ends everywhere: the capability end is 0, the end
        // message is sent, the bar is removed and the saved-data entry reads 0.
        Game.tick(6000);
        assertEquals(0, cap.getCooldownEnd());
        assertTrue(Game.said(p, "timewarp.message.cooldown_ended"));
        assertTrue(p.f_8906_.sent.stream().anyMatch(x -> ((ClientboundBossEventPacket) x).operation() == ClientboundBossEventPacket.Operation.REMOVE));
        assertEquals(0, TimeWarpSavedData.get(p.m_9236_() instanceof net.minecraft.server.level.ServerLevel l ? l : null).getCooldown(p.m_20148_()));
    }

    @Test
    void cooldownStoredAtLogoutAndClearedAtLogin() {
        ServerPlayer p = withHistory(false);
        p.hurt(p.m_269291_().mobAttack(), LETHAL);
        long end = p.getCapability(TimeWarpProvider.CAP).orElse(null).getCooldownEnd();
        Game.tick(100);
        Game.GAME.logout(p);
        var persisted = p.getPersistentData().m_128469_("PlayerPersisted");
        // Logout stores the remaining ticks in PlayerPersisted, here 6000 - 100 = 5900, while the
        // saved data keeps the absolute end tick.
        assertEquals(end - p.m_9236_().m_46467_(), persisted.m_128454_("TimeWarpCooldownRemaining"));
        assertEquals(end, TimeWarpSavedData.get(Game.server().m_129783_()).getCooldown(p.m_20148_()));

        ServerPlayer back = Game.GAME.login(p.m_7755_().getString());
        assertEquals(p.m_20148_(), back.m_20148_());
        // Login does not restore the cooldown: it drops the stored remainder, leaves the
        // capability end at 0, takes the old bar down and clears the saved-data entry.
        assertFalse(back.getPersistentData().m_128469_("PlayerPersisted").m_128441_("TimeWarpCooldownRemaining"));
        assertEquals(0, back.getCapability(TimeWarpProvider.CAP).orElse(null).getCooldownEnd());
        assertTrue(back.f_8906_.sent.stream().anyMatch(x -> ((ClientboundBossEventPacket) x).operation() == ClientboundBossEventPacket.Operation.REMOVE),
                "the bar left from before the logout is taken down");
        assertEquals(0, TimeWarpSavedData.get(Game.server().m_129783_()).getCooldown(p.m_20148_()));
    }

    @Test
    void savedDataReloadsWhatItSaved() {
        var storage = Game.server().m_129783_().m_8895_();
        var id = java.util.UUID.randomUUID();
        TimeWarpSavedData.get(Game.server().m_129783_()).putCooldown(id, 12345);
        storage.save();
        storage.reload();
        assertEquals(12345, TimeWarpSavedData.get(Game.server().m_129783_()).getCooldown(id));
        var tag = new net.minecraft.nbt.CompoundTag();
        var map = new net.minecraft.nbt.CompoundTag();
        map.m_128356_("not-a-uuid", 5);
        tag.m_128365_("Cooldowns", map);
        // A Cooldowns entry whose key is not a UUID is dropped on load, so saving back writes an
        // empty Cooldowns tag.
        assertTrue(TimeWarpSavedData.load(tag).m_7176_(new net.minecraft.nbt.CompoundTag()).m_128469_("Cooldowns").isEmpty());
    }
}

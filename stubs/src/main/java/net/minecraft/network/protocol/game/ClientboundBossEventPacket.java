// Stand-in for Minecraft's ClientboundBossEventPacket (host): the operation and what the bar showed.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.BossEvent;

/**
 * Keeps the bar's name as plain text, with the progress taken when the packet is made, whereas
 * Minecraft's packet carries the name as a component.
 */
public record ClientboundBossEventPacket(Operation operation, UUID id, String name, float progress) implements Packet<Object> {
    public enum Operation { ADD, REMOVE, UPDATE_PROGRESS, UPDATE_NAME }

    private static ClientboundBossEventPacket of(Operation op, BossEvent bar) {
        return new ClientboundBossEventPacket(op, bar.m_18860_(), bar.getName().getString(), bar.getProgress());
    }

    public static ClientboundBossEventPacket m_178639_(BossEvent bar) { return of(Operation.ADD, bar); }
    public static ClientboundBossEventPacket m_178641_(UUID id) { return new ClientboundBossEventPacket(Operation.REMOVE, id, null, 0); }
    public static ClientboundBossEventPacket m_178649_(BossEvent bar) { return of(Operation.UPDATE_PROGRESS, bar); }
    public static ClientboundBossEventPacket m_178651_(BossEvent bar) { return of(Operation.UPDATE_NAME, bar); }
}

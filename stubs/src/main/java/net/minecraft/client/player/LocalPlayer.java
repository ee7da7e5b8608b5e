// Stand-in for Minecraft's LocalPlayer (host): the client's own player; the server's state is copied onto it.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Level level, ServerPlayer server) {
        super(level, server.m_7755_().getString());
        setUUID(server.m_20148_());
    }

    /** What the server sends each tick: position, rotation, health, food and effects. */
    public void syncFrom(ServerPlayer server) {
        m_6034_(server.m_20185_(), server.m_20186_(), server.m_20189_());
        m_146922_(server.m_146908_());
        m_146926_(server.m_146909_());
        m_21153_(server.m_21223_());
        m_36324_().m_38705_(server.m_36324_().m_38702_());
        getActiveEffectsMap().clear();
        getActiveEffectsMap().putAll(server.getActiveEffectsMap());
    }
}

// Stand-in for Minecraft's ServerPlayer (host): connection, respawn point, level changes, commands.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Keeps the respawn point and moves the player between levels. Unlike Minecraft, respawn revives
 * this same object rather than building a new ServerPlayer, and never checks that the respawn
 * block still stands.
 */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    private float respawnAngle;
    public int permissionLevel;

    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public BlockPos m_8961_() { return respawnPosition; }
    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    public float m_8962_() { return respawnAngle; }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos, float angle) {
        respawnDimension = dimension;
        respawnPosition = pos;
        respawnAngle = angle;
    }

    /** Moves the player into the given level. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != m_9236_()) {
            m_9236_().removeEntity(this);
            setLevel(target);
            target.addFreshEntity(this);
        }
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    @Override
    public void m_213846_(Component message) { m_5661_(message, false); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel, m_20194_());
    }

    /** After a death: back alive at the respawn point, else at world spawn, then PlayerRespawnEvent. */
    public void respawn() {
        ServerLevel bed = respawnPosition == null ? null : m_20194_().m_129880_(respawnDimension);
        ServerLevel target = bed != null ? bed : m_20194_().m_129783_();
        BlockPos pos = bed != null ? respawnPosition : target.m_220360_();
        m_8999_(target, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, respawnAngle, 0);
        revive();
        m_21153_(getMaxHealth());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }
}

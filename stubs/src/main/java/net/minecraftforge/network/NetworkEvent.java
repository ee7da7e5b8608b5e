// Stand-in for Forge's NetworkEvent (host): the context a packet handler gets.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        public ServerPlayer getSender() { return sender; }

        /** Runs the work on the server thread, at its next tick. */
        public void enqueueWork(Runnable work) { sender.m_20194_().execute(work); }

        public void setPacketHandled(boolean handled) {}
    }
}

package com.valdano.timewarp.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * This packet is no longer used; handling only marks it as handled.
 */
@Deprecated
public final class RewindKeyPacket {

    private RewindKeyPacket() {
    }

    public static void encode(RewindKeyPacket pkt, FriendlyByteBuf buf) {
        // Nothing to write
    }

    public RewindKeyPacket(FriendlyByteBuf buf) {
        // Nothing to read
    }

    public static void handle(RewindKeyPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // No action needed
        ctx.setPacketHandled(true);
    }
}
